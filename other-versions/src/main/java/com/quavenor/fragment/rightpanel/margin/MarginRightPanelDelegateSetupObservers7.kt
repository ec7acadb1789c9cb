/*
 * Function reference that reflects a Boolean on the delegate's expiration layout.
 */
package com.quavenor.fragment.rightpanel.margin

import kotlin.jvm.internal.FunctionReferenceImpl

class MarginRightPanelDelegateSetupObservers7 internal constructor(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        (this.receiver as MarginRightPanelDelegate).apply {
            // The same flag both sets the selected state and drives the animator, so the two never
            // disagree; true expands and false collapses.
            binding.content.expirationLayout.isSelected = p1
            val animator = expAnimator
            if (p1) animator.expand() else animator.collapse()
        }
    }
}
