/*
 * Implements Do.c_2 by calling the wrapped Kotlin Function2 with both arguments.
 */
package com.quavenor.core.rx

class BiFunctionKotlinAdapter(
    @JvmField val function: Function2<Any?, Any?, Any?>
) : Do.c_2<Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?): Any? = function(t1, t2)
}
