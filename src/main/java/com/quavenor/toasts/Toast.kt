package com.quavenor.toasts

/** A toast of the app's toast queue: its [id], what it shows ([data]) and how long it stays, in ms. */
abstract class Toast<T>(val id: Long, val data: T, val duration: Long = DEFAULT_DURATION) {
    companion object {
        const val DEFAULT_DURATION = 4000L
    }
}
