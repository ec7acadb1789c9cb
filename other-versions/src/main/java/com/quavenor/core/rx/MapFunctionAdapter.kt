/*
 * Implements Do.m_2 by applying the wrapped ValueTransform to each value.
 */
package com.quavenor.core.rx

import transforms.ValueTransform

class MapFunctionAdapter(@JvmField val function: ValueTransform) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
