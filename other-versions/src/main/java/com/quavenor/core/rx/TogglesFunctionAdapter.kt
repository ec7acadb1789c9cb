/*
 * Implements Do.m_2 by applying the wrapped TogglesRepository.Mapper to each value.
 */
package com.quavenor.core.rx

import com.quavenor.core.features.toggles.TogglesRepository

class TogglesFunctionAdapter(@JvmField val function: TogglesRepository.Mapper) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
