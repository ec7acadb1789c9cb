package com.quavenor.fragment.rightpanel.margin

import kotlin.jvm.internal.FunctionReferenceImpl
import views.setVisible

/**
 * Function reference whose receiver must be a MarginRightPanelDelegate; the Boolean toggles its
 * expiration area between an interactive and an inert state.
 */
class MarginRightPanelDelegateSetupObservers6 internal constructor(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        (this.receiver as MarginRightPanelDelegate).apply {
            // True sets a drawable background, makes the layout clickable and shows the picker;
            // false clears the background with resource 0 and disables clicks.
            binding.content.expirationLayout.setBackgroundResource(if (p1) 2131231106 else 0)
            binding.content.expirationLayout.isClickable = p1
            binding.content.expirationPicker.setVisible(p1)
        }
    }
}
