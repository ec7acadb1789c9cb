/*
 * Adds a list of message strings, read from the message JSON field, to the base response and
 * includes it in a toString that subclasses cannot override.
 */
package com.quavenor.mobbtech.connect.response

import com.google.common.base.f_2

import s2.b

open class SimpleResponseArrayMessage : SimpleResponseBase() {
    @b("message")
    private var messages: MutableList<String>? = null

    fun getMessages(): MutableList<String>? = messages

    final override fun toString(): String =
        f_2
            .b(this)
            .b(super.toString(), "super")
            .b(messages, "message")
            .toString()
}
