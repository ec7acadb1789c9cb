/*
 * An investment row parsed from JSON, where a missing field falls back to an empty id or name or a
 * zero amount. Also the interface a screen implements to list investments and react to a pick.
 */
package invest

import androidx.lifecycle.LiveData
import com.google.gson.annotations.SerializedName

/** An investment's row. */
data class InvestItem(
    val id: String = "",
    @SerializedName("asset_name") val assetName: String = "",
    val amount: Double = 0.0
)

interface InvestActions {
    val invest: LiveData<List<InvestItem>?>

    fun onInvestItemSelected(item: InvestItem)
}
