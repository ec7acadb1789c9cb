/*
 * Tests the what's-new deposit-page popup, which lists banks in a grid, logs what it shows and
 * what is tapped, and closes on any tap or on back. open() accepts a nullable PopupResponse,
 * builds the fragment from its nav entry and idles the main looper. grid() measures and lays the
 * RecyclerView out by hand, because Robolectric otherwise gives it no size and it would create no
 * children to inspect. Io work runs on the trampoline scheduler and the shared event list is
 * cleared before each test.
 */
package com.quavenor.fragment.dialog.popup.whatsnew.depositpage

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.microservices.popupserver.response.PopupResponse
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import tracking.EventTracker

@RunWith(RobolectricTestRunner::class)
class WhatsNewDepositPageDialogFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun inline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        EventTracker.events.clear()
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun open(popup: PopupResponse?): WhatsNewDepositPageDialogFragment {
        val entry = WhatsNewDepositPageDialogFragment.navEntry(popup)
        val fragment = entry.createFragment(activity) as WhatsNewDepositPageDialogFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, entry.tag)
            .addToBackStack(entry.tag).commit()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun grid(popup: WhatsNewDepositPageDialogFragment): RecyclerView =
        popup.requireView().findViewById<RecyclerView>(R.id.popup_banks)!!.apply {
            // MeasureSpec 0 is UNSPECIFIED with size 0, so the grid measures to its content; the
            // 1000 by 1000 layout then gives it room to bind all three items as children.
            measure(0, 0)
            layout(0, 0, 1000, 1000)
        }

    private fun click(popup: WhatsNewDepositPageDialogFragment, id: Int) {
        popup.requireView().findViewById<View>(id)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun shown() = activity.supportFragmentManager.fragments.any { it is WhatsNewDepositPageDialogFragment }

    @Test
    fun showsTheResponsesBanksInTwoColumnsAndABankTapClosesIt() {
        // The string argument is what the popup reports as the type param in its opening event.
        val popup = open(PopupResponse(7, "deposit-page"))
        val grid = grid(popup)
        // Two spans: the three items fill row one with two and row two with one, and appear in
        // response order.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("First Bank", "Harbour Bank", "Card transfer"),
            (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() })
        // Opening logs exactly one event, whose params hold only the type.
        assertEquals("{\"type\":\"deposit-page\"}", EventTracker.events.single().params.toString())
        // Child 1 is "Harbour Bank"; tapping it logs payment_method_id 102 and closes the popup.
        grid.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("{\"payment_method_id\":102}", EventTracker.events.last().params.toString())
        assertFalse(shown())
    }

    @Test
    fun closeIconButtonAndBackEachCloseIt() {
        // Every close path starts from a new popup; each one removes the fragment.
        click(open(PopupResponse(7, "deposit-page")), R.id.popup_close_icon)
        assertFalse(shown())
        click(open(PopupResponse(7, "deposit-page")), R.id.deposit_button)
        assertFalse(shown())
        open(PopupResponse(7, "deposit-page"))
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        // Only the back press is checked for its close event.
        assertEquals(Event("button_pressed", "whats-new_close"), EventTracker.events.last())
        assertFalse(shown())
    }

    @Test
    fun withoutAResponseOrItsBanksTheGridIsEmptyAndTheTypeBlank() {
        // A null response still opens, with an empty grid and the type param set to an empty
        // string.
        assertEquals(0, grid(open(null)).childCount)
        assertEquals("{\"type\":\"\"}", EventTracker.events.last().params.toString())
        // A response whose second field is null also gives an empty grid.
        assertEquals(0, grid(open(PopupResponse(8, null))).childCount)
    }
}
