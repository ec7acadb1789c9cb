/*
 * Holds the title and value text views of one custodial history item, found by id inside a view
 * that is already inflated.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/** Binds item_custodial_history. */
class CustodialHistoryItemBinding(private val root: View, val tvTitle: TextView, val tvValue: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Throws if either id is missing, since requireViewById fails instead of returning null.
         */
        @JvmStatic
        fun bind(view: View) =
            CustodialHistoryItemBinding(view, ViewCompat.requireViewById(view, R.id.tvTitle), ViewCompat.requireViewById(view, R.id.tvValue))
    }
}
