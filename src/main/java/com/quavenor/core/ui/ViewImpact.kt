package com.quavenor.core.ui

import android.view.View

/** While pressed the view fades to [alpha] and shrinks to [scale]. */
fun View.setFloatImpact(alpha: Float, scale: Float) = PressAnimation.animateOnPress(this, alpha, scale)
