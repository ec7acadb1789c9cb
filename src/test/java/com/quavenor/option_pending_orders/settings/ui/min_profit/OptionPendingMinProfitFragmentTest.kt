/*
 * Tests the option pending-order minimum-profit screen, a Compose UI read and clicked through the
 * composeNodes and clickCompose helpers. Its nodes read, in order: title, minus, value and plus,
 * so index 2 is the value. Each click is followed by 100 ms of main-looper time so recomposition
 * and toasts happen before assertions. The value starts at 70%, moves in steps of 5, stays within
 * 0% to 100% and survives reopening the screen.
 */
package com.quavenor.option_pending_orders.settings.ui.min_profit

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.quavenor.start.clickCompose
import com.quavenor.start.composeNodes
import com.quavenor.start.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OptionPendingMinProfitFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun open(): OptionPendingMinProfitFragment {
        val screen = OptionPendingMinProfitFragment()
        // Added without a tag and with a null back-stack name; back still pops it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen)
            .addToBackStack(null).commit()
        idle()
        return screen
    }

    private fun texts(screen: OptionPendingMinProfitFragment) = composeNodes(screen.requireView()).mapNotNull { it.text() }

    private fun click(screen: OptionPendingMinProfitFragment, text: String, times: Int = 1) = repeat(times) {
        clickCompose(screen.requireView(), text)
        idle()
    }

    private fun shown() = activity.supportFragmentManager.fragments.any { it is OptionPendingMinProfitFragment }

    @Test
    fun showsTheSettingKeepsANewValueAndBackLeaves() {
        val screen = open()
        assertEquals(listOf("Minimum profit", "−", "70%", "+"), texts(screen))
        click(screen, "+")
        assertEquals("75%", texts(screen)[2])
        // Every change of the value shows a toast naming the new value.
        assertEquals("Minimum profit set to 75%", ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(shown())
        // A new fragment instance shows 75%, so the value is kept outside the fragment.
        assertEquals("75%", texts(open())[2])
    }

    @Test
    fun theValueStaysBetweenNoneAndAllWithoutAMessageAtTheEnds() {
        val screen = open()
        // From 70%, six clicks reach 100% with a toast each; the seventh changes nothing and shows
        // no toast, leaving the count at 6.
        click(screen, "+", 7)
        assertEquals("100%", texts(screen)[2])
        assertEquals(6, ShadowToast.shownToastCount())
        // From 100%, twenty clicks reach 0% (20 more toasts, 26 in all), and the twenty-first is
        // silent.
        click(screen, "−", 21)
        assertEquals("0%", texts(screen)[2])
        assertEquals(26, ShadowToast.shownToastCount())
    }
}
