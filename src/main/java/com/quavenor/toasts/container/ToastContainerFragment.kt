/*
 * Hosts one toast view at a time above a dimming veil, passing each toast emitted by the view
 * model's toast queue to ToastViewInflater, which inflates it and stores it as currentHolder and
 * shownToast. The veil click, back press and ToastItemListener callbacks all lead to
 * hideCurrentToast, animateToastOut or setVeilVisible. Those methods clear that state and tell the
 * queue when a toast has finished. The flags isPaused and isToastShown are shared with
 * ToastItemListener, and updateVisibility uses both to decide whether the queue is set visible or
 * released.
 */
package com.quavenor.toasts.container

import com.quavenor.toasts.Toast
import com.quavenor.toasts.databinding.ToastContainerBinding
import coreext.ViewClickListener
import coreext.hide
import coreext.isInflated
import coreext.show
import com.quavenor.toasts.holders.ToastHolder
import com.quavenor.toasts.holders.ToastListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.core.util.Optional
import com.quavenor.toasts.ShownToastProvider
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.rx.toLiveData

/**
 * Container for toasts and toast veil. Displays single toasts.
 */
class ToastContainerFragment : IQFragment(), ShownToastProvider {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    lateinit var binding: ToastContainerBinding

    /**
     * Created in onCreate from the component's factory; its toastQueue supplies the toasts and
     * receives the finish and visibility calls.
     */
    lateinit var viewModel: ToastViewModel

    /** Shown toast data */
    var shownToast: Toast<*>? = null

    /** Set by [ToastItemListener] while the toast is touched */
    var isPaused: Boolean = false

    /** If the toast veil is shown */
    var isToastShown: Boolean = false

    /** If the phone is in horizontal orientation */
    var isHorizontal: Boolean = false

    /** Holder of the shown toast view */
    var currentHolder: ToastHolder<*>? = null

    /** Listen for inner toast view actions */
    val itemListener: ToastListener = ToastItemListener(this)

    /**
     * Returns the shown toast for any index i, or null when nothing is shown.
     */
    override fun get(i: Int): Any? = shownToast

