/*
 * Tests the generic onboarding hint, which places its texts under an anchor view found by id, logs
 * when it is shown for some use-case keys, and records closed keys in the "onboarding"
 * preferences. Setup puts a 200 by 100 anchor with id button1 into the activity content before any
 * hint opens, because the entry points the hint at that id. open() builds the hint from getEntry
 * with the title and description strings, the anchor id and a key, commits it and advances the
 * main looper by a second. Touches go straight to the hint's root DialogContentLayout.
 */
package com.quavenor.general_onboarding.ui.generic

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.ui.widget.dialogcontent.DialogContentLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.OnboardingRepository
import tracking.EventTracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GenericHintFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The anchor sits at the top-left of the FrameLayout, spanning x 0 to 200 and y 0 to 100.
     */
    private val anchor = View(activity).apply { id = android.R.id.button1 }

    @Before
    fun host() {
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, FrameLayout.LayoutParams(200, 100)) })
        EventTracker.events.clear()
    }

    /**
     * Advances the clock by one second, so delayed main-looper tasks run as well as ready ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun open(useCaseKey: String): GenericHintFragment {
        val entry = GenericHintFragment.getEntry(R.string.onboarding_hint_title, R.string.onboarding_hint_description,
            android.R.id.button1, useCaseKey)
        val hint = entry.createFragment(activity) as GenericHintFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, hint, entry.tag)
            .addToBackStack(entry.tag).commit()
        idle()
        return hint
    }

    private fun outside(hint: GenericHintFragment) = hint.requireView() as DialogContentLayout

    private fun touch(hint: GenericHintFragment, x: Float, y: Float) {
        // Only an ACTION_DOWN at (x, y) is sent, with downTime and eventTime 0 and no meta state.
        outside(hint).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        idle()
    }

    private fun shown() = activity.supportFragmentManager.fragments.any { it is GenericHintFragment }

    /**
     * Mode 0 is MODE_PRIVATE; the repository reads back the set of keys recorded as closed.
     */
    private fun closedHints() = OnboardingRepository(activity.getSharedPreferences("onboarding", 0)).closedHints()

    @Test
    fun showsTheTextsBelowTheAnchorTellsTheHandlerAndTheCloseButtonClosesIt() {
        val hint = open("islamic")
        val view = hint.requireView()
        assertEquals("Your trading tools", view.findViewById<TextView>(R.id.hint_title)!!.text)
        assertEquals("Open your portfolio, history and assets from this panel",
            view.findViewById<TextView>(R.id.hint_description)!!.text)
        // No action button in this hint; only the close button and touches end it.
        assertEquals(View.GONE, view.findViewById<View>(R.id.hint_action_button)!!.visibility)
        val content = view.findViewById<View>(R.id.hint_content)!!
        val margin = activity.resources.getDimensionPixelSize(R.dimen.dp8)
        // The content top equals the anchor height of 100, so it starts directly below the anchor.
        assertEquals(100, content.top)
        // The right edge is the anchor's right (200) minus the dp8 margin, unless the content is
        // wider than that; with an 8 px margin, for example, it is 192.
        assertEquals(maxOf(200 - margin, content.width), content.right)
        // Opening under the key "islamic" logs hint_shown with that key.
        assertEquals(listOf(Event("hint_shown", "islamic")), EventTracker.events)
        view.findViewById<View>(R.id.hint_close_btn)!!.performClick()
        idle()
        assertFalse(shown())
        // The close button records the key as closed.
        assertEquals(setOf("islamic"), closedHints())
    }

    @Test
    fun backgroundTapClosesItWhileAnchorTapAndBackOnlyDismissIt() {
        // (900, 900) lies outside the anchor, so the touch counts as a background tap: the hint
        // closes and its key is recorded. Opening under "other" logged no event, unlike "islamic"
        // above.
        touch(open("other"), 900f, 900f)
        assertFalse(shown())
        assertEquals(setOf("other"), closedHints())
        assertTrue(EventTracker.events.isEmpty())

        // (50, 50) falls inside the 200 by 100 anchor; that tap and the back press both remove the
        // hint without recording a key, so the closed set stays {"other"}.
        touch(open("anchor"), 50f, 50f)
        assertFalse(shown())
        open("back")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(shown())
        assertEquals(setOf("other"), closedHints())
    }
}
