/*
 * Assembles a trailing-option dependency component, pulling dependency groups from the application
 * and handing them to two view-model creators. Both creators share the same navigation use case,
 * instrument repository, instrument service, prefs provider and analytics objects, so navigation
 * posted through either goes through one router. The returned value is the concrete
 * implementation, which callers cast back to reach its factory.
 */
package com.quavenor.dialog.trailingoption.di

import android.content.Context
import app.AppProvider
import factories.EducationViewModelCreator
import inject.CachedProvider
import navigation.NavigationUseCaseProvider
import trailingdi.NewEducationCreatorFactory
import trailingdi.TrailingOptionComponentImpl
import trailingnav.TrailingRouter
import trailingpanel.NewEducationViewModelCreator

interface TrailingOptionComponent {

    companion object {
        // Builds the component by hand from the app-level dependencies
        fun get(ctx: Context): TrailingOptionComponent {
            val app = AppProvider.get(ctx)
            val coreDependencies = app.coreDependencies()
            val instrumentDependencies = app.instrumentDependencies()
            val portfolioDependencies = app.portfolioDependencies()
            val trailingDependencies = app.trailingDependencies()
            // A fresh component is built on every call, so each caller gets its own creators and
            // its own navigation use case.
            val component = TrailingOptionComponentImpl()
            // The router is fixed to the default here; no caller can supply another one.
            val router: TrailingRouter = TrailingRouter.Default
            val navigationUseCase = NavigationUseCaseProvider(router)
            val instrumentRepository = TrailingOptionComponentImpl.GetInstrumentRepository(instrumentDependencies)
            val instrumentService = TrailingOptionComponentImpl.GetInstrumentService(instrumentDependencies)
            val prefsProvider = TrailingOptionComponentImpl.GetPrefsProvider(coreDependencies)
            val analytics = TrailingOptionComponentImpl.GetTrailingAnalytics(trailingDependencies)
            component.educationViewModelCreator =
                EducationViewModelCreator(navigationUseCase, instrumentRepository, instrumentService, prefsProvider, analytics, 1)
            val portfolioManager = TrailingOptionComponentImpl.GetPortfolioManager(portfolioDependencies)
            val tabInfoProvider = TrailingOptionComponentImpl.GetTabInfoProvider(coreDependencies)
            val features = TrailingOptionComponentImpl.GetFeatures(coreDependencies)
            val creator = NewEducationViewModelCreator(
                navigationUseCase,
                instrumentRepository,
                instrumentService,
                portfolioManager,
                tabInfoProvider,
                prefsProvider,
                features,
                analytics
            )
            // Only the newer creator is wrapped in CachedProvider; the older creator is assigned
            // directly.
            component.newEducationCreator = CachedProvider.of(NewEducationCreatorFactory(creator))
            return component
        }
    }
}
