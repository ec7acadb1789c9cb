package history

import com.quavenor.bottomsheet.custodial.CustodialHistoryViewModel
import com.quavenor.core.microservices.trading.response.custodial.CustordialHistory
import io.reactivex.functions.BiFunction
import java.util.Date
import java.util.Locale

/** Turns custodial history entries and the balance currency into rows, dated with the view model's format. */
class HistoryItemsMapper(private val viewModel: CustodialHistoryViewModel) :
    BiFunction<CustordialHistory.List, String, List<HistoryItem>> {

    override fun apply(history: CustordialHistory.List, currency: String): List<HistoryItem> = history.map {
        HistoryItem(
            "${it.side.lowercase().replaceFirstChar(Char::titlecase)}, ${viewModel.dateFormat.format(Date(it.createdAt))}",
            String.format(Locale.US, "%.2f %s", it.amount, currency)
        )
    }
}
