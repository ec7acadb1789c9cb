/*
 * Helpers to toggle a view's visibility and to get an inflater from its context.
 */
package extensions

import android.view.LayoutInflater
import android.view.View

object ViewExtensions {
    fun layoutInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)

    fun setVisible(view: View, visible: Boolean) {
        // Hidden means GONE, so the view also frees its layout space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

fun View.show() {
    visibility = View.VISIBLE
}
