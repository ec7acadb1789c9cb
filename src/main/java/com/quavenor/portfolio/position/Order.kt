package com.quavenor.portfolio.position

import com.google.gson.annotations.SerializedName
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.ui.widget.recyclerview.adapter.diff.Identifiable

/** An order that the account holds: [id] in the portfolio, [orderId] at the trading service. */
class Order(
    override val id: String = "",
    @SerializedName("order_id") val orderId: String = "",
    @SerializedName("instrument_type") val instrumentType: InstrumentType = InstrumentType.MARGIN_FOREX
) : Identifiable<String>
