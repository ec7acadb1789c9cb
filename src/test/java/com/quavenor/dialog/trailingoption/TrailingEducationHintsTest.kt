/*
 * Robolectric tests drive the two trailing education hints through a real activity and its
 * fragment manager, then check the instrument trailing selection, the shown preference, the
 * right-panel flag and the tracked events. Each UI test opens a hint from its NavigatorEntry with
 * open(), which commits a back-stack transaction and drains the main looper so the view exists
 * before any assertion. Setup routes Rx io work to the trampoline scheduler so service and
 * repository calls finish on the calling thread, and clears the shared event list. The apply-step
 * test builds the view model by hand around a delegating InstrumentService whose selectTrailing
 * never completes.
 */
package com.quavenor.dialog.trailingoption

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.AppProvider
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.CommonSplitHelper
import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.tabs.TabInfo
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.dialog.trailingoption.version1.TrailingEducationHint
import com.quavenor.dialog.trailingoption.version2.TrailingNewEducationHint
import com.quavenor.dialog.trailingoption.version2.TrailingNewEducationViewModel
import com.quavenor.hor.Preferences
import com.quavenor.instruments.InstrumentService
import com.quavenor.instruments.InstrumentState
import com.quavenor.instruments.TradeRoomInstruments
import com.quavenor.instruments.dir.TrailingSelectionState
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.trailing_options.data.TrailingAnalytics
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import navigation.NavigationUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabInfoProvider
import tracking.EventTracker
import trailingnav.TrailingRouter
import trailingpanel.EducationRightPanelUseCase

