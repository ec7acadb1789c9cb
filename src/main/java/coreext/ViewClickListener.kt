package coreext

import android.view.View

/** A click listener that hands each click to [onViewClick]. */
abstract class ViewClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = onViewClick(v)

    abstract fun onViewClick(v: View)
}
