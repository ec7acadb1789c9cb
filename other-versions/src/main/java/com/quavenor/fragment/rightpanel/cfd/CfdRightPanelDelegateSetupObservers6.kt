/*
 * Turns an observed boolean into the click state of the multiplier layout on the bound
 * CfdRightPanelDelegate.
 */
package com.quavenor.fragment.rightpanel.cfd

import kotlin.jvm.internal.FunctionReferenceImpl
import listeners.MultiplierClickListener

/** Enables or disables clicks on the multiplier layout. */
internal class CfdRightPanelDelegateSetupObservers6(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val booleanValue = value as Boolean
        val receiver = this.receiver as CfdRightPanelDelegate
        if (booleanValue) {
            // Each true value attaches a fresh MultiplierClickListener built from the receiver and
            // the constant 1, which replaces any previous listener.
            receiver.binding!!.content.multiplierLayout.setOnClickListener(MultiplierClickListener(receiver, 1))
        } else {
            // On false the listener is removed, so taps do nothing. A value that is not a Boolean
            // fails at the cast above.
            receiver.binding!!.content.multiplierLayout.setOnClickListener(null)
        }
        return Unit
    }
}
