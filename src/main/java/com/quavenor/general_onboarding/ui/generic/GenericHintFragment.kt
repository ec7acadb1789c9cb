/*
 * Shows a dismissible onboarding hint dialog whose title, description, anchor view and use case
 * key arrive as a parcelable state in the fragment arguments. On view creation it builds the
 * onboarding component and gets a GenericHintViewModel from its shared factory. It then tells the
 * matching hint handler that the hint was shown. Close clicks, background taps, anchor taps and
 * back presses are routed to the view model. The dialog is pinned to the view whose id is the
 * state's leftPanelId.
 */
package com.quavenor.general_onboarding.ui.generic

import transition.TransitionProvider

import extensions.FragmentExtensions

import onboarding.GeneralOnboardingComponentImpl

import generichint.GenericHintViewModel

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.quavenor.core.R as dR
import com.quavenor.core.ui.PressAnimation
import com.quavenor.core.ui.animation.transitions.FragmentTransitionProvider
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.core.ui.widget.dialogcontent.AnchorSlots
import com.quavenor.core.ui.widget.dialogcontent.DialogContentLayout
import com.quavenor.general_onboarding.R
import com.quavenor.general_onboarding.di.GeneralOnboardingComponent

import databinding.DialogHintGenericBinding

class GenericHintFragment : IQFragment(R.layout.dialog_hint_generic) {

    companion object {

        /**
         * Packs the arguments into a GenericHintState under the "state" key that onViewCreated
         * requires, and also passes useCaseKey as the entry's third argument.
         */
        fun getEntry(
            @StringRes title: Int,
            @StringRes description: Int,
            @IdRes leftPanelId: Int,
            useCaseKey: String
        ): NavigatorEntry = NavigatorEntry.from(
            GenericHintFragment::class.java,
            bundleOf(
                "state" to GenericHintState(
                    title = title,
                    description = description,
                    leftPanelId = leftPanelId,
                    useCaseKey = useCaseKey
                )
            ),
            useCaseKey
        )
    }

    override val popupTransition: TransitionProvider
        get() = FragmentTransitionProvider.getPopupProvider(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogHintGenericBinding.bind(view)
        val component = GeneralOnboardingComponent.create(FragmentExtensions.ctx(this))
        // The cast is needed because the interface declares no members. A new component is built
        // every time the view is created.
        val factory = (component as GeneralOnboardingComponentImpl).viewModelFactoryProvider.get()

        val vm = ViewModelProvider(viewModelStore, factory)[GenericHintViewModel::class.java].apply {
            observeEvents(delegate.events)
        }

        val arguments = requireArguments()
        // API 33 and above use the typed getParcelable overload, and older versions use the
        // deprecated one. A missing state means the fragment was not opened through getEntry, and
        // it fails with IllegalStateException.
        @Suppress("DEPRECATION")
        val state = (if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("state", GenericHintState::class.java)
        } else {
            arguments.getParcelable<GenericHintState>("state")
        }) ?: throw IllegalStateException("state is required")

        // If no handler is registered for this use case key, the shown callback is silently
        // skipped.
        vm.hintHandlers[state.useCaseKey]?.onHintShown()

        val anchor = binding.outside

        // Background taps simulate a close-button click, so both paths close with the same use
        // case key.
        anchor.setOnDownBackgroundListener { binding.hintContent.hintCloseBtn.performClick() }
        anchor.setOnDownAnchorListener { vm.onAnchorDown() }
        binding.hintContent.hintCloseBtn.apply {
            PressAnimation.animateOnPress(this, pressedAlpha = 0.5f, pressedScale = 0.95f)
            setOnClickListener { vm.close(useCaseKey = state.useCaseKey) }
        }

        FragmentExtensions.act(this).onBackPressedDispatcher.apply {
            addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // The callback removes itself before notifying the view model, so only the first
                // back press is intercepted. It is also bound to the view lifecycle and dropped
                // when the view is destroyed.
                override fun handleOnBackPressed() {
                    remove()
                    vm.onBackPressed()
                }
            })
        }

        anchor.apply {
            anchorDrawable = FragmentExtensions.drawable(this@GenericHintFragment, R.drawable.ic_anchor_circle)
            anchorRadius = FragmentExtensions.dimen(this@GenericHintFragment, dR.dimen.dp24)
            anchorStrokeWidth = FragmentExtensions.dimen(this@GenericHintFragment, dR.dimen.dp2)
            allowTouch = DialogContentLayout.AllowTouch.RECT
        }

        binding.hintContent.apply {
            hintCloseBtn.visibility = View.VISIBLE
            hintTitle.text = getString(state.title)
            hintDescription.text = getString(state.description)
            // Generic hints offer only the close button, so the action button is hidden.
            hintActionButton.apply {
                visibility = View.GONE
            }
        }

        AnchorSlots.attach(
            anchor,
            AnchorSlots.create(
                anchorId = state.leftPanelId,
                anchorGravity = DialogContentLayout.AnchorGravity.BOTTOM_RIGHT,
                dialogPoint = DialogContentLayout.AnchorPoint.TOP_RIGHT,
                marginX = FragmentExtensions.dimen(this, dR.dimen.dp8),
                highlightRadius = FragmentExtensions.dimen(this, dR.dimen.dp12),
                highlightMarginStart = FragmentExtensions.dimen(this, dR.dimen.dp8)
            )
        )
    }
}
