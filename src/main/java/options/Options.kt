/*
 * An open option's data, parsed with defaults so a missing JSON field gives an empty id or name or
 * a zero amount. Also its display row, and the callbacks a screen implements to list options and
 * react to changes.
 */
package options

import androidx.lifecycle.LiveData
import com.google.gson.annotations.SerializedName

/** An open option. */
data class OptionItemData(
    val id: String = "",
    @SerializedName("asset_name") val assetName: String = "",
    val amount: Double = 0.0
)

/** An option's row. */
data class OptionItem(val data: OptionItemData, val text: String)

interface OptionActions {
    val optionItems: LiveData<List<OptionItem>?>
    val optionItemsAlert: LiveData<List<OptionItem>?>

    fun onOptionItemChanged(item: OptionItem)
    fun onOptionItemRemoved(item: OptionItemData)
    fun onOptionItemClosed(item: OptionItemData)
    fun onOptionItemAction(item: OptionItemData)
    fun onOptionItemSelected(item: OptionItem)
}
