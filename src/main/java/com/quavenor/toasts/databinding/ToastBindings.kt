/*
 * Hand-written ViewBinding classes for the toast layouts. Each companion inflate call inflates its
 * layout, attaches it to the parent when asked and looks up the named children by id, failing at
 * once if one is absent. The bindings only hold views and add nothing beyond getRoot. All of them
 * go through inflateLayout and child, so attaching and lookup behave the same for every layout.
 */
package com.quavenor.toasts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.quavenor.R

/**
 * Always inflates with attachToRoot false, so the parent only supplies layout params, then adds
 * the view itself when asked; this way the returned view is the layout's root and never the
 * parent. With a null parent nothing is attached, even when attachToParent is true.
 */
private fun inflateLayout(inflater: LayoutInflater, @LayoutRes layout: Int, parent: ViewGroup?, attachToParent: Boolean): View {
    val root = inflater.inflate(layout, parent, false)
    if (attachToParent) parent?.addView(root)
    return root
}

/**
 * requireViewById throws IllegalArgumentException when no view has the id, so a layout that lacks
 * a child fails at inflate rather than later.
 */
private fun <T : View> View.child(@IdRes id: Int): T = ViewCompat.requireViewById(this, id)

/** Binds toast_container: the dimming veil and the frame that holds the shown toast. */
class ToastContainerBinding(private val root: View, val toastVeil: View, val toastContainer: FrameLayout) : ViewBinding {
    // Returns the inflated layout's root, also when it was added to a parent.
    override fun getRoot() = root

    companion object {
        /**
         * toast_container has to be a FrameLayout in the layout, or building the binding fails
         * with a cast error.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.toast_container, parent, attachToParent)
                .let { ToastContainerBinding(it, it.child(R.id.toast_veil), it.child(R.id.toast_container)) }
    }
}

/** Binds text_toast. */
class TextToastBinding(private val root: View, val text: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.text_toast, parent, attachToParent).let { TextToastBinding(it, it.child(R.id.toast_text)) }
    }
}

/** Binds toast_row; inflated with the container as parent for its layout params, and not attached. */
class ToastRowBinding(private val root: View, val text: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * Only this inflate has a default for attachToParent, so callers may pass just the
         * inflater and the parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean = false) =
            inflateLayout(inflater, R.layout.toast_row, parent, attachToParent).let { ToastRowBinding(it, it.child(R.id.toast_text)) }
    }
}

/** Binds action_toast. */
class ActionToastBinding(private val root: View, val text: TextView, val action: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.action_toast, parent, attachToParent)
                .let { ActionToastBinding(it, it.child(R.id.toast_text), it.child(R.id.toast_action)) }
    }
}

/** Binds button_toast. */
class ButtonToastBinding(private val root: View, val text: TextView, val button: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.button_toast, parent, attachToParent)
                .let { ButtonToastBinding(it, it.child(R.id.toast_text), it.child(R.id.toast_button)) }
    }
}

/** Binds hint_toast. */
class HintToastBinding(private val root: View, val title: TextView, val text: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.hint_toast, parent, attachToParent)
                .let { HintToastBinding(it, it.child(R.id.toast_title), it.child(R.id.toast_text)) }
    }
}

/** Binds complex_toast. */
class ComplexToastBinding(
    private val root: View,
    val icon: ImageView,
    val title: TextView,
    val message: TextView,
    val close: ImageView
) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.complex_toast, parent, attachToParent).let {
                // The children are looked up in constructor order (icon, title, text, close), and
                // the layout has to hold all four with these types.
                ComplexToastBinding(it, it.child(R.id.toast_icon), it.child(R.id.toast_title), it.child(R.id.toast_text),
                    it.child(R.id.toast_close))
            }
    }
}

/** Binds icon_toast. */
class IconToastBinding(private val root: View, val icon: ImageView, val text: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.icon_toast, parent, attachToParent)
                .let { IconToastBinding(it, it.child(R.id.toast_icon), it.child(R.id.toast_text)) }
    }
}

/** Binds image_toast. */
class ImageToastBinding(private val root: View, val image: ImageView, val text: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * The image is found by toast_image and the text by toast_text, in the same way as in the
         * other bindings.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.image_toast, parent, attachToParent)
                .let { ImageToastBinding(it, it.child(R.id.toast_image), it.child(R.id.toast_text)) }
    }
}

/** Binds stub_toast: its text and the stub that the veil shows. */
class StubToastBinding(private val root: View, val text: TextView, val stub: ViewStub) : ViewBinding {
    override fun getRoot() = root

    companion object {
        /**
         * The stub is bound before it is inflated, so the field holds the ViewStub itself; once
         * inflated, a ViewStub leaves the hierarchy and the field no longer points at a view on
         * screen.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateLayout(inflater, R.layout.stub_toast, parent, attachToParent)
                .let { StubToastBinding(it, it.child(R.id.toast_text), it.child(R.id.toast_stub)) }
    }
}
