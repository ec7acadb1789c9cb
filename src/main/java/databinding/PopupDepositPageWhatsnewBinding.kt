/*
 * Holds the popup's root, button, list and icon as the caller passes them; nothing is looked up or
 * inflated here.
 */
package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binds popup_deposit_page_whatsnew. */
class PopupDepositPageWhatsnewBinding(
    private val root: LinearLayout,
    val button: TextView,
    val recycler: RecyclerView,
    val icon: ImageView
) : ViewBinding {
    override fun getRoot() = root
}
