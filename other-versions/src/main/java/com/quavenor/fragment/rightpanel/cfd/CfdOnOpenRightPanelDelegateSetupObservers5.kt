/*
 * Applies an observed multiplier to the bound CfdOnOpenRightPanelDelegate. It stores the
 * multiplier, then refreshes the multiplier label and the volume label, which is derived from the
 * stored amount, multiplier and currency.
 */
package com.quavenor.fragment.rightpanel.cfd

import com.quavenor.core.util.MultiplierFormatter
import formatting.AmountFormatter
import kotlin.jvm.internal.FunctionReferenceImpl

/** Stores an observed multiplier and shows it together with the resulting volume. */
internal class CfdOnOpenRightPanelDelegateSetupObservers5(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val intValue = (value as Number).toInt()
        val receiver = this.receiver as CfdOnOpenRightPanelDelegate
        // The field is written first, so both labels below read the new multiplier rather than the
        // old one.
        receiver.multiplier = intValue
        // binding!! throws if the view binding is absent, so this observer must only fire while
        // the panel's views exist.
        receiver.binding!!.content.multiplierValue.setText(MultiplierFormatter.format(receiver.multiplier))
        // Volume is amount times multiplier: an amount of 100 with a multiplier of 5 shows 500,
        // formatted in the receiver's currency.
        receiver.binding!!.content.volumeValue.setText(
            AmountFormatter.format(receiver.amount * receiver.multiplier, receiver.currency)
        )
        return Unit
    }
}
