package popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.quavenor.analytics.Event
import tracking.EventTracker

/**
 * A popup over the screen, [popupOffset] pixels from the top; back goes to [onBackPressed] first.
 * Analytics get its showing.
 */
abstract class BasePopupFragment : Fragment() {

    protected abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    /** The name that analytics get when the popup shows. */
    abstract val analyticsScreenName: String

    /** What analytics get with [analyticsScreenName]. */
    open val analyticsParams: JsonObject?
        get() = null

    open val popupOffset: Int
        get() = 0

    /** True when the back press was handled. */
    open fun onBackPressed(): Boolean = false

    fun close() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater, container).also { it.translationY = popupOffset.toFloat() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventTracker.track(Event("popup_shown", analyticsScreenName, analyticsParams))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!onBackPressed()) close()
            }
        })
    }
}
