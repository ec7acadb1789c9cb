/*
 * A pending margin order paired with its row text, and the list and action callbacks a screen
 * implements for such orders. The list's LiveData value may be null.
 */
package orders

import androidx.lifecycle.LiveData
import com.quavenor.portfolio.position.Order

/** A pending margin order's row. */
data class MarginOrder(val order: Order, val text: String)

interface MarginOrderActions {
    val marginOrderItems: LiveData<List<MarginOrder>?>

    fun onMarginOrderUpdated(item: MarginOrder)
    fun onMarginOrderSelected(item: MarginOrder)
    fun onMarginOrderCancelled(item: MarginOrder)
    fun onMarginOrderClosed(item: MarginOrder)
}
