/*
 * Holds keys for one FAQ entry, read by Gson from question and description.
 */
package com.quavenor.cashback.data.models

import com.google.gson.annotations.SerializedName

data class CashbackFaqItemKeys(
    @SerializedName("question") val questionKey: String,
    @SerializedName("description") val descriptionKey: String
)
