/*
 * Gives the layout inflater for the context the view was created with.
 */
package ui

import android.view.LayoutInflater
import android.view.View

fun View.inflater(): LayoutInflater = LayoutInflater.from(context)
