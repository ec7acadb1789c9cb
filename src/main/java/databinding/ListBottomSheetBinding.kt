/*
 * Inflates the list bottom sheet and finds its title, description, history list and error views;
 * the caller adds the returned root to a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/** Binds list_bottom_sheet. */
class ListBottomSheetBinding(
    private val root: View,
    val title: TextView,
    val description: TextView,
    val historyList: RecyclerView,
    val error: TextView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /** Inflated with [parent]'s layout params, not attached to it. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ListBottomSheetBinding {
            // With attachToRoot false, inflate returns the sheet's own root, not the parent, which
            // is what the binding needs as its root.
            val view = inflater.inflate(R.layout.list_bottom_sheet, parent, false)
            // Each lookup throws if its id is missing from the layout, so a renamed view fails
            // here at once.
            return ListBottomSheetBinding(
                view, ViewCompat.requireViewById(view, R.id.title), ViewCompat.requireViewById(view, R.id.description),
                ViewCompat.requireViewById(view, R.id.historyList), ViewCompat.requireViewById(view, R.id.error)
            )
        }
    }
}
