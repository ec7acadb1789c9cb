/*
 * Tests when the more-trading-opportunities popup may be offered and every way it can be closed.
 * Setup enables its feature flag, disables binary instruments and marks the account limited and
 * verified, which is the eligible baseline. canShow calls both overloads of the eligibility check,
 * one given the activity and one given the account, and asserts they agree, so each check covers
 * both. show builds the popup from its nav entry, commits it on the back stack and idles the main
 * looper so its view exists.
 */
package com.quavenor.fragment.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quavenor.R
import com.quavenor.core.CommonSplitHelper
import com.quavenor.core.IQAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MoreTradingOpportunitiesTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun eligible() {
        CommonSplitHelper.features().setEnabled("more-trading-opportunities", true)
        CommonSplitHelper.features().setEnabled("binary-instruments", false)
        IQAccount.instance.update(limited = true, verified = true)
    }

    private fun canShow() = MoreTradingOpportunities.canShowMoreTradingOpportunities(activity)
        .also { assertEquals(it, MoreTradingOpportunities.canShowMoreTradingOpportunities(IQAccount.instance)) }

    private fun show(): MoreTradingOpportunities {
        val entry = MoreTradingOpportunities.navEntry()
        val popup = entry.createFragment(activity) as MoreTradingOpportunities
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, popup, entry.tag)
            .addToBackStack(entry.tag).commit()
        ShadowLooper.idleMainLooper()
        return popup
    }

    /**
     * Looks only for this popup type, so other fragments in the activity do not count.
     */
    private fun shown() = activity.supportFragmentManager.fragments.any { it is MoreTradingOpportunities }

    @Test
    fun showingThePopupStoresTheShownFlagAndItsButtonClosesIt() {
        assertTrue(canShow())
        val popup = show()
        // Once the popup has been shown, the check turns false: the shown flag is stored when it
        // opens, not when it closes.
        assertFalse(canShow())
        popup.requireView().findViewById<View>(R.id.more_opportunities_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(shown())
    }

    @Test
    fun eligibilityNeedsTheFlagNoBinaryAndAnUnlimitedOrVerifiedAccount() {
        // Cases traced from the baseline: unlimited and unverified is eligible; limited and
        // unverified is not; binary instruments on or the feature flag off blocks it even for a
        // verified account.
        IQAccount.instance.update(limited = false, verified = false)
        assertTrue(canShow())
        IQAccount.instance.update(limited = true, verified = false)
        assertFalse(canShow())
        IQAccount.instance.update(limited = true, verified = true)
        CommonSplitHelper.features().setEnabled("binary-instruments", true)
        assertFalse(canShow())
        CommonSplitHelper.features().setEnabled("binary-instruments", false)
        CommonSplitHelper.features().setEnabled("more-trading-opportunities", false)
        assertFalse(canShow())
    }

    @Test
    fun closeIconAndBackLeaveThePopup() {
        // Each close path gets its own freshly shown popup: first the close icon, then the back
        // dispatcher, which pops the back-stack entry.
        show().requireView().findViewById<View>(R.id.popup_close_icon)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(shown())
        show()
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertFalse(shown())
    }
}
