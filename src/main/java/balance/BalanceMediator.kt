package balance

import com.google.gson.annotations.SerializedName
import com.quavenor.core.CoreServices
import io.reactivex.Observable

/** The account's balance. */
data class Balance(@SerializedName("currency") val currency: String)

class BalanceMediator {
    /** The current balance, asked of the trading service. */
    fun balanceStream(): Observable<Balance> =
        CoreServices.requestFactory().create(Balance::class.java, "get-balance").exec().toObservable()

    companion object {
        val instance = BalanceMediator()
    }
}
