/*
 * Drives the second-version trailing education: it decides whether to show it, moves the hint from
 * step 1 to step 2, and exposes hint state and navigation. With the "trailing-improvements" toggle
 * on, init only posts a close. Otherwise it highlights the trailing option, selects trailing on
 * the first instruments emission, and records the education as shown when that succeeds. It also
 * listens for events that advance the step. The step sits in a processor that starts at STEP1, and
 * state re-reads it each time the instrument type changes.
 */
package com.quavenor.dialog.trailingoption.version2

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.quavenor.R
import com.quavenor.core.Features
import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.rx.IQBehaviorProcessor
import com.quavenor.core.rx.toLiveData
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.instruments.InstrumentRepository
import com.quavenor.instruments.InstrumentService
import com.quavenor.instruments.InstrumentState
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.trailing_options.data.TrailingAnalytics
import featureflags.FeatureToggles
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxkotlin.subscribeBy
import navigation.NavigationHost
import navigation.NavigationUseCase
import tabs.TabInfoProvider
import trailingnav.TrailingNavigation
import trailingpanel.EducationRightPanelUseCase
import viewmodels.BaseViewModel

class TrailingNewEducationViewModel(
    val educationRightPanelUseCase: EducationRightPanelUseCase,
    val navigationUseCase: NavigationUseCase<TrailingNavigation>,
    val instrumentRepository: InstrumentRepository,
    val instrumentManager: InstrumentService,
    val portfolioManager: PortfolioManager,
    val tabInfoProvider: TabInfoProvider,
    val prefsProvider: PrefsProvider,
    val features: Features,
    analytics: TrailingAnalytics
) : BaseViewModel(), NavigationHost {

    /**
     * Starts at STEP1. Either a trailing selection or open positions on the first trading tab
     * moves it to STEP2, and nothing here moves it back.
     */
    val stepSubject: IQBehaviorProcessor<Step> = IQBehaviorProcessor.create(Step.STEP1)

    /**
     * Only InstrumentState emissions count. Because of distinctUntilChanged, the step stream is
     * re-subscribed only when the instrument type changes.
     */
    val state: LiveData<State> = instrumentRepository.observeInstruments()
        .filter { it is InstrumentState }
        .cast(InstrumentState::class.java)
        .map { it.instrumentType }
        .distinctUntilChanged()
        .switchMap {
            // The instrument type is not used in the mapping; it only restarts the step stream.
            // For example, STEP2 yields apply_sl_auto with the close button visible.
            stepSubject.map { step ->
                if (step == Step.STEP1) State(R.string.apply_sl) else State(R.string.apply_sl_auto, true)
            }
        }
        .toLiveData()

    init {
        if (FeatureToggles.isEnabled(features, "trailing-improvements")) {
            // for improvements case the education is not shown
            navigationUseCase.navigation.postValue(navigationUseCase.router.close())
        } else {
            // Highlights first, then shows the education screen once the selection call ends,
            // whether it succeeds or fails.
            applySelectionState(TrailingSelectionState.HIGHLIGHT) { it.showEducation() }

            // Any emission with trailing selected pushes STEP2, and repeats push STEP2 again. An
            // error ends this subscription silently.
            addDisposable(
                instrumentRepository.observeInstruments()
                    .filter { it is InstrumentState }
                    .cast(InstrumentState::class.java)
                    .filter { it.isTrailingSelected }
                    .subscribeBy(
                        onError = {},
                        onNext = { stepSubject.onNext(Step.STEP2) }
                    )
            )

            // Takes only the first instruments emission (index 0) and selects trailing on it. The
            // education is marked as shown only if that completes.
            addDisposable(
                SingleFlatMapCompletable(FlowableElementAtSingle(instrumentRepository.observeInstruments(), 0, null)) { instruments ->
                    instrumentManager.selectTrailing(instruments)
                }.subscribeBy(
                    onError = {},
                    onComplete = { prefsProvider.setTrailingEducationShown() }
                )
            )

            // Waits for the first trading tab. If that tab has open positions, the step advances
            // to STEP2 right away.
            addDisposable(
                SingleFlatMap(FlowableElementAtSingle(tabInfoProvider.observeTabInfo().filter { it.isTrading }, 0, null)) { tab ->
                    portfolioManager.hasOpenPositions(tab)
                }.subscribeBy(
                    onError = {},
                    onSuccess = { hasPositions -> if (hasPositions) stepSubject.onNext(Step.STEP2) }
                )
            )

            // Recorded only in the non-improvements branch.
            analytics.onEducationShown()
        }
    }

    fun applySelectionState(
        state: TrailingSelectionState,
        function: (TrailingNavigation) -> (IQFragment) -> Unit
    ) {
        // Uses only the first instruments emission, so later instrument changes do not re-apply
        // the state.
        val completable = SingleFlatMapCompletable(FlowableElementAtSingle(instrumentRepository.observeInstruments(), 0, null)) { instruments ->
            instrumentManager.applyTrailingSelection(instruments, state)
        }
        // Both outcomes post the same navigation. The function is given the router and returns the
        // fragment action to post.
        addDisposable(
            completable.subscribeBy(
                onError = { navigationUseCase.navigation.postValue(function(navigationUseCase.router)) },
                onComplete = { navigationUseCase.navigation.postValue(function(navigationUseCase.router)) }
            )
        )
    }

    /**
     * Satisfies NavigationHost by exposing the use case's navigation LiveData.
     */
    override fun navigation(): LiveData<(IQFragment) -> Unit> = navigationUseCase.navigation

    enum class Step {
        STEP1,
        STEP2
    }

    /**
     * Defaults give no text and a hidden close button.
     */
    data class State(
        @StringRes
        val text: Int = 0,

        val isCloseVisible: Boolean = false
    )
}
