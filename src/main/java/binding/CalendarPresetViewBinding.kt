/*
 * Binds the calendar_preset_view layout, exposing its root and its presetsContainer radio group.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/** Binds calendar_preset_view. */
class CalendarPresetViewBinding(private val root: View, val presetsContainer: RadioGroup) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarPresetViewBinding {
            val view = inflater.inflate(R.layout.calendar_preset_view, parent, false)
            // The view is inflated unattached and added by hand only when asked; with a null
            // parent it stays unattached.
            if (attachToParent) parent?.addView(view)
            // requireViewById throws if the layout has no presetsContainer.
            return CalendarPresetViewBinding(view, ViewCompat.requireViewById(view, R.id.presetsContainer))
        }
    }
}
