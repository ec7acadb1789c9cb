/*
 * A view model for a generic onboarding hint, and a factory that builds it from providers. Every
 * way out pops the hint's screen off its parent's back stack through an events delegate. Only
 * close first passes the use case key to the manager.
 */
package generichint

import androidx.lifecycle.ViewModel
import com.quavenor.core.ui.fragment.EventsDelegate
import com.quavenor.general_onboarding.ui.trade_room_delegate.IslamicHintActionHandler
import dagger.internal.Provider
import manager.OnboardingManager
import navigation.navigatorOf

/** A generic onboarding hint: each way out dismisses it; the close button also marks it closed. */
class GenericHintViewModel(
    private val manager: OnboardingManager,
    val hintHandlers: Map<String, IslamicHintActionHandler>
) : ViewModel() {
    val delegate = EventsDelegate()

    fun close(useCaseKey: String) {
        manager.onHintClosed(useCaseKey)
        dismiss()
    }

    fun onAnchorDown() = dismiss()

    fun onBackPressed() = dismiss()

    /**
     * The pop runs inside the delegate's posted block, which receives the fragment whose parent
     * manager is popped.
     */
    private fun dismiss() = delegate.post { navigatorOf(it).popBackStack() }
}

class GenericHintViewModelFactory(
    private val manager: Provider<OnboardingManager>,
    private val handlers: Provider<Map<String, IslamicHintActionHandler>>,
    kind: Int
) : Provider<GenericHintViewModel> {
    /**
     * Each get builds a new view model from the values the providers give at that moment.
     */
    override fun get() = GenericHintViewModel(manager.get(), handlers.get())
}
