/*
 * Holds an icon, a button and the root layout, all handed in by the caller, since it has no bind
 * or inflate of its own.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binds dialog_fragment_more_trading_opportunities. */
class DialogFragmentMoreTradingOpportunitiesBinding(
    val icon: ImageView,
    val button: TextView,
    private val root: ConstraintLayout
) : ViewBinding {
    override fun getRoot() = root
}
