/*
 * Shows the first-version trailing education hint as a popup fragment with a single
 * acknowledgement button. On view creation it builds the component and gets a
 * TrailingEducationViewModel from the component's factory. It wires the button to reset the
 * trailing selection to NONE and then close through the router. Navigation commands from the view
 * model's use case are observed by the fragment so that they are carried out.
 */
package com.quavenor.dialog.trailingoption.version1

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.quavenor.R
import com.quavenor.core.ui.PressAnimation
import com.quavenor.core.ui.animation.transitions.FragmentTransitionProvider
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.dialog.trailingoption.di.TrailingOptionComponent
import com.quavenor.instruments.dir.TrailingSelectionState
import coreext.ViewClickListener
import extensions.FragmentExtensions
import databinding.TrailingEducationHintBinding
import navigator.NavEntryFactory
import trailingdi.TrailingOptionComponentImpl
import trailingeducation.TrailingEducationViewModel
import transition.TransitionProvider

class TrailingEducationHint : IQFragment(R.layout.fragment_trailing_education_hint) {
    companion object {
        fun navEntry(): NavigatorEntry =
            NavEntryFactory.create(TrailingEducationHint::class, NavigatorEntry, TrailingEducationHint::class.java, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = TrailingEducationHintBinding.bind(view)

        // The cast is needed because the TrailingOptionComponent interface does not expose
        // viewModelFactory. A new component is built every time the view is created.
        val factory = (TrailingOptionComponent.get(FragmentExtensions.ctx(this)) as TrailingOptionComponentImpl)
            .viewModelFactory()
        // Scoped to this fragment's own store, so the view model lives only as long as this
        // fragment.
        val vm = ViewModelProvider(viewModelStore, factory)[TrailingEducationViewModel::class.java]

        binding.hintActionButton.text = getString(R.string.got_it)
        PressAnimation.animateOnPress(binding.hintActionButton, 0.5f, 0.95f)

        binding.hintActionButton.setOnClickListener(object : ViewClickListener(0) {
            override fun onViewClick(v: View) {
                vm.applySelectionState(TrailingSelectionState.NONE) { it.close() }
            }
        })

        observeNavigation(vm.navigationUseCase.navigation)
    }

    /**
     * Uses the popup transition, so the hint enters and leaves like a popup.
     */
    override fun getTransitionProvider(): TransitionProvider? = FragmentTransitionProvider.getPopupProvider(this)
}
