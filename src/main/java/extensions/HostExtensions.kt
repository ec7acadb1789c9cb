package extensions

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment

/** The activity, context and fragment manager of the screen that holds this fragment. */
fun Fragment.hostActivity() = requireActivity()

fun Fragment.hostContext() = requireContext()

fun Fragment.hostFragmentManager() = parentFragmentManager

/** A click listener that lets through one click in each half second. */
abstract class SafeClickListener(kind: Int) : View.OnClickListener {
    private var last = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last < 500) return
        last = now
        onSafeClick(v)
    }

    abstract fun onSafeClick(v: View)
}
