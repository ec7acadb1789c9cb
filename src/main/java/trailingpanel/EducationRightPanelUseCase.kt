/*
 * Holds the right panel's education flag and builds the new trailing education view model.
 * NewEducationViewModelCreator keeps only providers and calls get on each one inside create. Every
 * create therefore reads the dependencies anew and passes them, with the given panel use case, in
 * the constructor order shown.
 */
package trailingpanel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavenor.core.Features
import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.dialog.trailingoption.version2.TrailingNewEducationViewModel
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.InstrumentService
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.trailing_options.data.TrailingAnalytics
import navigation.NavigationUseCase
import tabs.TabInfoProvider
import trailingnav.TrailingNavigation
import javax.inject.Provider

/** Whether the trailing education shows on the right panel; kept by the screen that owns the panel. */
class EducationRightPanelUseCase : ViewModel() {
    /**
     * Starts with no value, so observers see nothing until it is set; TrailingRouter.Default's
     * showEducation sets it to true on the owner's instance.
     */
    val isShown = MutableLiveData<Boolean>()
}

/** Makes the new trailing education's view model from the component's providers. */
class NewEducationViewModelCreator(
    private val navigationUseCase: Provider<out NavigationUseCase<TrailingNavigation>>,
    private val instrumentRepository: Provider<InstrumentRepository>,
    private val instrumentService: Provider<InstrumentService>,
    private val portfolioManager: Provider<PortfolioManager>,
    private val tabInfoProvider: Provider<TabInfoProvider>,
    private val prefsProvider: Provider<PrefsProvider>,
    private val features: Provider<Features>,
    private val analytics: Provider<TrailingAnalytics>
) {
    /**
     * The use case comes from the caller rather than a provider, so the view model works on the
     * same panel state as the screen that owns the panel.
     */
    fun create(useCase: EducationRightPanelUseCase) = TrailingNewEducationViewModel(
        useCase, navigationUseCase.get(), instrumentRepository.get(),
        instrumentService.get(), portfolioManager.get(), tabInfoProvider.get(), prefsProvider.get(), features.get(),
        analytics.get()
    )
}
