/*
 * Turns an observed boolean into the click state of the multiplier layout on the bound
 * CfdOnOpenRightPanelDelegate.
 */
package com.quavenor.fragment.rightpanel.cfd

import clicks.MultiplierClickListener
import kotlin.jvm.internal.FunctionReferenceImpl

/** Enables or disables clicks on the multiplier layout. */
internal class CfdOnOpenRightPanelDelegateSetupObservers6(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val booleanValue = value as Boolean
        val receiver = this.receiver as CfdOnOpenRightPanelDelegate
        if (booleanValue) {
            // Each true value attaches a new MultiplierClickListener built from the receiver and
            // the constant 3, which replaces any earlier listener.
            receiver.binding!!.content.multiplierLayout.setOnClickListener(MultiplierClickListener(receiver, 3))
        } else {
            // Clearing the listener on false stops the layout reacting to taps. A value that is
            // not a Boolean fails at the cast above.
            receiver.binding!!.content.multiplierLayout.setOnClickListener(null)
        }
        return Unit
    }
}
