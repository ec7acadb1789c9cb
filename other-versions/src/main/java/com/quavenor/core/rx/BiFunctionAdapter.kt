/*
 * Implements Do.c_2 by handing both arguments to the wrapped PairCombiner.
 */
package com.quavenor.core.rx

import combiners.PairCombiner

class BiFunctionAdapter(@JvmField val function: PairCombiner) : Do.c_2<Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?): Any? = function(t1, t2)
}
