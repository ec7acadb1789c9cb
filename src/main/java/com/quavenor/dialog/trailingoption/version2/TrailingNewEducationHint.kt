/*
 * Shows the second-version trailing education hint, whose text and close button follow the state
 * of a TrailingNewEducationViewModel. The panel use case comes from the store of the owner
 * returned by FragmentExtensions.viewModelOwner, so it can outlive and be shared beyond this
 * fragment. The view model itself is scoped to this fragment and built by a factory that receives
 * that use case. Pressing close marks the panel hidden, resets the trailing selection to NONE, and
 * closes through the router once the selection call ends.
 */
package com.quavenor.dialog.trailingoption.version2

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
import databinding.TrailingNewEducationHintBinding
import navigator.NavEntryFactory
import trailingdi.NewEducationViewModelFactory
import trailingdi.TrailingOptionComponentImpl
import trailingpanel.EducationRightPanelUseCase
import transition.TransitionProvider

class TrailingNewEducationHint : IQFragment(R.layout.fragment_trailing_education_hint_new) {
    companion object {
        fun navEntry(): NavigatorEntry =
            NavEntryFactory.create(TrailingNewEducationHint::class, NavigatorEntry, TrailingNewEducationHint::class.java, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = TrailingNewEducationHintBinding.bind(view)

        val provider = (TrailingOptionComponent.get(FragmentExtensions.ctx(this)) as TrailingOptionComponentImpl)
            .viewModelFactory()
        val owner = FragmentExtensions.viewModelOwner(this)
        val useCase = ViewModelProvider(owner.viewModelStore, provider)[EducationRightPanelUseCase::class.java]
        // NewEducationViewModelFactory gets both the component factory and the already resolved
        // panel use case.
        val vm = ViewModelProvider(viewModelStore, NewEducationViewModelFactory(provider, useCase))[TrailingNewEducationViewModel::class.java]
        vm.state.observe(viewLifecycleOwner) { state ->
            binding.hintText.text = if (state.text != 0) getString(state.text) else ""
            // Only the STEP2 state sets isCloseVisible, so the button stays gone during STEP1.
            binding.hintCloseBtn.visibility = if (state.isCloseVisible) View.VISIBLE else View.GONE
        }

        PressAnimation.animateOnPress(binding.hintCloseBtn, 0.5f, 0.95f)

        binding.hintCloseBtn.setOnClickListener(object : ViewClickListener(0) {
            override fun onViewClick(v: View) {
                // postValue hands the false to the main thread later rather than setting it at
                // once.
                vm.educationRightPanelUseCase.isShown.postValue(false)
                // The view model posts the close both on completion and on error, so the hint
                // closes even if the selection call fails.
                vm.applySelectionState(TrailingSelectionState.NONE) { it.close() }
            }
        })

        observeNavigation(vm.navigationUseCase.navigation)
    }

    override fun getTransitionProvider(): TransitionProvider? = FragmentTransitionProvider.getPopupProvider(this)
}
