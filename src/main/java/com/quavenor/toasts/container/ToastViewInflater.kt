/*
 * Turns each emission from the toast queue into a shown toast. An empty Optional hides the current
 * toast. A concrete toast type is matched to its binding and holder, bound, and stacked on top of
 * the container. The chosen holder and toast are stored on the fragment so its hide, veil and back
 * handling can act on them. ToastPreDrawListener receives both the new and the previous toast view
 * before the new one draws.
 */
package com.quavenor.toasts.container

import com.quavenor.toasts.Toast
import com.quavenor.toasts.databinding.ActionToastBinding
import com.quavenor.toasts.databinding.ButtonToastBinding
import com.quavenor.toasts.databinding.ComplexToastBinding
import com.quavenor.toasts.databinding.HintToastBinding
import com.quavenor.toasts.databinding.IconToastBinding
import com.quavenor.toasts.databinding.ImageToastBinding
import com.quavenor.toasts.databinding.StubToastBinding
import com.quavenor.toasts.databinding.TextToastBinding
import com.quavenor.toasts.databinding.ToastRowBinding
import coreext.dimen
import coreext.layoutInflater
import com.quavenor.toasts.holders.ActionToastHolder
import com.quavenor.toasts.holders.ButtonToastHolder
import com.quavenor.toasts.holders.ComplexToastHolder
import com.quavenor.toasts.holders.DefaultToastHolder
import com.quavenor.toasts.holders.HintToastHolder
import com.quavenor.toasts.holders.IconToastHolder
import com.quavenor.toasts.holders.ImageToastHolder
import com.quavenor.toasts.holders.RowToastHolder
import com.quavenor.toasts.holders.StubToastHolder
import com.quavenor.toasts.holders.TextToastHolder
import com.quavenor.toasts.holders.ToastHolder
import com.quavenor.toasts.types.ActionToast
import com.quavenor.toasts.types.ButtonToast
import com.quavenor.toasts.types.ComplexToast
import com.quavenor.toasts.types.DefaultToast
import com.quavenor.toasts.types.HintToast
import com.quavenor.toasts.types.IconToast
import com.quavenor.toasts.types.ImageToast
import com.quavenor.toasts.types.RowToast
import com.quavenor.toasts.types.StubToast
import com.quavenor.toasts.types.TextToast
import android.view.Gravity
import android.widget.FrameLayout
import com.quavenor.core.util.Optional
import com.quavenor.toasts.R

/**
 * On different toast types inflate them into container, bind data and listener.
 * Catches code errors when new toast type is added and should be processed.
 *
 * @property fragment to use views and its callbacks
 */
class ToastViewInflater(private val fragment: ToastContainerFragment) : (Optional<Toast<out Any?>>?) -> Unit {

    override fun invoke(data: Optional<Toast<out Any?>>?) {
        // A null Optional and an Optional holding null are both treated as no toast.
        val toast: Toast<out Any?>? = data?.value
        var toastHolder: ToastHolder<*>? = null

        with(fragment.binding.toastContainer) {
            if (toast != null) {
                // Every branch either assigns a holder or throws, so a Toast subtype without a
                // branch here fails at runtime with IllegalStateException instead of being
                // skipped.
                when (toast) {
                    is TextToast -> {
                        // Inflated with attachToParent false; the view is added to the container
                        // later by addView.
                        val textToastBinding = TextToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = TextToastHolder(textToastBinding, fragment.itemListener, fragment)
                    }
                    is RowToast -> {
                        val toastRowBinding = ToastRowBinding.inflate(layoutInflater, this)
                        toastHolder = RowToastHolder(toastRowBinding, fragment.itemListener, fragment)
                    }
                    is ActionToast -> {
                        val actionToastBinding = ActionToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = ActionToastHolder(actionToastBinding, fragment.itemListener, fragment)
                    }
                    is HintToast -> {
                        val hintToastBinding = HintToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = HintToastHolder(hintToastBinding, fragment.itemListener, fragment)
                    }
                    is ComplexToast -> {
                        val complexToastBinding = ComplexToastBinding.inflate(layoutInflater, this, false)
                        // ComplexToast and ButtonToast holders take the fragment in two
                        // constructor positions, unlike the other holders.
                        toastHolder = ComplexToastHolder(complexToastBinding, fragment.itemListener, fragment, fragment)
                    }
                    is IconToast -> {
                        val iconToastBinding = IconToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = IconToastHolder(iconToastBinding, fragment.itemListener, fragment)
                    }
                    is ImageToast -> {
                        val imageToastBinding = ImageToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = ImageToastHolder(imageToastBinding, fragment.itemListener, fragment)
                    }
                    is DefaultToast -> {
                        val toastRowBinding = ToastRowBinding.inflate(layoutInflater, this)
                        toastHolder = DefaultToastHolder(toastRowBinding, fragment.itemListener, fragment)
                    }
                    is StubToast -> {
                        val stubToastBinding = StubToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = StubToastHolder(stubToastBinding, fragment.itemListener, fragment)
                    }
                    is ButtonToast -> {
                        val buttonToastBinding = ButtonToastBinding.inflate(layoutInflater, this, false)
                        toastHolder = ButtonToastHolder(
                            buttonToastBinding,
                            fragment.itemListener,
                            fragment,
                            fragment
                        )
                    }
                    else -> throw IllegalStateException("Unexpected case: $toast")
                }

                // Binding happens before the view is added, so the holder fills its views from the
                // toast first.
                toastHolder?.bind(toast)
            }
        }

        // Every matched type sets a holder, so this path runs only for an empty emission, and it
        // then hides whatever toast is still shown.
        if (toast == null || toastHolder == null) {
            // release cached toast data (used only for event finalization confirming)
            fragment.hideCurrentToast()
            return
        }

        // Stored before setVeilVisible and any later hide call, because both read these fields.
        fragment.currentHolder = toastHolder
        fragment.shownToast = toast

        with(fragment.binding.toastContainer) {
            // Read before addView, so this is the previous toast view, or null when the container
            // was empty.
            val oldToastView = getChildAt(0)

            val newToastView = toastHolder!!.itemView
            // In landscape the toast gets the fixed toast_toaster_width and is centred; the cast
            // requires the inflated view to carry FrameLayout.LayoutParams.
            if (fragment.isHorizontal) {
                (newToastView.layoutParams as FrameLayout.LayoutParams).apply {
                    width = dimen(R.dimen.toast_toaster_width, newToastView)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.let { layoutParams ->
                    newToastView.layoutParams = layoutParams
                }
            }

            // add new toast view to the top
            addView(newToastView)

            // show blue veil if the view should be veiled
            if (toastHolder!!.isVeiled) {
                // A holder marked veiled opens the veil at once, which also disables its root and
                // releases the queue's internal visibility.
                fragment.setVeilVisible(true, toastHolder)
            }

            // The listener gets the new view, the old one and the container, and runs just before
            // the new view is first drawn.
            newToastView.viewTreeObserver.addOnPreDrawListener(
                ToastPreDrawListener(newToastView, oldToastView, fragment, newToastView, this)
            )
        }
    }
}
