/*
 * Turns an observed value into a call of setAmount on the bound CfdOnOpenRightPanelDelegate. It
 * acts as a one-argument function whose receiver comes from the FunctionReferenceImpl base.
 */
package com.quavenor.fragment.rightpanel.cfd

import kotlin.jvm.internal.FunctionReferenceImpl

/** Passes an observed amount to [CfdOnOpenRightPanelDelegate.setAmount]. */
internal class CfdOnOpenRightPanelDelegateSetupObservers4(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // Any Number is converted to Double, so an Int 5 arrives as 5.0. A value that is not a
        // Number makes the cast throw.
        val doubleValue = (value as Number).toDouble()
        val receiver = this.receiver as CfdOnOpenRightPanelDelegate
        receiver.setAmount(doubleValue)
        return Unit
    }
}
