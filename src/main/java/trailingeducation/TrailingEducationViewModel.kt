package trailingeducation

import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.InstrumentService
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.trailing_options.data.TrailingAnalytics
import io.reactivex.rxkotlin.subscribeBy
import navigation.NavigationUseCase
import trailingnav.TrailingNavigation
import viewmodels.BaseViewModel

/**
 * The first trailing option education: it selects the trailing instrument, marks the education
 * shown once that is done, and tells analytics; its button sets the trailing selection.
 */
class TrailingEducationViewModel(
    val navigationUseCase: NavigationUseCase<TrailingNavigation>,
    private val instrumentRepository: InstrumentRepository,
    private val instrumentService: InstrumentService,
    prefsProvider: PrefsProvider,
    analytics: TrailingAnalytics
) : BaseViewModel() {

    init {
        addDisposable(
            instrumentRepository.observeInstruments().firstOrError()
                .flatMapCompletable { instrumentService.selectTrailing(it) }
                .subscribeBy(onError = {}, onComplete = { prefsProvider.setTrailingEducationShown() })
        )
        analytics.onEducationShown()
    }

    /** Sets [state], then posts the navigation that [function] picks, whether that worked or not. */
    fun applySelectionState(state: TrailingSelectionState, function: (TrailingNavigation) -> (IQFragment) -> Unit) {
        addDisposable(
            instrumentRepository.observeInstruments().firstOrError()
                .flatMapCompletable { instrumentService.applyTrailingSelection(it, state) }
                .subscribeBy(
                    onError = { navigationUseCase.navigation.postValue(function(navigationUseCase.router)) },
                    onComplete = { navigationUseCase.navigation.postValue(function(navigationUseCase.router)) }
                )
        )
    }
}
