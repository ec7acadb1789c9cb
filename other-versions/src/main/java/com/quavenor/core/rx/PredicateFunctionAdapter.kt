/*
 * Implements Do.n_2 by returning the wrapped Kotlin Function1 result for each value.
 */
package com.quavenor.core.rx

class PredicateFunctionAdapter(@JvmField val function: Function1<Any?, Boolean>) : Do.n_2<Any?> {
    override fun test(t: Any?): Boolean = function(t)
}
