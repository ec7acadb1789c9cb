/*
 * Implements Do.g by passing all three arguments, in order, to the wrapped
 * TermsUseCaseImpl.Combiner.
 */
package com.quavenor.core.rx

import com.quavenor.deposit.dark.perform.TermsUseCaseImpl

class TermsFunction3Adapter(@JvmField val function: TermsUseCaseImpl.Combiner) : Do.g<Any?, Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?, t3: Any?) = function(t1, t2, t3)
}
