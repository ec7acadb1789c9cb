package com.quavenor.core.util

/** A [value] that may be absent. */
class Optional<T>(val value: T?) {
    companion object {
        fun <T> of(value: T) = Optional(value)
    }
}
