/*
 * Lists the deposit popup's banks in a RecyclerView and handles the popup's two exits. A bank tap
 * is tracked with the bank's payment id and then pops the back stack; the action button is tracked
 * and pops it too. The adapter only binds titles and forwards clicks, while BankItemCallback and
 * WhatsNewButtonClickListener do the tracking and navigation against the fragment given to them.
 */
package banks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.ui.widget.recyclerview.adapter.IQAdapter
import com.quavenor.core.util.JsonUtils
import com.quavenor.fragment.dialog.popup.whatsnew.depositpage.BankItem
import navigation.navigatorOf
import tracking.EventTracker

/** The deposit popup's banks, one cell each (item_whatsnew_bank); a tap goes to [callback]. */
class BanksAdapter(private val callback: BankItemCallback) : IQAdapter<BanksAdapter.BankViewHolder, BankItem>() {

    /**
     * Replaces the shown banks through IQAdapter's refreshData.
     */
    fun setItems(items: List<BankItem>) = refreshData(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BankViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_whatsnew_bank, parent, false))

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // The listener captures this position's item, so a recycled holder gets a new listener for
        // its new item.
        holder.itemView.setOnClickListener { callback.onBankClick(item) }
    }

    class BankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without bank_title fail when the holder is created rather than
         * later at binding.
         */
        val title: TextView = view.findViewById<TextView>(R.id.bank_title)!!
    }
}

/** A bank tapped in [fragment]'s grid: tracked with its payment method, then the popup closes. */
class BankItemCallback(private val fragment: Fragment) {
    fun onBankClick(item: BankItem) {
        // The event carries the bank's paymentId under the key payment_method_id, and it is sent
        // before the popup leaves.
        EventTracker.track(Event("button_pressed", "whats-new_bank",
            JsonUtils.JsonPropertyBuilder.create().add(item.paymentId, "payment_method_id").json))
        navigatorOf(fragment).popBackStack()
    }
}

/** The popup's action button: tracked, then the popup closes. */
class WhatsNewButtonClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        EventTracker.track(Event("button_pressed", "whats-new_ok"))
        navigatorOf(fragment).popBackStack()
    }
}
