/*
 * Implements Do.m_2 by applying the wrapped ItemTransform to each value.
 */
package com.quavenor.core.rx

import mapping.ItemTransform

class MapFunctionWrapper(@JvmField val function: ItemTransform) :
    Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
