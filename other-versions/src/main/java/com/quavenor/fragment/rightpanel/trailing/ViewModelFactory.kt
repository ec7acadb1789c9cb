/*
 * Builds a TrailingRightPanelViewModel together with its collaborators, taken from the app, core,
 * amount-calculator and trade-room components tied to the given activity. create gathers the
 * shared services first and then constructs the position-math and chart-tab use cases, followed by
 * a first-deposit use case. The same CurrentPositionMathUseCaseImpl goes to both the chart-tab use
 * case and the view model. TrailingRightPanelViewModel.get hands this factory to
 * ViewModelProvider, so create runs only when the owner holds no stored instance.
 */
package com.quavenor.fragment.rightpanel.trailing

import amountcalc.AmountCalculatorComponents

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import appdi.AppComponents

import chartwindow.ChartWindowHolder

import com.quavenor.core.tabs.TabModelFacade
import com.quavenor.fragment.rightpanel.NotAcceptedDealsUseCase
import com.quavenor.fragment.rightpanel.balance_deal_amount.BalanceDealFirstDepositUseCaseImpl
import com.quavenor.hor.TpslSettingsPrefsProvider
import com.quavenor.portfolio.PositionMath
import com.quavenor.traderoom.di.TradeRoomComponent

import coredi.CoreComponents

import traderoomdi.TradeRoomComponentImpl

class ViewModelFactory(
    private val activity: FragmentActivity
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted: every call returns a new TrailingRightPanelViewModel cast to T,
     * so this factory must only be asked for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponents = AppComponents.get(activity)
        val coreComponents = CoreComponents.get(activity)

        val tabModelFacade = TabModelFacade.getInfoProvider()
        val balanceMediator = coreComponents.balanceMediator()
        val features = coreComponents.featuresProvider()
        val analyticsProvider = coreComponents.analyticsProvider()

        val repository = appComponents.instruments().repository()
        appComponents.core().get()

        // The position math is the fixed PositionMath.Default rather than one obtained from a
        // component.
        val positionMath = PositionMath.Default
        val analytics = appComponents.trailingOptions().analytics()
        val amountCalculatorRepository = AmountCalculatorComponents.get(appComponents).amountCalculatorRepository()
        val amountCalculatorLastAmountRepository =
            AmountCalculatorComponents.get(appComponents).lastAmountRepository()
        // The trade-room component must be a TradeRoomComponentImpl; otherwise the cast throws a
        // ClassCastException before the view model is built.
        val positionRepository =
            (TradeRoomComponent.get(activity) as TradeRoomComponentImpl).positionRepositoryProvider.get()

        // Built before the chart-tab use case because that use case takes it as a dependency; the
        // same instance is then passed to the view model.
        val currentPositionMathUseCase = CurrentPositionMathUseCaseImpl(
            tabInfoProvider = tabModelFacade,
            positionMath = positionMath,
            positionRepository = positionRepository,
            analyticsProvider = analyticsProvider
        )
        val chartTabUpdateUseCase = ChartTabUpdateUseCaseUseCaseImpl(
            features = features,
            tabInfoProvider = tabModelFacade,
            repository = repository,
            currentPositionMathUseCase = currentPositionMathUseCase
        )

        val oneClickSettings = coreComponents.oneClickSettings()
        val prefsProvider = coreComponents.prefsProvider()
        val popupManager = appComponents.popups().popupManager()

        // Receives its own balance, tournament balance and TPSL prefs collaborators; the view
        // model calls start on it in its init block.
        val balanceDealFirstDepositUseCase = BalanceDealFirstDepositUseCaseImpl(
            balanceMediator = coreComponents.balanceMediator(),
            tournamentBalanceRepository = coreComponents.tournamentBalanceRepository(),
            tpslSettingsPrefsProvider = TpslSettingsPrefsProvider.instance(),
            submitNonFatalException = coreComponents.featuresProvider()
        )

        // Becomes the view model's public chart property, whose state the chart-tab subscription
        // overwrites on every new tab state.
        val chart = ChartWindowHolder.get()
        val notAcceptedDealsFeature = NotAcceptedDealsUseCase.create(activity)

        return TrailingRightPanelViewModel(
            chart = chart,
            popupManager = popupManager,
            balanceMediator = balanceMediator,
            featuresProvider = features,
            oneClickSettings = oneClickSettings,
            instrumentRepository = repository,
            prefsProvider = prefsProvider,
            chartTabUpdateUseCase = chartTabUpdateUseCase,
            currentPositionMathUseCase = currentPositionMathUseCase,
            notAcceptedDealsFeature = notAcceptedDealsFeature,
            analytics = analytics,
            amountCalculatorRepository = amountCalculatorRepository,
            amountCalculatorLastAmountRepository = amountCalculatorLastAmountRepository,
            balanceDealFirstDepositUseCase = balanceDealFirstDepositUseCase
        ) as T
    }
}