    companion object {

        /** Tag of the [ToastContainerFragment] */
        val TAG: String = ToastContainerFragment::class.java.name

        /**
         * Creates navigation entry for the [ToastContainerFragment].
         */
        fun navEntry(): NavigatorEntry = NavigatorEntry.from(ToastContainerFragment::class.java, null, TAG)

        /**
         * Creates new instance of the [ToastContainerFragment].
         * @param isHor if the phone is in horizontal orientation.
         */
        fun newInstance(isHor: Boolean): ToastContainerFragment = ToastContainerFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one read back in onCreate.
                putBoolean("ARG_IS_HORIZONT", isHor)
            }
        }
    }

    /*
     * Event handling
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ToastContainerComponent
            .create(this)
            .viewModelFactory()
        viewModel = ViewModelProvider(viewModelStore, factory).get(ToastViewModel::class.java)

        // Missing arguments and a missing key both give false, so the layout falls back to
        // portrait sizing.
        isHorizontal = arguments?.getBoolean("ARG_IS_HORIZONT") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        ToastContainerBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the current holder reports isVeiled, a veil click hides the whole toast; otherwise,
        // including when there is no holder, only the veil is hidden and the toast stays.
        binding.toastVeil.setOnClickListener(object : ViewClickListener(0) {
            override fun onViewClick(v: View) {
                if (currentHolder?.isVeiled == true)
                    hideCurrentToast()
                else
                    setVeilVisible(false, currentHolder)
            }
        })

        // Each queue emission is wrapped in Optional and delivered as LiveData to
        // ToastViewInflater; observing with viewLifecycleOwner stops delivery once the view is
        // destroyed.
        viewModel.toastQueue.rxToastShown()
            .map { Optional(it) }
            .subscribeOn(RxSchedulers.main)
            .toLiveData()
            .observe(viewLifecycleOwner, Observer(ToastViewInflater(this)))
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only while a toast holder is present, and then it closes that toast.
        if (currentHolder != null) {
            hideCurrentToast()
            return true
        }

        return super.onBackPressed()
    }

    /*
     * Toast show/hide
     */

    /**
     * Hide currently shown toast and release some resources of the previous one
     */
    fun hideCurrentToast() {
        // shownToast is read before it is cleared at the end, so its id can still be reported to
        // the queue.
        val toastData = shownToast
        val toastView = binding.toastContainer.getChildAt(0)

        // When the container is empty, nothing is animated and the queue gets no finish call, but
        // both fields are still cleared.
        if (toastView != null) {
            // Passing null hides only the veil, skipping the stub and the holder callbacks.
            setVeilVisible(false, null)
            animateToastOut(toastView, hideToasterNet = true)

            if (toastData != null) {
                viewModel.toastQueue.onToastShowFinished(toastData.id)
            }
        }

        currentHolder = null
        shownToast = null
    }

    /**
     * Animate toast out of common window and clear listeners
     *
     * @param toastView to be animated out
     * @param hideToasterNet slide the toast out to the left
     */
    fun animateToastOut(toastView: View, hideToasterNet: Boolean) {
        // With hideToasterNet the view slides left by its own width while fading, e.g. a 320 px
        // view ends at translationX -320; otherwise it only fades in place.
        toastView.animate()
            .alpha(0f)
            .translationX(if (hideToasterNet) -toastView.width.toFloat() else 0f)
            .withEndAction(ToastEndAction(this, 0))

        // The holder is released at once, while the animation is still running.
        currentHolder?.release()
        currentHolder = null
    }

    /**
     * Start blue toast veil dis(appearance animation) and set [isToastShown] flag
     *
     * @param visible if veil should be visible
     * @param viewHolder last holder of the shown view that will be finished
     */
    fun setVeilVisible(visible: Boolean, viewHolder: ToastHolder<*>?) {
        // isToastShown must be set before updateVisibility reads it. Showing the veil therefore
        // releases the queue's internal visibility, while hiding it sets the queue visible again
        // unless a touch has paused it.
        isToastShown = visible
        val veilHidden = !visible
        updateVisibility(veilHidden)

        // The toast root is disabled while veiled and enabled again when the veil hides.
        viewHolder?.toastRoot?.isEnabled = veilHidden

        if (visible) {
            // show stub
            if (viewHolder != null) {
                // Animates the stub's appearance inside the toast root; the cast requires
                // toastRoot to be a ViewGroup.
                TransitionManager.beginDelayedTransition(viewHolder.toastRoot as ViewGroup)

                viewHolder.stub?.apply {
                    // The stub is inflated at most once and reused on later veil entries.
                    if (!isInflated())
                        inflate()

                    show()
                    setOnClickListener {
                        viewHolder.onStubClick()
                    }
                }

                viewHolder.onShown()
            }

            // show toast veil
            binding.toastVeil.apply {
                show()
                // Alpha is reset to 0 first, so the veil always fades in from fully transparent.
                alpha = 0f
                animate().alpha(1f)
            }
        } else {
            // hide stub
            if (viewHolder != null) {
                TransitionManager.beginDelayedTransition(viewHolder.toastRoot as ViewGroup)
                viewHolder.stub?.hide()

                viewHolder.onHidden()
            }

            // hide toast veil
            binding.toastVeil.animate()
                .alpha(0f)
                .withEndAction(VeilEndAction(this, 0))
        }
    }

    /**
     * Set internal visibility of the toast queue depending on the [isPaused] and [isToastShown] flags
     */
    fun updateVisibility(visible: Boolean) {
        // Example: while a finger is down (isPaused true) or the veil is shown, every call
        // releases the queue visibility; only with both flags false does the passed value reach
        // setInternalVisible.
        if (!isPaused && !isToastShown) {
            viewModel.toastQueue.setInternalVisible(visible)
        } else {
            viewModel.toastQueue.releaseInternalVisible()
        }
    }
}
