/*
 * Holds one saved one-click payment method and exposes it through the PayMethod interface. Several
 * interface properties are computed from the constructor fields rather than stored, the type is
 * fixed to ONE_CLICK and the tag is fixed to MINE. The class is Parcelable through the Parcelize
 * plugin, and params is marked RawValue so its untyped values are written as raw values.
 */
package com.quavenor.core.microservices.billing.response.deposit.cashboxitem

import com.quavenor.core.microservices.billing.response.deposit.Limit
import com.quavenor.core.microservices.billing.response.deposit.ProcessingTimeV5
import com.quavenor.core.microservices.kyc.response.restriction.RestrictionId
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import com.google.gson.annotations.SerializedName

@Parcelize
data class OneClick(
    @SerializedName("id") val id: Long,
    @SerializedName("payment_method_id") val paymentMethodId: Long,
    @SerializedName("long_name") val longName: String,
    @SerializedName("short_name") val shortName: String,
    @SerializedName("description") val description: String,
    @SerializedName("pay_system") val paySystem: String?,
    @SerializedName("limits") override val limits: HashMap<String, Limit>,
    @SerializedName("icon_name") val icon: String? = null,
    @SerializedName("is_unlinkable") val isUnlinkable: Boolean,
    @SerializedName("processing_time") override val processingTime: ProcessingTimeV5,

    @SerializedName("is_temporary_disabled") override val isDisabled: Boolean = false,
    @SerializedName("disabled_reason") override val disabledReason: String? = null,

    @SerializedName("params") val params: Map<String, @RawValue Any?>? = null,

    @SerializedName("default_amount") override val defaultAmount: Map<String, Double>? = null,

    @SerializedName("redirect_via_mobile_browser")
    override val redirectToBrowser: Boolean? = null,

    @SerializedName("restriction_ids")
    private val restrictionIds: List<RestrictionId>? = null,

    @SerializedName("aml_restriction")
    override val amlRestriction: BillingAmlRestriction? = null,

    @SerializedName("billing_restriction_ids")
    val billingRestrictions: List<String>? = null,
) : PayMethod {

    /**
     * paymentMethodLongId and longId come from two different fields, paymentMethodId and id.
     */
    override val paymentMethodLongId: Long
        get() = paymentMethodId

    override val longId: Long
        get() = id

    override val name: String
        get() = longName

    /**
     * The id with the prefix one_click-; for example, id 42 gives one_click-42.
     */
    override val uniqueId: String
        get() = "one_click-$id"

    override val type: CashboxItemType
        get() = CashboxItemType.ONE_CLICK

    override val tag: PaymentMethodTag
        get() = PaymentMethodTag.MINE

    /**
     * Null when amlRestriction is null; otherwise it is the default amount of that restriction.
     */
    override val amlDefaultAmount: HashMap<String, Double>?
        get() = amlRestriction?.defaultAmount

    /**
     * Always false for this type, whatever redirectToBrowser holds.
     */
    override val isRedirect: Boolean?
        get() = false

    /**
     * Null when restrictionIds is null or empty. Only the first id is exposed, because the list
     * itself is private.
     */
    override val firstRestrictionId: RestrictionId?
        get() = restrictionIds?.firstOrNull()

}
