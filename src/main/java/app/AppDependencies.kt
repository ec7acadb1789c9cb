package app

import android.content.Context
import android.content.SharedPreferences
import core.CoreDependencies
import onboarding.GeneralOnboardingDependencies

/** The dependency groups that the app hands to its features. */
interface AppDependencies {
    fun coreDependencies(): CoreDependencies

    fun storageDependencies(): StorageDependencies

    fun generalOnboardingDependencies(): GeneralOnboardingDependencies
}

/** Where features keep their state. */
interface StorageDependencies {
    fun preferences(): SharedPreferences
}

object AppDependenciesProvider {
    /** The app's dependencies: the application of [ctx] holds them. */
    fun from(ctx: Context): AppDependencies = ctx.applicationContext as AppDependencies
}
