package margin

import androidx.lifecycle.LiveData
import com.quavenor.portfolio.position.Position

/** An open margin position in the portfolio. */
data class MarginPosition(val position: Position)

/** A margin position's row: its [text], and whether selling it asks first ([isAlert]). */
data class MarginPositionItem(val position: MarginPosition, val text: String, val isAlert: Boolean)

interface MarginPositionActions {
    val marginPositionItems: LiveData<List<MarginPositionItem>?>
    val marginPositionItemAlerts: LiveData<List<MarginPositionItem>?>

    fun onMarginPositionOpened(item: MarginPositionItem)
    fun onMarginPositionChanged(item: MarginPositionItem)
    fun onMarginPositionUpdated(item: MarginPositionItem)
    fun onMarginPositionClosed(item: MarginPosition)
    fun onMarginPositionSelected(item: MarginPosition)
    fun onMarginPositionClicked(item: MarginPositionItem)
}
