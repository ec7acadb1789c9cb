/*
 * Implements Do.m_2 by applying the wrapped StateMapper to each value.
 */
package com.quavenor.core.rx

import states.StateMapper

class MapStateFunctionAdapter(@JvmField val function: StateMapper) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
