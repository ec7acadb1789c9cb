package com.quavenor

import android.app.Application
import android.content.Context
import app.AppDependencies
import app.StorageDependencies
import com.quavenor.general_onboarding.di.GeneralOnboardingAppComponent
import com.quavenor.hor.Preferences
import core.CoreDependencies
import feature.FeatureDependencies

class App : Application(), AppDependencies, CoreDependencies, StorageDependencies, FeatureDependencies {
    private val generalOnboarding by lazy { GeneralOnboardingAppComponent[this] }

    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
    }

    override fun coreDependencies() = this

    override fun storageDependencies() = this

    override fun generalOnboardingDependencies() = generalOnboarding

    override fun preferences() = getSharedPreferences("onboarding", Context.MODE_PRIVATE)
}
