/*
 * Keeps the multiplier layout's selected state and the multiplier popup's visibility in step with
 * one observed boolean on the bound CfdRightPanelDelegate.
 */
package com.quavenor.fragment.rightpanel.cfd

import kotlin.jvm.internal.FunctionReferenceImpl

/** Marks the multiplier layout as selected and shows or hides the multiplier popup. */
internal class CfdRightPanelDelegateSetupObservers5(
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
        // Selection follows the value, so the layout looks selected exactly while the popup is
        // being shown.
        receiver.binding!!.content.multiplierLayout.setSelected(booleanValue)
        if (booleanValue) {
            // multiplierPopup!! throws if the popup has not been created, so the popup must be set
            // before this observer fires.
            receiver.multiplierPopup!!.show()
        } else {
            receiver.multiplierPopup!!.hide()
        }
        return Unit
    }
}
