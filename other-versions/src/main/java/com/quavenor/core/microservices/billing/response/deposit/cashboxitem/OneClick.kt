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
import s2.b

@Parcelize
data class OneClick(
    @b("id") val id: Long,
    @b("payment_method_id") val paymentMethodId: Long,
    @b("long_name") val longName: String,
    @b("short_name") val shortName: String,
    @b("description") val description: String,
    @b("pay_system") val paySystem: String?,
    @b("limits") override val limits: HashMap<String, Limit>,
    @b("icon_name") val icon: String? = null,
    @b("is_unlinkable") val isUnlinkable: Boolean,
    @b("processing_time") override val processingTime: ProcessingTimeV5,

    @b("is_temporary_disabled") override val isDisabled: Boolean = false,
    @b("disabled_reason") override val disabledReason: String? = null,

    @b("params") val params: Map<String, @RawValue Any?>? = null,

    @b("default_amount") override val defaultAmount: Map<String, Double>? = null,

    @b("redirect_via_mobile_browser")
    override val redirectToBrowser: Boolean? = null,

    @b("restriction_ids")
    private val restrictionIds: List<RestrictionId>? = null,

    @b("aml_restriction")
    override val amlRestriction: BillingAmlRestriction? = null,

    @b("billing_restriction_ids")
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
