/*
 * Binds the generic hint dialog from an inflated view: the root is cast to the dimming layout, and
 * the nested hint content is bound from its own subview. Every lookup uses requireViewById, so a
 * missing id throws during bind.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R
import com.quavenor.core.ui.widget.dialogcontent.DialogContentLayout

/** Binds dialog_hint_generic: the dimming layout and its hint content. */
class DialogHintGenericBinding(
    private val root: DialogContentLayout,
    val outside: DialogContentLayout,
    val hintContent: HintContentBinding
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        @JvmStatic
        fun bind(view: View): DialogHintGenericBinding {
            // The cast throws ClassCastException if the layout's root is not a
            // DialogContentLayout.
            val root = view as DialogContentLayout
            // outside gets the same root view, so both fields refer to one layout.
            return DialogHintGenericBinding(root, root,
                HintContentBinding.bind(ViewCompat.requireViewById(view, R.id.hint_content)))
        }
    }
}

/** Binds hint_content. */
class HintContentBinding(
    private val root: View,
    val hintCloseBtn: ImageView,
    val hintTitle: TextView,
    val hintDescription: TextView,
    val hintActionButton: TextView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Ids are searched within the hint content view only, not the whole dialog.
         */
        @JvmStatic
        fun bind(view: View) = HintContentBinding(
            view,
            ViewCompat.requireViewById(view, R.id.hint_close_btn),
            ViewCompat.requireViewById(view, R.id.hint_title),
            ViewCompat.requireViewById(view, R.id.hint_description),
            ViewCompat.requireViewById(view, R.id.hint_action_button)
        )
    }
}
