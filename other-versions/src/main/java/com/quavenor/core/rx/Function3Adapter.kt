/*
 * Implements Do.g by passing all three arguments, in order, to the wrapped TripleCombiner.
 */
package com.quavenor.core.rx

import combiners.TripleCombiner

class Function3Adapter(@JvmField val function: TripleCombiner) : Do.g<Any?, Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?, t3: Any?): Any? = function(t1, t2, t3)
}
