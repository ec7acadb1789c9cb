/*
 * Exposes the general onboarding dependencies as an app-level component; the companion get
 * operator builds a GeneralOnboardingAppComponentImpl from core dependencies.
 */
package com.quavenor.general_onboarding.di

import core.CoreDependencies

import onboarding.GeneralOnboardingAppComponentImpl
import onboarding.GeneralOnboardingDependencies

interface GeneralOnboardingAppComponent : GeneralOnboardingDependencies {

    companion object {
        operator fun get(coreDependencies: CoreDependencies): GeneralOnboardingAppComponent =
            GeneralOnboardingAppComponentImpl(coreDependencies)
    }
}
