/*
 * Implements Do.n_2 by testing each value with the shared ExpressionCheck.INSTANCE.
 */
package com.quavenor.core.rx

import expressions.ExpressionCheck

class ExpressionPredicateAdapter : Do.n_2<Any?> {
    override fun test(t: Any?): Boolean = ExpressionCheck.INSTANCE(t)
}
