/*
 * Wraps a context to read strings, dimensions and colours by resource id, so callers need no
 * context of their own.
 */
package com.quavenor.core

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** Reads resources from a context. */
class ContextResourcer(private val context: Context) {
    fun string(@StringRes id: Int): String = context.getString(id)
    /**
     * getDimension returns pixels as an unrounded float, already scaled for the screen density.
     */
    fun dimen(@DimenRes id: Int): Float = context.resources.getDimension(id)
    fun color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
