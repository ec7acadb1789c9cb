/*
 * Implements Do.m_2 by applying the wrapped DataMapper to each value.
 */
package com.quavenor.core.rx

import data.DataMapper

class MapDataFunctionAdapter(@JvmField val function: DataMapper) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
