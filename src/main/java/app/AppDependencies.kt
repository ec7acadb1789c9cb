/*
 * Describes, as interfaces, the groups of services that features use, and finds them by casting a
 * context's application to AppDependencies. A caller goes through AppProvider.get or
 * AppDependenciesProvider.from, then a group accessor, then the service itself.
 */
package app

import android.content.Context
import android.content.SharedPreferences
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.InstrumentService
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.trailing_options.data.TrailingAnalytics
import core.CoreDependencies
import onboarding.GeneralOnboardingDependencies

/** The dependency groups that the app hands to its features. */
interface AppDependencies {
    fun coreDependencies(): CoreDependencies

    fun storageDependencies(): StorageDependencies

    fun generalOnboardingDependencies(): GeneralOnboardingDependencies

    fun instrumentDependencies(): InstrumentDependencies

    fun portfolioDependencies(): PortfolioDependencies

    fun trailingDependencies(): TrailingDependencies
}

interface InstrumentDependencies {
    fun instrumentRepository(): InstrumentRepository

    fun instrumentService(): InstrumentService
}

interface PortfolioDependencies {
    fun portfolioManager(): PortfolioManager
}

interface TrailingDependencies {
    fun trailingAnalytics(): TrailingAnalytics
}

/** Where features keep their state. */
interface StorageDependencies {
    fun preferences(): SharedPreferences
}

/**
 * The cast throws ClassCastException unless the Application class implements AppDependencies.
 */
object AppDependenciesProvider {
    /** The app's dependencies: the application of [ctx] holds them. */
    fun from(ctx: Context): AppDependencies = ctx.applicationContext as AppDependencies
}

object AppProvider {
    /**
     * Gives the same result as AppDependenciesProvider.from under a shorter name.
     */
    fun get(ctx: Context) = AppDependenciesProvider.from(ctx)
}
