package coreext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.annotation.DimenRes

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** A stub leaves its parent once it has inflated its layout. */
fun ViewStub.isInflated() = parent == null

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

fun dimen(@DimenRes id: Int, view: View) = view.resources.getDimensionPixelSize(id)
