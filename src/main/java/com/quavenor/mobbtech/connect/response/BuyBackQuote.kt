/*
 * Optional buyback quote fields, all null by default, mapped from the annotated JSON names.
 */
package com.quavenor.mobbtech.connect.response

import model.BaseModel

import com.google.gson.annotations.SerializedName

data class BuyBackQuote(
    @SerializedName("active")
    private val activeId: Int? = null,
    @SerializedName("expiration")
    private val expiration: Long? = null,
    @SerializedName("instant")
    private val instant: Long? = null,
) : BaseModel()
