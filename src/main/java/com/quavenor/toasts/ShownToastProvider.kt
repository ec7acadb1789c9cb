package com.quavenor.toasts

/** Tells which toast is shown now. */
interface ShownToastProvider {
    /** The shown toast, or null when none is. */
    fun get(i: Int): Any?
}
