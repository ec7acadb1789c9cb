/*
 * Reads a colour or string resource through the context of a view binding's root view.
 */
package com.quavenor.core

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

fun ViewBinding.getColorValue(@ColorRes id: Int) = ContextCompat.getColor(root.context, id)

fun ViewBinding.getStringValue(@StringRes id: Int): String = root.context.getString(id)
