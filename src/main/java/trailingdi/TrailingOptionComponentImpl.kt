/*
 * Wires the trailing option's view models. ViewModelFactory builds the first education view model
 * through educationViewModelCreator, or a fresh right panel use case. NewEducationViewModelFactory
 * builds the new education view model from a use case that its owner already holds, by way of
 * newEducationCreator. Both lateinit creators must be set before a create that needs them runs.
 * Each nested Get class adapts one dependency interface into a javax.inject Provider that asks the
 * dependencies again on every get.
 */
package trailingdi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.InstrumentDependencies
import app.PortfolioDependencies
import app.TrailingDependencies
import com.quavenor.dialog.trailingoption.di.TrailingOptionComponent
import com.quavenor.dialog.trailingoption.version2.TrailingNewEducationViewModel
import core.CoreDependencies
import factories.EducationViewModelCreator
import trailingeducation.TrailingEducationViewModel
import trailingpanel.EducationRightPanelUseCase
import trailingpanel.NewEducationViewModelCreator
import javax.inject.Provider

/** The trailing option's view model makers, as TrailingOptionComponent.get wires them. */
class TrailingOptionComponentImpl : TrailingOptionComponent {
    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException,
     * so both must be set before the factories are used.
     */
    lateinit var educationViewModelCreator: EducationViewModelCreator
    lateinit var newEducationCreator: Provider<NewEducationViewModelCreator>

    /**
     * Each call makes a new inner factory bound to this component, so it reads the creators as
     * they are when create runs.
     */
    fun viewModelFactory() = ViewModelFactory()

    /** Makes the first education's view model and the right panel's education use case. */
    inner class ViewModelFactory : ViewModelProvider.Factory {
        // Matching is by exact class, so a subclass or any other class falls to the else branch
        // and throws. The cast is unchecked, but each branch builds exactly the class it matched.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            TrailingEducationViewModel::class.java -> educationViewModelCreator.create() as T
            EducationRightPanelUseCase::class.java -> EducationRightPanelUseCase() as T
            else -> throw IllegalArgumentException("Unknown view model $modelClass")
        }

        // Takes the creator from the provider on each call and passes it the caller's use case, so
        // the new view model shares that panel state.
        fun newEducationViewModel(useCase: EducationRightPanelUseCase) = newEducationCreator.get().create(useCase)
    }

    /**
     * Reads the repository from deps each time get is called; the Get providers below follow the
     * same pattern.
     */
    class GetInstrumentRepository(private val deps: InstrumentDependencies) : Provider<com.quavenor.instruments.InstrumentRepository> {
        override fun get() = deps.instrumentRepository()
    }

    class GetInstrumentService(private val deps: InstrumentDependencies) : Provider<com.quavenor.instruments.InstrumentService> {
        override fun get() = deps.instrumentService()
    }

    class GetPrefsProvider(private val deps: CoreDependencies) : Provider<com.quavenor.core.data.prefs.PrefsProvider> {
        override fun get() = deps.prefsProvider()
    }

    class GetTrailingAnalytics(private val deps: TrailingDependencies) : Provider<com.quavenor.trailing_options.data.TrailingAnalytics> {
        override fun get() = deps.trailingAnalytics()
    }

    class GetPortfolioManager(private val deps: PortfolioDependencies) : Provider<com.quavenor.portfolio.PortfolioManager> {
        override fun get() = deps.portfolioManager()
    }

    class GetTabInfoProvider(private val deps: CoreDependencies) : Provider<tabs.TabInfoProvider> {
        override fun get() = deps.tabInfoProvider()
    }

    class GetFeatures(private val deps: CoreDependencies) : Provider<com.quavenor.core.Features> {
        override fun get() = deps.features()
    }
}

/** Hands on the new education's creator. */
class NewEducationCreatorFactory(private val creator: NewEducationViewModelCreator) : Provider<NewEducationViewModelCreator> {
    /**
     * Returns the same creator instance on every get.
     */
    override fun get() = creator
}

/** Makes the new education's view model with the owner's right panel [useCase]. */
class NewEducationViewModelFactory(
    private val factory: TrailingOptionComponentImpl.ViewModelFactory,
    private val useCase: EducationRightPanelUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        TrailingNewEducationViewModel::class.java -> factory.newEducationViewModel(useCase) as T
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    }
}
