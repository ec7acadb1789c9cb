/*
 * Builds a new TrailingEducationViewModel on each create call, pulling each dependency from its
 * Provider at that moment instead of at construction.
 */
package factories

import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.InstrumentService
import com.quavenor.trailing_options.data.TrailingAnalytics
import navigation.NavigationUseCase
import trailingeducation.TrailingEducationViewModel
import trailingnav.TrailingNavigation
import javax.inject.Provider

/** Makes the first trailing education's view model from the component's providers. */
class EducationViewModelCreator(
    private val navigationUseCase: Provider<out NavigationUseCase<TrailingNavigation>>,
    private val instrumentRepository: Provider<InstrumentRepository>,
    private val instrumentService: Provider<InstrumentService>,
    private val prefsProvider: Provider<PrefsProvider>,
    private val analytics: Provider<TrailingAnalytics>,
    kind: Int
) {
    /**
     * Each call asks every provider again, so whether dependencies are shared between view models
     * depends on how those providers are scoped.
     */
    fun create() = TrailingEducationViewModel(
        navigationUseCase.get(), instrumentRepository.get(), instrumentService.get(), prefsProvider.get(), analytics.get()
    )
}
