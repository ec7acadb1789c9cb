/*
 * Inflates the pending order body and binds its six detail rows, each a title, an info icon and a
 * value. It also binds the pending price, count, tp and sl frames and the edited and validation
 * texts.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/** Binds detail_row: a title, its info icon and the value. */
class DetailRowBinding(private val root: View, val title: TextView, val tooltip: View, val detailValue: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Finds title, tooltip and detail_value inside the given row view, so the same ids can
         * repeat across rows without clashing.
         */
        fun bind(view: View) = DetailRowBinding(view, ViewCompat.requireViewById(view, R.id.title),
            ViewCompat.requireViewById(view, R.id.tooltip), ViewCompat.requireViewById(view, R.id.detail_value))
    }
}

/** Binds vertical_margin_pending_body: the order's rows, the frames of its inputs, and its state texts. */
class VerticalMarginPendingBodyBinding(
    private val root: View,
    val side: DetailRowBinding,
    val assetCurrency: DetailRowBinding,
    val volume: DetailRowBinding,
    val leverage: DetailRowBinding,
    val positionInfo: DetailRowBinding,
    val orderId: DetailRowBinding,
    val pendingPriceFrame: FrameLayout,
    val countFrame: FrameLayout,
    val tpFrame: FrameLayout,
    val slFrame: FrameLayout,
    val editedLabel: TextView,
    val validationError: TextView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VerticalMarginPendingBodyBinding {
            // Inflating with attachToRoot false and adding afterwards means the returned view is
            // the body itself; inflate with true would return the parent instead.
            val view = inflater.inflate(R.layout.vertical_margin_pending_body, parent, false)
            // With attachToParent true but a null parent, the view is left unattached without any
            // error.
            if (attachToParent) parent?.addView(view)
            // Each row is first found in the body by its id, then bound inside its own view.
            fun row(id: Int) = DetailRowBinding.bind(ViewCompat.requireViewById(view, id))
            return VerticalMarginPendingBodyBinding(
                view, row(R.id.side), row(R.id.asset_currency), row(R.id.volume), row(R.id.leverage),
                row(R.id.position_info), row(R.id.order_id), ViewCompat.requireViewById(view, R.id.pending_price_frame),
                ViewCompat.requireViewById(view, R.id.count_frame), ViewCompat.requireViewById(view, R.id.tp_frame),
                ViewCompat.requireViewById(view, R.id.sl_frame), ViewCompat.requireViewById(view, R.id.edited_label),
                ViewCompat.requireViewById(view, R.id.validation_error)
            )
        }
    }
}
