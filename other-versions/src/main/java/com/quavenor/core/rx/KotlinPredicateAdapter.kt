/*
 * Implements Do.n_2 by testing each value with the shared ConditionCheck.INSTANCE.
 */
package com.quavenor.core.rx

import conditions.ConditionCheck

class KotlinPredicateAdapter : Do.n_2<Any?> {
    override fun test(t: Any?): Boolean = ConditionCheck.INSTANCE(t)
}
