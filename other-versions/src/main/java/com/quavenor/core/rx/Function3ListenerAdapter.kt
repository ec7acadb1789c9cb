/*
 * Implements Do.g by passing all three arguments, in order, to the wrapped TernaryMerger.
 */
package com.quavenor.core.rx

import combine.TernaryMerger

class Function3ListenerAdapter(@JvmField val function: TernaryMerger) : Do.g<Any?, Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?, t3: Any?): Any? = function(t1, t2, t3)
}
