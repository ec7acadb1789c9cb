/*
 * Assembles the general onboarding object graph by hand. App dependencies are split into core,
 * storage, onboarding and feature groups and wrapped in small provider classes. Those providers
 * feed factories for the repository, manager, view models and hint handlers. Each factory is
 * stored on a fresh GeneralOnboardingComponentImpl, and later factories read earlier ones back
 * from its fields, so the assignment order matters. The create overloads resolve AppDependencies
 * from an Android context and always build a new component, so nothing is shared between two
 * calls.
 */
package com.quavenor.general_onboarding.di

import app.AppDependencies
import app.AppDependenciesProvider

import com.quavenor.general_onboarding.ui.trade_room_delegate.IslamicHintActionHandler
import com.quavenor.general_onboarding.ui.trade_room_delegate.IslamicHintActionHandlerFactory
import com.quavenor.general_onboarding.ui.trade_room_delegate.TradeRoomViewModelFactory

import feature.FeatureDependenciesProvider

import generichint.GenericHintViewModelFactory

import intro.IntroViewModelFactory

import manager.OnboardingManager
import manager.OnboardingManagerFactory
import manager.OnboardingStateFactory

import onboarding.GeneralOnboardingComponentImpl
import onboarding.OnboardingViewModelFactoryFactory

import repository.OnboardingRepository
import repository.OnboardingRepositoryFactory

import tooltip.TooltipViewModelFactory

import walkthrough.WalkthroughViewModelFactory

import android.content.Context

import androidx.lifecycle.ViewModelProvider

import dagger.internal.DoubleCheck
import dagger.internal.MapFactory

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import java.util.LinkedHashMap

interface GeneralOnboardingComponent {

    companion object {

        // Wires the component's providers from the app dependencies.
        fun build(deps: AppDependencies): GeneralOnboardingComponentImpl {
            val coreDependencies = deps.coreDependencies()
            val storageDependencies = deps.storageDependencies()
            val onboardingDependencies = deps.generalOnboardingDependencies()
            val featureDependencies = FeatureDependenciesProvider.get(deps)
            val component = GeneralOnboardingComponentImpl()
            component.onboardingDependencyProvider =
                GeneralOnboardingComponentImpl.OnboardingDependencyProvider(onboardingDependencies)
            val storageDependencyProvider =
                GeneralOnboardingComponentImpl.StorageDependencyProvider(storageDependencies)
            // The repository factory is wrapped by DoubleCheck.provider. The wrapped provider, not the bare
            // factory, is both stored on the component and handed to the manager factory, so both
            // go through the same wrapper.
            val repositoryProvider = DoubleCheck.provider<OnboardingRepository>(OnboardingRepositoryFactory(storageDependencyProvider))
            component.repositoryProvider = repositoryProvider
            val managerProvider = DoubleCheck.provider<OnboardingManager>(OnboardingManagerFactory(repositoryProvider))
            component.managerProvider = managerProvider
            val sharedDependencyProvider =
                GeneralOnboardingComponentImpl.OnboardingSharedDependencyProvider(onboardingDependencies)
            // Reads component.onboardingDependencyProvider, which must already be assigned above;
            // building this factory before that assignment would pass in a missing provider.
            component.introViewModelProvider = IntroViewModelFactory(
                component.onboardingDependencyProvider,
                managerProvider,
                sharedDependencyProvider
            )
            val coreDependencyProvider = GeneralOnboardingComponentImpl.CoreDependencyProvider(coreDependencies)
            component.tooltipViewModelProvider = TooltipViewModelFactory(managerProvider, coreDependencyProvider, 0)
            val tradeRoomDependencyProvider =
                GeneralOnboardingComponentImpl.OnboardingTradeRoomDependencyProvider(onboardingDependencies)
            component.tradeRoomDependencyProvider = tradeRoomDependencyProvider
            val hintDependencyProvider =
                GeneralOnboardingComponentImpl.OnboardingHintDependencyProvider(onboardingDependencies)
            component.walkthroughViewModelProvider = WalkthroughViewModelFactory(
                tradeRoomDependencyProvider,
                managerProvider,
                sharedDependencyProvider,
                hintDependencyProvider
            )
            val featureDependencyProvider = GeneralOnboardingComponentImpl.FeatureDependencyProvider(featureDependencies)
            val coreHandlerDependencyProvider =
                GeneralOnboardingComponentImpl.CoreHandlerDependencyProvider(coreDependencies)
            // The handler factory must be assigned before the handler map below reads it back from
            // the field.
            component.islamicHandlerProvider = IslamicHintActionHandlerFactory(
                featureDependencyProvider,
                coreHandlerDependencyProvider,
                sharedDependencyProvider
            )
            // Handlers are keyed by string, and only the single "islamic" entry is registered. The
            // resulting map provider is shared by the trade room and generic hint view model
            // factories.
            val handlers = LinkedHashMap<String, IslamicHintActionHandlerFactory>(2)
            // The field is nullable, so the just-assigned provider is read back with an explicit
            // check that fails fast with a "provider" message.
            val islamicHandlerProvider = component.islamicHandlerProvider
                ?: throw NullPointerException("provider")
            handlers["islamic"] = islamicHandlerProvider
            val handlersProvider = MapFactory.builder<String, IslamicHintActionHandler>(handlers.size)
                .apply { handlers.forEach { (key, provider) -> put(key, provider) } }.build()
            val tradeRoomViewModelProvider = TradeRoomViewModelFactory(
                component.tradeRoomDependencyProvider,
                component.onboardingDependencyProvider,
                handlersProvider,
                component.managerProvider
            )
            val genericHintViewModelProvider =
                GenericHintViewModelFactory(component.managerProvider, handlersProvider, 0)
            // All five view model factories are combined into one wrapped factory provider, which
            // the hint fragment reads to obtain its view model.
            component.viewModelFactoryProvider = DoubleCheck.provider<ViewModelProvider.Factory>(
                OnboardingViewModelFactoryFactory(
                    component.introViewModelProvider,
                    component.tooltipViewModelProvider,
                    component.walkthroughViewModelProvider,
                    tradeRoomViewModelProvider,
                    genericHintViewModelProvider
                )
            )
            component.stateProvider = DoubleCheck.provider<Set<String>>(OnboardingStateFactory(component.repositoryProvider, 0))
            return component
        }

        @Composable
        fun create(): GeneralOnboardingComponent =
            create(LocalContext.current)

        /**
         * Each call resolves dependencies from the context and runs build again, so repeated calls
         * yield separate components with separately wrapped providers.
         */
        fun create(ctx: Context): GeneralOnboardingComponent {
            val deps = AppDependenciesProvider.from(ctx)
            return build(deps)
        }
    }
}
