/*
 * Implements Do.c_2 by handing both arguments to the wrapped BinaryMerger.Invoker.
 */
package com.quavenor.core.rx

import combine.BinaryMerger

class BiFunctionListenerAdapter(@JvmField val function: BinaryMerger.Invoker) : Do.c_2<Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?): Any? = function(t1, t2)
}
