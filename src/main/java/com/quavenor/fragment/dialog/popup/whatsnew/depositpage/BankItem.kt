/*
 * A deserialized bank entry for the deposit popup. For list diffing it is identified by its
 * payment method ID or, when that is null, by a value computed from its title.
 */
package com.quavenor.fragment.dialog.popup.whatsnew.depositpage

import androidx.compose.runtime.internal.StabilityInferred

import com.google.common.base.Objects
import com.quavenor.core.ui.widget.recyclerview.adapter.diff.Identifiable

import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
data class BankItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("payment_method_id") val paymentId: Long? = null
) : Identifiable<Any> {

    override val id: Any
        get() = paymentId ?: Objects.hashCode(title)

    @StabilityInferred(parameters = 1)
    class List : ArrayList<BankItem>()
}
