/*
 * Implements Do.m_2 by calling the wrapped Kotlin Function1 on each value.
 */
package com.quavenor.core.rx

class MapKotlinFunctionAdapter(@JvmField val function: Function1<Any?, Any?>) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
