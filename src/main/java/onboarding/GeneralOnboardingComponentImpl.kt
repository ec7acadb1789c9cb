/*
 * Holds the general onboarding's dependency graph as provider fields, plus the view model factory
 * that its screens use. Each DependencyProvider subclass wraps one dependency object and hands it
 * back on every get, giving each group a typed entry point. The lateinit fields must be assigned
 * before they are read, or Kotlin throws UninitializedPropertyAccessException.
 * OnboardingViewModelFactoryFactory turns a provider of GenericHintViewModel into a
 * ViewModelProvider.Factory that knows only that one class.
 */
package onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.StorageDependencies
import com.quavenor.general_onboarding.di.GeneralOnboardingComponent
import com.quavenor.general_onboarding.ui.trade_room_delegate.IslamicHintActionHandlerFactory
import com.quavenor.general_onboarding.ui.trade_room_delegate.TradeRoomViewModelFactory
import core.CoreDependencies
import dagger.internal.Provider
import feature.FeatureDependencies
import generichint.GenericHintViewModel
import intro.IntroViewModelFactory
import manager.OnboardingManager
import repository.OnboardingRepository
import tooltip.TooltipViewModelFactory
import walkthrough.WalkthroughViewModelFactory

/** The general onboarding's providers, as GeneralOnboardingComponent.build wires them. */
class GeneralOnboardingComponentImpl : GeneralOnboardingComponent {
    lateinit var onboardingDependencyProvider: OnboardingDependencyProvider
    lateinit var repositoryProvider: Provider<OnboardingRepository>
    lateinit var managerProvider: Provider<OnboardingManager>
    lateinit var introViewModelProvider: IntroViewModelFactory
    lateinit var tooltipViewModelProvider: TooltipViewModelFactory
    lateinit var tradeRoomDependencyProvider: OnboardingTradeRoomDependencyProvider
    lateinit var walkthroughViewModelProvider: WalkthroughViewModelFactory
    /**
     * Nullable, unlike the lateinit fields, so reading it before assignment gives null rather than
     * an exception.
     */
    var islamicHandlerProvider: IslamicHintActionHandlerFactory? = null
    lateinit var viewModelFactoryProvider: Provider<ViewModelProvider.Factory>
    lateinit var stateProvider: Provider<Set<String>>

    /** Hands on one group of dependencies. */
    open class DependencyProvider<D>(private val dependencies: D) : Provider<D> {
        // Returns the same instance on each call rather than building a new one.
        override fun get() = dependencies
    }

    /**
     * These subclasses differ only by name and wrapped type, so providers of the same dependencies
     * can be told apart by class.
     */
    class OnboardingDependencyProvider(deps: GeneralOnboardingDependencies) : DependencyProvider<GeneralOnboardingDependencies>(deps)
    class OnboardingSharedDependencyProvider(deps: GeneralOnboardingDependencies) : DependencyProvider<GeneralOnboardingDependencies>(deps)
    class OnboardingTradeRoomDependencyProvider(deps: GeneralOnboardingDependencies) : DependencyProvider<GeneralOnboardingDependencies>(deps)
    class OnboardingHintDependencyProvider(deps: GeneralOnboardingDependencies) : DependencyProvider<GeneralOnboardingDependencies>(deps)
    class StorageDependencyProvider(deps: StorageDependencies) : DependencyProvider<StorageDependencies>(deps)
    class CoreDependencyProvider(deps: CoreDependencies) : DependencyProvider<CoreDependencies>(deps)
    class CoreHandlerDependencyProvider(deps: CoreDependencies) : DependencyProvider<CoreDependencies>(deps)
    class FeatureDependencyProvider(deps: FeatureDependencies) : DependencyProvider<FeatureDependencies>(deps)
}

/**
 * The onboarding's view model factory. Of its view models only the generic hint's is in this version;
 * the intro, tooltip, walkthrough and trade room factories are held for theirs.
 */
class OnboardingViewModelFactoryFactory(
    val intro: IntroViewModelFactory,
    val tooltip: TooltipViewModelFactory,
    val walkthrough: WalkthroughViewModelFactory,
    val tradeRoom: TradeRoomViewModelFactory,
    private val genericHint: Provider<GenericHintViewModel>
) : Provider<ViewModelProvider.Factory> {
    /**
     * Each get makes a new factory object, but all of them share the one genericHint provider.
     */
    override fun get() = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // The unchecked cast holds because the class matched exactly; asking for a subclass or
            // any other class, such as the intro's, throws IllegalArgumentException.
            GenericHintViewModel::class.java -> genericHint.get() as T
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        }
    }
}
