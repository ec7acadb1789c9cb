/*
 * Applies an observed multiplier to the bound CfdRightPanelDelegate. It stores the multiplier,
 * then refreshes the multiplier label and the volume label computed from the stored amount,
 * multiplier and currency.
 */
package com.quavenor.fragment.rightpanel.cfd

import com.quavenor.core.util.MultiplierFormatter
import formatting.AmountFormatter
import kotlin.jvm.internal.FunctionReferenceImpl

/** Stores an observed multiplier and shows it together with the resulting volume. */
internal class CfdRightPanelDelegateSetupObservers4(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val intValue = (value as Number).toInt()
        val receiver = this.receiver as CfdRightPanelDelegate
        // The value is stored before formatting, so both labels below show the new multiplier.
        receiver.multiplier = intValue
        receiver.binding!!.content.multiplierValue.setText(MultiplierFormatter.format(receiver.multiplier))
        // Volume is amount times multiplier: an amount of 20 with a multiplier of 10 shows 200 in
        // the receiver's currency. binding!! throws if the views are gone.
        receiver.binding!!.content.volumeValue.setText(
            AmountFormatter.format(receiver.amount * receiver.multiplier, receiver.currency)
        )
        return Unit
    }
}
