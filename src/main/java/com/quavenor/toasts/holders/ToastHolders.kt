package com.quavenor.toasts.holders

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
import com.quavenor.toasts.types.ActionToast
import com.quavenor.toasts.types.ButtonToast
import com.quavenor.toasts.types.ComplexToast
import com.quavenor.toasts.types.HintToast
import com.quavenor.toasts.types.IconToast
import com.quavenor.toasts.types.ImageToast
import com.quavenor.toasts.types.StubToast
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.quavenor.toasts.ShownToastProvider

/** What a shown toast's view tells the container. */
interface ToastListener {
    fun onTouchDown(itemView: View)

    fun onTouchUp(itemView: View)

    fun onToastClick(itemView: View, toast: Toast<*>)

    /** The toast leaves veil mode and stays. */
    fun onDismissed(itemView: View)

    fun onToastRemoved(itemView: View, isManual: Boolean)

    fun onClose()
}

/**
 * Holds a shown toast's view. The toast stays for its duration, which starts again after a touch or
 * after veil mode; when it is over the toast closes, if it is still the shown one.
 */
abstract class ToastHolder<B : ViewBinding>(
    val binding: B,
    protected val listener: ToastListener,
    private val shownToastProvider: ShownToastProvider
) {
    val itemView: View
        get() = binding.root

    open val toastRoot: View
        get() = itemView

    /** Inflated and shown over the toast in veil mode. */
    open val stub: ViewStub? = null

    /** Opens the veil as soon as it is shown. */
    open val isVeiled = false

    /** A tap puts it into veil mode instead of fading it out. */
    open val isInteractive = false

    private var toast: Toast<*>? = null

    private val end = Runnable {
        if (toast != null && shownToastProvider.get(0) === toast) listener.onClose()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(toast: Toast<*>) {
        this.toast = toast
        onBind(toast)
        itemView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    stopTimer()
                    listener.onTouchDown(view)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    listener.onTouchUp(view)
                    startTimer()
                }
            }
            false
        }
        itemView.setOnClickListener { listener.onToastClick(itemView, toast) }
        startTimer()
    }

    protected abstract fun onBind(toast: Toast<*>)

    open fun onStubClick() {}

    /** The veil is shown: the time stops. */
    fun onShown() = stopTimer()

    fun onHidden() = startTimer()

    fun release() {
        stopTimer()
        toast = null
        itemView.setOnTouchListener(null)
    }

    private fun startTimer() {
        stopTimer()
        toast?.let { itemView.postDelayed(end, it.duration) }
    }

    private fun stopTimer() {
        itemView.removeCallbacks(end)
    }
}

private fun text(view: TextView, toast: Toast<*>) {
    view.text = toast.data as String
}

class TextToastHolder(binding: TextToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<TextToastBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) = text(binding.text, toast)
}

/** Holds a row toast; its tap runs the row's action. */
class RowToastHolder(binding: ToastRowBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<ToastRowBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) = text(binding.text, toast)
}

class DefaultToastHolder(binding: ToastRowBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<ToastRowBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) = text(binding.text, toast)
}

class IconToastHolder(binding: IconToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<IconToastBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) {
        text(binding.text, toast)
        binding.icon.setImageResource((toast as IconToast).icon)
    }
}

class ImageToastHolder(binding: ImageToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<ImageToastBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) {
        text(binding.text, toast)
        binding.image.setImageResource((toast as ImageToast).image)
    }
}

class ActionToastHolder(binding: ActionToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<ActionToastBinding>(binding, listener, provider) {
    override fun onBind(toast: Toast<*>) {
        text(binding.text, toast)
        toast as ActionToast
        binding.action.text = toast.actionText
        binding.action.setOnClickListener {
            toast.action()
            listener.onClose()
        }
    }
}

class HintToastHolder(binding: HintToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<HintToastBinding>(binding, listener, provider) {
    override val isInteractive = true

    override fun onBind(toast: Toast<*>) {
        text(binding.title, toast)
        binding.text.text = (toast as HintToast).text
    }
}

/** Holds a toast that veils the screen at once; its button acts only while the screen is resumed. */
class ButtonToastHolder(
    binding: ButtonToastBinding,
    listener: ToastListener,
    provider: ShownToastProvider,
    private val owner: LifecycleOwner
) : ToastHolder<ButtonToastBinding>(binding, listener, provider) {
    override val isVeiled = true

    override fun onBind(toast: Toast<*>) {
        text(binding.text, toast)
        toast as ButtonToast
        binding.button.text = toast.buttonText
        binding.button.setOnClickListener {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                toast.onButton()
                listener.onClose()
            }
        }
    }
}

/** Holds a toast with icon, title and message; its close leaves veil mode while the screen is resumed. */
class ComplexToastHolder(
    binding: ComplexToastBinding,
    listener: ToastListener,
    provider: ShownToastProvider,
    private val owner: LifecycleOwner
) : ToastHolder<ComplexToastBinding>(binding, listener, provider) {
    override val isInteractive = true

    override fun onBind(toast: Toast<*>) {
        text(binding.title, toast)
        toast as ComplexToast
        binding.message.text = toast.message
        binding.icon.setImageResource(toast.icon)
        binding.close.setOnClickListener {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) listener.onDismissed(itemView)
        }
    }
}

/** Holds a toast whose veil mode shows its stub text; tapping that runs the toast's stub action. */
class StubToastHolder(binding: StubToastBinding, listener: ToastListener, provider: ShownToastProvider) :
    ToastHolder<StubToastBinding>(binding, listener, provider) {
    override val isInteractive = true

    override val stub: ViewStub = binding.stub

    private var toast: StubToast? = null

    override fun onBind(toast: Toast<*>) {
        text(binding.text, toast)
        this.toast = toast as StubToast
        stub.setOnInflateListener { _, inflated ->
            (inflated as TextView).text = toast.stubText
            inflated.setOnClickListener { onStubClick() }
        }
    }

    override fun onStubClick() {
        toast?.onStub?.invoke()
        listener.onClose()
    }
}
