package com.quavenor.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Combines the lifecycles of the screens that need the socket: it stays wanted while at least one
 * observed screen, known by its tag, is started.
 */
object CombineLifecycleObserver {

    private val startedTags = mutableSetOf<String>()

    val isSocketNeeded: Boolean
        @Synchronized get() = startedTags.isNotEmpty()

    fun getSocketLifecycleObserver(tag: String): LifecycleEventObserver =
        LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            synchronized(this) {
                when (event) {
                    Lifecycle.Event.ON_START -> startedTags.add(tag)
                    Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY -> startedTags.remove(tag)
                    else -> Unit
                }
            }
        }
}
