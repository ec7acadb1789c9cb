package com.quavenor.dto.entity.result

import com.google.gson.annotations.SerializedName
import com.quavenor.mobbtech.connect.response.BuyBackQuote
import model.BaseModel

/** Result of a buyback request: the buyback quotes. */
data class BuybackResult(
    @SerializedName("quotes")
    val quotes: List<BuyBackQuote>? = null,
) : BaseModel()
