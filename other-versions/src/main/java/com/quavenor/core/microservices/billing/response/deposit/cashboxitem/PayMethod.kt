/*
 * Extends CashboxItem with the deposit details a payment method exposes: limits and default
 * amounts keyed by string, processing time, AML and restriction data, and redirect flags. OneClick
 * implements it and derives several of these values.
 */
package com.quavenor.core.microservices.billing.response.deposit.cashboxitem

import com.quavenor.core.microservices.billing.response.deposit.Limit
import com.quavenor.core.microservices.billing.response.deposit.ProcessingTimeV5
import com.quavenor.core.microservices.kyc.response.restriction.RestrictionId

interface PayMethod : CashboxItem {

    val amlRestriction: BillingAmlRestriction?

    /**
     * Payment method id
     */
    val paymentMethodLongId: Long
    val defaultAmount: Map<String, Double>?
    val amlDefaultAmount: HashMap<String, Double>?
    val processingTime: ProcessingTimeV5?
    val limits: HashMap<String, Limit>?

    val redirectToBrowser: Boolean?

    val firstRestrictionId: RestrictionId?
}
