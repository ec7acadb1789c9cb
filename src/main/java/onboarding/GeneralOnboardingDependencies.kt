package onboarding

import com.quavenor.general_onboarding.di.GeneralOnboardingAppComponent
import core.CoreDependencies

/** What the general onboarding needs from the app. */
interface GeneralOnboardingDependencies

/** The app-level onboarding component, built on [coreDependencies]. */
class GeneralOnboardingAppComponentImpl(val coreDependencies: CoreDependencies) : GeneralOnboardingAppComponent
