/*
 * Implements Do.m_2 by applying the wrapped RequestMapper to each value.
 */
package com.quavenor.core.rx

import requests.RequestMapper

class MapRequestFunctionAdapter(@JvmField val function: RequestMapper) : Do.m_2<Any?, Any?> {
    override fun apply_2(t: Any?): Any? = function(t)
}
