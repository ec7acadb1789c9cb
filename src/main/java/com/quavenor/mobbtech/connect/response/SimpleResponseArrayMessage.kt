/*
 * Adds a list of message strings, read from the message JSON field, to the base response and
 * includes it in a toString that subclasses cannot override.
 */
package com.quavenor.mobbtech.connect.response

import com.google.common.base.MoreObjects

import com.google.gson.annotations.SerializedName

open class SimpleResponseArrayMessage : SimpleResponseBase() {
    @SerializedName("message")
    private var messages: MutableList<String>? = ArrayList()

    fun getMessages(): MutableList<String>? = messages

    final override fun toString(): String =
        MoreObjects
            .toStringHelper(this)
            .add("super", super.toString())
            .add("message", messages)
            .toString()
}
