/*
 * Serves as the app's dependency container: the Application implements the dependency interfaces
 * itself and returns itself from every group accessor except the onboarding one. Because of this,
 * a feature's cast of the application context reaches these fields. Services are made once per
 * process. The tab provider, instruments, portfolio manager and analytics are made when the App is
 * built. The onboarding component and prefsProvider are made lazily on first use, and
 * prefsProvider reads Preferences.instance() only then, after Preferences.init in onCreate.
 */
package com.quavenor

import android.app.Application
import android.content.Context
import app.AppDependencies
import app.InstrumentDependencies
import app.PortfolioDependencies
import app.StorageDependencies
import app.TrailingDependencies
import com.quavenor.core.CommonSplitHelper
import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.tabs.TabInfo
import com.quavenor.general_onboarding.di.GeneralOnboardingAppComponent
import com.quavenor.hor.Preferences
import com.quavenor.instruments.TradeRoomInstruments
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.trailing_options.data.TrailingAnalytics
import core.CoreDependencies
import feature.FeatureDependencies
import tabs.TabInfoProvider

class App : Application(), AppDependencies, CoreDependencies, StorageDependencies, FeatureDependencies,
    InstrumentDependencies, PortfolioDependencies, TrailingDependencies {
    private val generalOnboarding by lazy { GeneralOnboardingAppComponent[this] }
    private val prefsProvider by lazy { PrefsProvider(Preferences.instance().sharedPreferences) }

    /** The trade room opens on a trading tab of asset 1 with a binary option selected. */
    private val tabInfoProvider = TabInfoProvider(TabInfo(assetId = 1, isTrading = true))
    /**
     * One TradeRoomInstruments object answers both instrumentRepository and instrumentService, so
     * the two share its state.
     */
    private val instruments = TradeRoomInstruments("binary")
    private val portfolioManager = PortfolioManager()
    private val trailingAnalytics = TrailingAnalytics()

    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
    }

    override fun coreDependencies() = this

    override fun storageDependencies() = this

    override fun generalOnboardingDependencies() = generalOnboarding

    override fun instrumentDependencies() = this

    override fun portfolioDependencies() = this

    override fun trailingDependencies() = this

    /**
     * Reads the private "onboarding" preferences file; the platform returns the same instance for
     * the same name on each call.
     */
    override fun preferences() = getSharedPreferences("onboarding", Context.MODE_PRIVATE)

    override fun prefsProvider() = prefsProvider

    override fun tabInfoProvider() = tabInfoProvider

    override fun features() = CommonSplitHelper.features()

    override fun instrumentRepository() = instruments

    override fun instrumentService() = instruments

    override fun portfolioManager() = portfolioManager

    override fun trailingAnalytics() = trailingAnalytics
}
