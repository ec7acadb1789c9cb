/*
 * Forces the activity into sensor landscape when the observed lifecycle is created, and restores
 * the activity's earlier requested orientation when that lifecycle is destroyed.
 */
package com.quavenor.core.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Holds the host activity in landscape while the observed lifecycle lives, then gives back its orientation. */
class HostLifecycleObserver(private val activity: Activity, kind: Int) : LifecycleEventObserver {
    /**
     * Stays unspecified until ON_CREATE saves the activity's own value; a destroy with no create
     * before it sets the activity to unspecified.
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                orientation = activity.requestedOrientation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            Lifecycle.Event.ON_DESTROY -> activity.requestedOrientation = orientation
            else -> {}
        }
    }
}
