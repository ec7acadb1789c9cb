/*
 * Implements Do.g by passing all three arguments, in order, to the wrapped ConditionCombiner,
 * returning its value.
 */
package com.quavenor.core.rx

import conditions.ConditionCombiner

class Function3KotlinAdapter(
    @JvmField val function: ConditionCombiner,
) : Do.g<Any?, Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?, t3: Any?): Any? = function(t1, t2, t3)
}
