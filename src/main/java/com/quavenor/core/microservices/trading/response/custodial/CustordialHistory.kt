package com.quavenor.core.microservices.trading.response.custodial

import com.google.gson.annotations.SerializedName

/** One custodial fee charged on a position, as the trading service sends it. */
data class CustordialHistory(
    @SerializedName("side") val side: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("created_at") val createdAt: Long
) {
    class List : ArrayList<CustordialHistory>()
}
