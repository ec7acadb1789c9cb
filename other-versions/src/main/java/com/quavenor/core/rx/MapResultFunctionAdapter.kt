/*
 * Implements Do.m_2 by applying the wrapped PriceFormatter to each value.
 */
package com.quavenor.core.rx

import formatting.PriceFormatter

class MapResultFunctionAdapter(@JvmField val function: PriceFormatter) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
