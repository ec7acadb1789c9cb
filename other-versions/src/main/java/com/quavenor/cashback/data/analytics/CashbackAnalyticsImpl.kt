/*
 * Reports cashback screen events to the analytics tracker, one event per method, with fixed names.
 * Several methods share one event name and differ only in the numeric value, so the value tells
 * the variants apart: for example, cashback_progressbar_popup is sent with 0.0, 1.0, 3.0 or 4.0.
 * Some events also attach a JSON object of parameters. Others are built with createEvent or
 * createParamsEvent and then sent.
 */
package com.quavenor.cashback.data.analytics

import analytics.CashbackAnalytics
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.util.JsonUtils
import tracking.AnalyticsTracker

class CashbackAnalyticsImpl(
    private val analytics: AnalyticsTracker
) : CashbackAnalytics {

    override fun showProgressBarPopup() {
        // The value 3.0 tells this apart from trackProgressBarPopupZero, One and Four, which use
        // the same event name.
        analytics.sendValueEvent(3.0, "cashback_progressbar_popup")
    }

    override fun trackTraderoomBannerShown(balanceTypeId: Int) {
        // Shown and clicked use the same event name and the same balance_type_id payload,
        // differing only by value 0.0 versus 1.0.
        analytics.sendEvent("cashback_traderoom-banner", 0.0, JsonUtils.newObject().apply {
            JsonUtils.putInt(this, "balance_type_id", balanceTypeId)
        })
    }

    override fun trackTraderoomBannerClicked(balanceTypeId: Int) {
        analytics.sendEvent("cashback_traderoom-banner", 1.0, JsonUtils.newObject().apply {
            JsonUtils.putInt(this, "balance_type_id", balanceTypeId)
        })
    }

    /**
     * Not part of the interface. The shown (1.0) and hidden (0.0) options-banner methods call it,
     * and instrument types are sent as their server values, so an empty list gives an empty list.
     */
    fun sendOptionsBanner(instrumentTypes: List<InstrumentType>, value: Double) {
        analytics.sendEvent("cashback_options-banner", value, JsonUtils.newObject().apply {
            JsonUtils.putList(this, "instrument_types", instrumentTypes.map(InstrumentType::getServerValue))
        })
    }

    override fun trackWelcomePopupShown(wager: Int, percent: Int, days: Int) {
        // Sends parameters only, with no numeric value, unlike the other popup events.
        analytics.createParamsEvent("cashback_welcome-popup", JsonUtils.newObject().apply {
            JsonUtils.putInt(this, "wager", wager)
            JsonUtils.putInt(this, "percent", percent)
            JsonUtils.putInt(this, "days", days)
        }).send()
    }

    override fun trackWelcomePopupClickedZero() {
        // Welcome popup clicks use values 0.0 to 3.0 on one event name.
        analytics.sendValueEvent(0.0, "cashback_welcome-popup_click")
    }

    override fun trackWelcomePopupClickedOne() {
        analytics.sendValueEvent(1.0, "cashback_welcome-popup_click")
    }

    override fun trackWelcomePopupClickedTwo() {
        analytics.sendValueEvent(2.0, "cashback_welcome-popup_click")
    }

    override fun trackWelcomePopupClickedThree() {
        analytics.sendValueEvent(3.0, "cashback_welcome-popup_click")
    }

    override fun trackCreditingPopupZero() {
        // The crediting popup uses 0.0 here and 1.0 in trackCreditingPopupShown.
        analytics.sendValueEvent(0.0, "cashback_crediting_popup")
    }

    override fun trackCreditingPopupShown() {
        analytics.sendValueEvent(1.0, "cashback_crediting_popup")
    }

    override fun trackProgressBarClicked() {
        analytics.sendClick("cashback_progressbar_click")
    }

    override fun trackProgressBarPopupOne() {
        analytics.sendValueEvent(1.0, "cashback_progressbar_popup")
    }

    override fun trackProgressBarPopupZero() {
        analytics.sendValueEvent(0.0, "cashback_progressbar_popup")
    }

    override fun trackProgressBarPopupFour() {
        analytics.sendValueEvent(4.0, "cashback_progressbar_popup")
    }

    override fun trackZeroBalancePopupShown() {
        analytics.sendValueEvent(0.0, "cashback_zero-balance_popup")
    }

    override fun trackFaqPopupOpened() {
        analytics.createEvent("cashback_faq-popup").send()
    }

    override fun trackOptionsBannerShown(instrumentTypes: List<InstrumentType>) {
        sendOptionsBanner(instrumentTypes, 1.0)
    }

    override fun trackOptionsBannerHidden(instrumentTypes: List<InstrumentType>) {
        sendOptionsBanner(instrumentTypes, 0.0)
    }

    override fun trackFaqQuestionClicked(question: String) {
        // Value 2.0 is the only FAQ click that carries a question text. The question-less variants
        // use 0.0, 1.0, 3.0 and 4.0.
        analytics.sendEvent("cashback_faq-popup_click", 2.0, JsonUtils.newObject().apply {
            addProperty("question", question)
        })
    }

    override fun trackFaqClickWithoutQuestionZero() {
        analytics.sendEvent("cashback_faq-popup_click", 0.0, JsonUtils.newObject().apply {
            // The cast picks the String overload of addProperty, since a bare null would match
            // several overloads.
            addProperty("question", null as String?)
        })
    }

    override fun trackFaqClickWithoutQuestionOne() {
        analytics.sendEvent("cashback_faq-popup_click", 1.0, JsonUtils.newObject().apply {
            addProperty("question", null as String?)
        })
    }

    override fun trackFaqClickWithoutQuestionThree() {
        analytics.sendEvent("cashback_faq-popup_click", 3.0, JsonUtils.newObject().apply {
            addProperty("question", null as String?)
        })
    }

    override fun trackFaqClickWithoutQuestionFour() {
        analytics.sendEvent("cashback_faq-popup_click", 4.0, JsonUtils.newObject().apply {
            addProperty("question", null as String?)
        })
    }

    override fun trackZeroBalanceEvent() {
        // Reports the zero-balance flag as false.
        analytics.sendFlagEvent("cashback_zero-balance", false)
    }
}
