/*
 * Implements Do.c_2 by handing both arguments to the wrapped PairZipper.
 */
package com.quavenor.core.rx

import zipping.PairZipper

class BiFunctionIAdapter(@JvmField val function: PairZipper) : Do.c_2<Any?, Any?, Any?> {
    override fun a(t1: Any?, t2: Any?): Any? = function(t1, t2)
}
