/*
 * Wraps javaClass as a Kotlin property reference whose get returns the receiver's runtime class,
 * shared through one static instance.
 */
package com.quavenor.assets.horizontal.model

import kotlin.jvm.internal.PropertyReference1Impl

private class JavaClassProperty : PropertyReference1Impl(cp.a_2::class.java,
        "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1) {
    override fun get(receiver: Any?): Any? {
        // A null receiver throws NullPointerException.
        return receiver!!.javaClass
    }

    companion object {
        @JvmField
        val instance = JavaClassProperty()
    }
}
