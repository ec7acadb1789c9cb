/*
 * Kotlin function reference that, when called with a Boolean, passes its bound receiver as a View
 * to ViewVisibility.setVisible.
 */
package com.quavenor.instrument.invest.viewDelegates

import android.view.View

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

import views.ViewVisibility

internal class ConfirmationVisibilityReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Boolean, Unit> {
    override fun invoke(isVisible: Boolean) {
        // A receiver that is not a View throws ClassCastException.
        ViewVisibility.setVisible(receiver as View, isVisible)
    }
}
