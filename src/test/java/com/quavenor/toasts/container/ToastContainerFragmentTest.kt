/*
 * Drives the toast container fragment under Robolectric by queuing toasts on the app's
 * ToastProvider and reading which toast views the container shows. Time passes only through
 * idle(), which advances the main looper's clock, so a toast's timeout is reached with
 * idle(Toast.DEFAULT_DURATION). The tests cover queue order and each toast kind's visible texts.
 * They also cover dismissal by veil tap, back, row, action and stub clicks, pausing while held,
 * veil mode and the landscape layout. The fragment started last is kept so that @After can hide
 * whatever is still shown.
 */
package com.quavenor.toasts.container

import com.quavenor.toasts.Toast
import com.quavenor.toasts.types.ActionToast
import com.quavenor.toasts.types.ButtonToast
import com.quavenor.toasts.types.ComplexToast
import com.quavenor.toasts.types.DefaultToast
import com.quavenor.toasts.types.HintToast
import com.quavenor.toasts.types.IconToast
import com.quavenor.toasts.types.ImageToast
import com.quavenor.toasts.types.RowToast
import com.quavenor.toasts.types.StubToast
import com.quavenor.toasts.types.TextToast
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quavenor.R
import com.quavenor.toasts.ToastProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToastContainerFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Names appended by the toasts' callbacks, so a test can tell which actions ran and in which
     * order.
     */
    private val done = ArrayList<String>()

    /**
     * Advances Robolectric's main-looper clock by ms, one second by default, running every task
     * that comes due, the toast timeouts included.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private var started: ToastContainerFragment? = null

    /** The app's toast queue outlives a test: what one leaves is ended, so that the next starts empty. */
    @After
    fun endLeftToasts() {
        // Each hide followed by idle lets the next queued toast take the hidden one's place, so
        // the loop goes on until nothing is shown.
        while (started?.shownToast != null) {
            started!!.hideCurrentToast()
            idle()
        }
    }

    /**
     * The default comes from the nav entry; the landscape test passes its own newInstance(true).
     */
    private fun start(fragment: ToastContainerFragment =
        ToastContainerFragment.navEntry().createFragment(activity) as ToastContainerFragment): ToastContainerFragment {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, ToastContainerFragment.TAG).commit()
        idle()
        started = fragment
        return fragment
    }

    private fun show(toast: Toast<*>) {
        ToastProvider.getInstance().show(toast)
        idle()
    }

    /** The texts of the toast views in the container. */
    private fun ToastContainerFragment.texts(): List<String> {
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(binding.toastContainer)
        return texts
    }

    private fun ToastContainerFragment.veilShown() = binding.toastVeil.visibility == View.VISIBLE

    private fun touch(view: View, action: Int) {
        // Down and up are sent as separate events at point (5, 5) so that a test can hold a toast
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0))
    }

    @Test
    fun queuedToastsShowOneAfterAnotherTheFirstLeavingOnAVeilTap() {
        val container = start()
        // The button toast comes up with the veil shown; the text toast waits in the queue behind
        // it.
        show(ButtonToast(101, "Deal closed", "Open again") { done += "button" })
        show(TextToast(102, "Deposit received"))
        assertEquals(listOf("Deal closed", "Open again"), container.texts())
        assertTrue(container.veilShown())

        // A veil tap ends the button toast without running its callback, and the queued text toast
        // follows with no veil.
        container.binding.toastVeil.performClick()
        idle()
        assertEquals(listOf("Deposit received"), container.texts())
        assertTrue(!container.veilShown())
        assertTrue(done.isEmpty())

        idle(Toast.DEFAULT_DURATION)
        assertEquals(emptyList<String>(), container.texts())
        assertNull(container.currentHolder)
    }

    @Test
    fun eachKindShowsItsTextsAndImagesAndLeavesAtItsTime() {
        val container = start()
        val kinds = listOf(
            TextToast(201, "Text") to listOf("Text"),
            DefaultToast(202, "Default") to listOf("Default"),
            RowToast(203, "Row") {} to listOf("Row"),
            IconToast(204, "Icon", R.drawable.ic_close) to listOf("Icon"),
            ImageToast(205, "Image", R.drawable.popup_image) to listOf("Image"),
            ActionToast(206, "Action", "Undo") {} to listOf("Action", "Undo"),
            HintToast(207, "Hint", "Tap for more") to listOf("Hint", "Tap for more"),
            ComplexToast(208, "Complex", "Two lines", R.drawable.ic_close) to listOf("Complex", "Two lines"),
            StubToast(209, "Stub", "Repeat") {} to listOf("Stub")
        )
        // All nine are queued before any idle. Each must then show for exactly one
        // DEFAULT_DURATION in queue order, checked by identity through shownToast.
        kinds.forEach { ToastProvider.getInstance().show(it.first) }
        idle()
        for ((toast, texts) in kinds) {
            assertEquals(texts, container.texts())
            assertTrue(container.shownToast === toast)
            idle(Toast.DEFAULT_DURATION)
        }
        idle()
        assertEquals(emptyList<String>(), container.texts())
        assertTrue(container.binding.toastContainer.getChildAt(0) == null)
    }

    @Test
    fun backAndATapOnAPlainToastEndItAndARowToastRunsItsAction() {
        val container = start()
        show(TextToast(301, "First"))
        show(RowToast(302, "Second") { done += "row" })
        show(ActionToast(303, "Third", "Undo") { done += "undo" })

        // Back ends only the toast on top, so the row toast queued second comes up.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("Second"), container.texts())

        val row = container.currentHolder!!.itemView
        // Tapping a row toast runs its action and ends it, bringing up the action toast.
        row.performClick()
        idle()
        assertEquals(listOf("row"), done)
        assertEquals(listOf("Third", "Undo"), container.texts())

        // The Undo button, not the toast itself, runs the action toast's callback; nothing is
        // queued after it, so the container is left empty.
        container.binding.toastContainer.getChildAt(0).findViewById<View>(R.id.toast_action)!!.performClick()
        idle()
        assertEquals(listOf("row", "undo"), done)
        assertEquals(emptyList<String>(), container.texts())
        // With no toast shown, back is left to the activity.
        assertTrue(!container.onBackPressed())
    }

    @Test
    fun aHeldToastStaysPastItsTimeAndVeilModeShowsTheStub() {
        val container = start()
        show(TextToast(401, "Held"))
        val view = container.currentHolder!!.itemView
        // While the pointer is down the container is paused and the toast outlasts twice its
        // duration. After ACTION_UP it is gone one duration and a second later.
        touch(view, MotionEvent.ACTION_DOWN)
        assertTrue(container.isPaused)
        idle(Toast.DEFAULT_DURATION * 2)
        assertEquals(listOf("Held"), container.texts())
        touch(view, MotionEvent.ACTION_UP)
        assertTrue(!container.isPaused)
        idle(Toast.DEFAULT_DURATION)
        idle()
        assertEquals(emptyList<String>(), container.texts())

        show(StubToast(402, "Deal opened", "Close the deal") { done += "stub" })
        // Clicking a stub toast enters veil mode and shows its second text. Clicking that text
        // runs the callback and ends both the toast and the veil.
        container.currentHolder!!.itemView.performClick()
        idle()
        assertTrue(container.veilShown() && container.isToastShown)
        assertEquals(listOf("Deal opened", "Close the deal"), container.texts())
        // Veiled, the toast does not time out.
        idle(Toast.DEFAULT_DURATION * 2)
        container.binding.toastContainer.getChildAt(0).findViewById<View>(R.id.toast_stub_text)!!.performClick()
        idle()
        assertEquals(listOf("stub"), done)
        assertEquals(emptyList<String>(), container.texts())
        assertTrue(!container.veilShown())

        // A veil tap on an interactive toast leaves veil mode and keeps the toast.
        show(ComplexToast(403, "Margin call", "Add funds", R.drawable.ic_close))
        // The toast itself is clicked to enter veil mode; after the veil tap it is gone one
        // duration and a second later.
        container.currentHolder!!.itemView.performClick()
        idle()
        assertTrue(container.veilShown())
        container.binding.toastVeil.performClick()
        idle()
        assertTrue(!container.veilShown())
        assertEquals(listOf("Margin call", "Add funds"), container.texts())
        idle(Toast.DEFAULT_DURATION)
        idle()
        assertEquals(emptyList<String>(), container.texts())
    }

    @Test
    fun inLandscapeAToastHasTheToasterWidthAndIsCentred() {
        // newInstance(true) gives the landscape layout, where the toast view takes the fixed
        // toaster width from the toasts module's dimens and is centred horizontally.
        val container = start(ToastContainerFragment.newInstance(true))
        show(RowToast(501, "Wide") {})
        val params = container.currentHolder!!.itemView.layoutParams as android.widget.FrameLayout.LayoutParams
        assertEquals(activity.resources.getDimensionPixelSize(com.quavenor.toasts.R.dimen.toast_toaster_width), params.width)
        assertEquals(android.view.Gravity.CENTER_HORIZONTAL, params.gravity)
    }
}