@RunWith(RobolectricTestRunner::class)
class TrailingEducationHintsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up
     * activity and the dependencies taken from it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val app = AppProvider.get(activity).instrumentDependencies()
    /**
     * Key read from the shared preferences to tell whether opening a hint stored the education as
     * shown.
     */
    private val educationShown = PrefsProvider.TRAILING_EDUCATION_SHOWN

    @Before
    fun trampoline() {
        // With the trampoline scheduler, io work runs on the calling thread, so blockingAwait and
        // blockingFirst return without waiting on another thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // EventTracker.events is shared across tests; clearing it makes every event assertion see
        // only the current test's events.
        EventTracker.events.clear()
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * Fragment commits and click handlers post work to the main looper; nothing they queue runs
     * until this drains it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(entry: NavigatorEntry): Fragment {
        val hint = entry.createFragment(activity)
        // commit() is asynchronous, so the fragment is attached only by the idle() call below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, hint, entry.tag)
            .addToBackStack(entry.tag).commit()
        idle()
        return hint
    }

    /**
     * Reads the current instrument state on each call, so an assertion made after a click sees the
     * updated selection.
     */
    private fun instruments() = app.instrumentRepository().observeInstruments().blockingFirst()

    /**
     * True while any fragment is attached, which works because each test adds only the hint
     * itself.
     */
    private fun shown() = activity.supportFragmentManager.fragments.isNotEmpty()

    /**
     * Activity-scoped, so repeated calls within one test return the same
     * EducationRightPanelUseCase instance.
     */
    private fun rightPanel() = ViewModelProvider(activity)[EducationRightPanelUseCase::class.java]

    @Test
    fun firstHintSelectsTrailingAndItsButtonClearsTheHighlightAndCloses() {
        // Starts from a highlighted selection; the assertions below show that opening the first
        // hint turns trailing fully selected, writes the shown flag and logs exactly one
        // education_shown event.
        app.instrumentService().applyTrailingSelection(instruments(), TrailingSelectionState.HIGHLIGHT).blockingAwait()
        val view = open(TrailingEducationHint.navEntry()).requireView()
        val button = view.findViewById<TextView>(R.id.hint_action_button)!!
        assertEquals("Got it", button.text)
        assertTrue(instruments().isTrailingSelected)
        assertTrue(Preferences.instance().sharedPreferences.getBoolean(educationShown, false))
        assertEquals(listOf(Event("trailing", "education_shown")), EventTracker.events)

        // The "Got it" button drops the selection to NONE and removes the hint.
        button.performClick()
        idle()
        assertEquals(TrailingSelectionState.NONE, instruments().trailingSelection)
        assertFalse(shown())
    }

    @Test
    fun newHintShowsTheAutoTextOnceTrailingIsSelectedAndCloseHidesThePanel() {
        // Opened with no prior selection; opening alone moves the selection to HIGHLIGHT and sets
        // the right panel shown.
        val view = open(TrailingNewEducationHint.navEntry()).requireView()
        assertEquals("The stop loss now follows the price automatically", view.findViewById<TextView>(R.id.hint_text)!!.text)
        val close = view.findViewById<View>(R.id.hint_close_btn)!!
        assertEquals(View.VISIBLE, close.visibility)
        assertEquals(TrailingSelectionState.HIGHLIGHT, instruments().trailingSelection)
        assertEquals(true, rightPanel().isShown.value)

        // Close reverses both effects: the panel flag goes false, the selection returns to NONE
        // and the fragment is removed.
        close.performClick()
        idle()
        assertEquals(false, rightPanel().isShown.value)
        assertEquals(TrailingSelectionState.NONE, instruments().trailingSelection)
        assertFalse(shown())
    }

    /**
     * Builds the view model around the given service, instruments and tab; every other dependency
     * is a fresh instance.
     */
    private fun newViewModel(instrumentService: InstrumentService, instruments: TradeRoomInstruments, tab: TabInfo) =
        TrailingNewEducationViewModel(
            EducationRightPanelUseCase(), NavigationUseCase(TrailingRouter.Default), instruments, instrumentService,
            PortfolioManager(), TabInfoProvider(tab), PrefsProvider(Preferences.instance().sharedPreferences),
            CommonSplitHelper.features(), TrailingAnalytics()
        )

    @Test
    fun newHintStaysOnTheApplyStepUntilTheTradingTabHasAnOpenPosition() {
        val instruments = TradeRoomInstruments("binary")
        // The trade room has not selected trailing yet.
        val pending = object : InstrumentService by instruments {
            // Only selectTrailing is overridden; Completable.never() never terminates, so the
            // selection stays pending and every other call delegates to instruments.
            override fun selectTrailing(instruments: InstrumentState) = Completable.never()
        }
        // The backend holds no position on asset 1 and one on asset 2.
        val noPositions = newViewModel(pending, instruments, TabInfo(assetId = 1, isTrading = true))
        // observeForever makes the LiveData active so the view model starts producing state;
        // idle() then runs anything it posted.
        noPositions.state.observeForever {}
        idle()
        assertEquals(TrailingNewEducationViewModel.State(R.string.apply_sl), noPositions.state.value)
        // While the apply step is showing, the shown flag is still unset.
        assertFalse(Preferences.instance().sharedPreferences.getBoolean(educationShown, false))

        // Asset 2 holds a position but the tab is not trading, and the state still stays on
        // apply_sl, so both conditions are needed.
        val notTrading = newViewModel(pending, instruments, TabInfo(assetId = 2, isTrading = false))
        notTrading.state.observeForever {}
        idle()
        assertEquals(TrailingNewEducationViewModel.State(R.string.apply_sl), notTrading.state.value)

        val withPosition = newViewModel(pending, instruments, TabInfo(assetId = 2, isTrading = true))
        withPosition.state.observeForever {}
        idle()
        // Trading tab with an open position: the state moves to apply_sl_auto with its second
        // field true.
        assertEquals(TrailingNewEducationViewModel.State(R.string.apply_sl_auto, true), withPosition.state.value)
    }

    @Test
    fun newHintClosesAtOnceWhenTrailingImprovementsAreOn() {
        // The finally block turns the flag off again even if opening throws, so later tests do not
        // run with it on.
        CommonSplitHelper.features().setEnabled("trailing-improvements", true)
        try {
            open(TrailingNewEducationHint.navEntry())
        } finally {
            CommonSplitHelper.features().setEnabled("trailing-improvements", false)
        }
        // Nothing took effect: the hint is gone, no selection was made, the panel LiveData was
        // never set (null) and no event was logged.
        assertFalse(shown())
        assertFalse(instruments().isTrailingSelected)
        assertEquals(TrailingSelectionState.NONE, instruments().trailingSelection)
        assertNull(rightPanel().isShown.value)
        assertTrue(EventTracker.events.isEmpty())
    }
}
