package com.quavenor.option_pending_orders.common.di

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.quavenor.hor.Preferences
import com.quavenor.option_pending_orders.settings.ui.min_profit.OptionPendingMinProfitViewModel

/** The option pending orders' settings, kept in the app's preferences. */
class OptionPendingOrdersSettings(private val preferences: SharedPreferences) {
    var minProfit: Int
        get() = preferences.getInt(MIN_PROFIT, DEFAULT_MIN_PROFIT)
        set(value) = preferences.edit().putInt(MIN_PROFIT, value).apply()

    private companion object {
        const val MIN_PROFIT = "option_pending_min_profit"
        const val DEFAULT_MIN_PROFIT = 70
    }
}

class OptionPendingOrdersViewModelsFactory(private val settings: OptionPendingOrdersSettings) {
    /** The min profit screen's view model, kept while its composition lives. */
    @Composable
    fun getMinProfitViewModel() = remember { OptionPendingMinProfitViewModel(settings) }
}

interface OptionPendingOrdersComponent {
    fun viewModelsFactory(): OptionPendingOrdersViewModelsFactory

    companion object {
        /** The option pending orders' component, on the app's preferences. */
        fun get(): OptionPendingOrdersComponent = object : OptionPendingOrdersComponent {
            private val factory = OptionPendingOrdersViewModelsFactory(
                OptionPendingOrdersSettings(Preferences.instance().sharedPreferences)
            )

            override fun viewModelsFactory() = factory
        }
    }
}
