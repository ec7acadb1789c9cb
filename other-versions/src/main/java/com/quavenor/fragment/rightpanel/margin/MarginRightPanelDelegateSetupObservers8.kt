/*
 * Function reference that takes a Boolean and passes it to setVisible on the receiver, which must
 * be a View or invoke throws ClassCastException.
 */
package com.quavenor.fragment.rightpanel.margin

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl
import views.setVisible

class MarginRightPanelDelegateSetupObservers8 internal constructor(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        (this.receiver as View).setVisible(p1)
    }
}
