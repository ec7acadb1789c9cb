/*
 * Binds the two trailing education hint layouts from views that are already inflated: one with its
 * action button, the other with step text and a close button.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/** Binds fragment_trailing_education_hint: the hint and its got-it button. */
class TrailingEducationHintBinding(private val root: View, val hintActionButton: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Throws if hint_action_button is missing from the view.
         */
        @JvmStatic
        fun bind(view: View) = TrailingEducationHintBinding(view, ViewCompat.requireViewById(view, R.id.hint_action_button))
    }
}

/** Binds fragment_trailing_education_hint_new: the step text and its close button. */
class TrailingNewEducationHintBinding(
    private val root: View,
    val hintText: TextView,
    val hintCloseBtn: ImageView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Both lookups throw if the view lacks either id, so this binding only fits the new hint
         * layout.
         */
        @JvmStatic
        fun bind(view: View) = TrailingNewEducationHintBinding(
            view,
            ViewCompat.requireViewById(view, R.id.hint_text),
            ViewCompat.requireViewById(view, R.id.hint_close_btn)
        )
    }
}
