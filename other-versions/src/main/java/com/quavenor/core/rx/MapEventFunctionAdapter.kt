/*
 * Implements Do.m_2 by applying the wrapped EventMapper to each value.
 */
package com.quavenor.core.rx

import events.EventMapper

class MapEventFunctionAdapter(@JvmField val function: EventMapper) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
