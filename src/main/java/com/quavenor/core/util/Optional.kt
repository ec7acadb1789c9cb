package com.quavenor.core.util

/** A [value] that may be absent. */
class Optional<T>(val value: T?)
