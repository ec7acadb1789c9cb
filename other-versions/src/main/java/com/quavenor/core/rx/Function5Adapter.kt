/*
 * Implements Do.i by passing all five arguments, in order, to the wrapped FiveWayMerger and
 * returning its value unchanged.
 */
package com.quavenor.core.rx

import combine.FiveWayMerger

class Function5Adapter(@JvmField val function: FiveWayMerger) : Do.i<Any?, Any?, Any?, Any?, Any?, Any?> {

    override fun b(
        t1: Any?,
        t2: Any?,
        t3: Any?,
        t4: Any?,
        t5: Any?,
    ): Any? {
        return function(t1, t2, t3, t4, t5)
    }
}
