package com.quavenor.portfolio.position

import com.google.gson.annotations.SerializedName
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.ui.widget.recyclerview.adapter.diff.Identifiable

/** An open position: its asset, instrument type and size in lots. */
class Position(
    override val id: String = "",
    @SerializedName("asset_name") val assetName: String = "",
    @SerializedName("instrument_type") val instrumentType: InstrumentType = InstrumentType.MARGIN_FOREX,
    val count: Double = 0.0
) : Identifiable<String>
