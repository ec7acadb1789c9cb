/*
 * Keeps the min profit in Compose state seeded from the settings. onChange writes the settings and
 * the state together and queues a Saved effect for the screen, and onShown reads the settings
 * again.
 */
package com.quavenor.option_pending_orders.settings.ui.min_profit

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quavenor.core.ui.fragment.EventsDelegate
import com.quavenor.core.ui.fragment.EventsViewModel
import com.quavenor.option_pending_orders.common.di.OptionPendingOrdersSettings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import navigation.navigatorOf

/** The min profit setting in percent, [STEP] at a time between 0 and 100; each change is kept and reported. */
class OptionPendingMinProfitViewModel(private val settings: OptionPendingOrdersSettings) : EventsViewModel {
    override val delegate = EventsDelegate()

    var minProfit by mutableStateOf(settings.minProfit)
        private set

    /**
     * Buffered, so trySend does not wait for a collector; an effect sent before the screen
     * collects stays in the buffer until it does.
     */
    private val effectChannel = Channel<Effect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    /** Back leaves the screen. */
    val onBack: () -> Unit = { delegate.post { navigatorOf(it).popBackStack() } }

    fun onShown() {
        minProfit = settings.minProfit
    }

    fun onChange(steps: Int) {
        // E.g. 98 + 1 × 5 = 103 is coerced to 100; at 100 a further raise still gives 100 and
        // returns early, saving and reporting nothing.
        val value = (minProfit + steps * STEP).coerceIn(0, 100)
        if (value == minProfit) return
        settings.minProfit = value
        minProfit = value
        effectChannel.trySend(Effect.Saved(value))
    }

    sealed class Effect {
        data class Saved(val minProfit: Int) : Effect()
    }

    companion object {
        const val STEP = 5
    }
}
