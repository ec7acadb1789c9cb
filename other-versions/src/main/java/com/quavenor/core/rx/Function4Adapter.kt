/*
 * Implements Do.h by passing all four arguments, in order, to the wrapped QuadMerger.Invoker,
 * returning its value.
 */
package com.quavenor.core.rx

import combine.QuadMerger

class Function4Adapter(@JvmField val function: QuadMerger.Invoker) : Do.h<Any?, Any?, Any?, Any?, Any?> {
    override fun d(t1: Any?, t2: Any?, t3: Any?, t4: Any?): Any? = function(t1, t2, t3, t4)
}
