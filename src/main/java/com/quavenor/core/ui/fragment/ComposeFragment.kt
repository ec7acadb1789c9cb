package com.quavenor.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/** The fragment that a composition runs in. */
val LocalFragment = staticCompositionLocalOf<Fragment> { error("No fragment") }

/** A fragment whose view is the Compose [Content]. */
abstract class ComposeFragment : IQFragment() {

    @Composable
    abstract fun Content()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent { CompositionLocalProvider(LocalFragment provides this@ComposeFragment) { this@ComposeFragment.Content() } }
        }
}

/** A view model that asks its fragment to do things through [delegate]. */
interface EventsViewModel {
    val delegate: EventsDelegate
}

/** Runs [viewModel]'s events on the fragment of this composition while it is shown. */
@Composable
fun BindViewModel(viewModel: EventsViewModel) {
    val fragment = LocalFragment.current
    DisposableEffect(viewModel) {
        val observer = Observer<FragmentEvent> { it.run(fragment) }
        viewModel.delegate.events.observeForever(observer)
        onDispose { viewModel.delegate.events.removeObserver(observer) }
    }
}
