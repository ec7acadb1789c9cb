package com.quavenor.core.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

object PressAnimation {
    /** While [view] is pressed it fades to [pressedAlpha] and shrinks to [pressedScale]; clicks still go through. */
    @SuppressLint("ClickableViewAccessibility")
    fun animateOnPress(view: View, pressedAlpha: Float, pressedScale: Float) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN ->
                    v.animate().alpha(pressedAlpha).scaleX(pressedScale).scaleY(pressedScale).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().alpha(1f).scaleX(1f).scaleY(1f).start()
            }
            false
        }
    }
}
