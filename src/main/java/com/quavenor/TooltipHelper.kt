/*
 * Shows a text tooltip in a focusable popup dropped below an anchor, keeping at most one popup
 * open at a time.
 */
package com.quavenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** Shows one tooltip at a time: a text in a popup below its anchor. */
class TooltipHelper(kind: Int) {
    enum class Position { BOTTOM }

    private var popup: PopupWindow? = null

    fun show(root: View, anchor: View, text: String) {
        // A second show replaces the first tooltip rather than stacking it.
        dismiss()
        // The root serves only as the layout parent for the params; the view is not attached to
        // it, and the cast fails if the layout's root is not a TextView.
        val view = LayoutInflater.from(root.context).inflate(R.layout.tooltip_text, root as? ViewGroup, false) as TextView
        view.text = text
        popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
