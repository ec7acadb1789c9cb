/*
 * Implements Do.h by passing all four arguments to the wrapped
 * AmountLimitErrorUseCaseImpl.Combiner and returning its result.
 */
package com.quavenor.core.rx

import com.quavenor.deposit.dark.perform.AmountLimitErrorUseCaseImpl

class AmountLimitFunction4Adapter(
    @JvmField val function: AmountLimitErrorUseCaseImpl.Combiner
) : Do.h<Any?, Any?, Any?, Any?, Any?> {
    override fun d(t1: Any?, t2: Any?, t3: Any?, t4: Any?) = function(t1, t2, t3, t4)
}
