/*
 * Builds a state list of a pressed color and a transparent default.
 */
package drawables

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** A background that shows [color] while pressed and nothing otherwise. */
class SelectableBackgroundDrawable(context: Context, @ColorRes color: Int) : StateListDrawable() {
    init {
        addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(ContextCompat.getColor(context, color)))
        // An empty set matches every state, so it must stay last or the pressed color never shows.
        addState(intArrayOf(), ColorDrawable(0))
    }
}
