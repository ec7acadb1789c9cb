package com.quavenor.core.ui.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import transition.TransitionProvider

open class IQFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {
    /** How the fragment comes in and goes out as a popup; none by default. */
    open val popupTransition: TransitionProvider?
        get() = null

    open fun getTransitionProvider(): TransitionProvider? = popupTransition

    /** Leaves this screen: pops it off the back stack, or removes it when it was not put there. */
    fun close() {
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /** Handles a back press; false lets the activity handle it. */
    open fun onBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (onBackPressed()) return
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        getTransitionProvider()?.let {
            enterTransition = it.enter
            exitTransition = it.exit
        }
    }

    /** Runs each event of [events] on this fragment while its view lives. */
    fun observeEvents(events: LiveData<FragmentEvent>) {
        events.observe(viewLifecycleOwner) { it.run(this) }
    }

    /** Follows each navigation of [navigation] while this fragment's view lives. */
    fun observeNavigation(navigation: LiveData<(IQFragment) -> Unit>) {
        navigation.observe(viewLifecycleOwner) { it(this) }
    }

    /** An observer of a LiveData that hands each value to [block]. */
    class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) = block(value)
    }

    /** An observer that hands each value to [block]. */
    class ObserverWrapper<T>(private val block: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) = block(value)
    }
}

/** Something a view model asks its fragment to do. */
fun interface FragmentEvent {
    fun run(fragment: Fragment)
}

/** Carries a view model's events to its fragment. */
class EventsDelegate {
    private val _events = MutableLiveData<FragmentEvent>()
    val events: LiveData<FragmentEvent> = _events

    fun post(event: FragmentEvent) {
        _events.value = event
    }
}
