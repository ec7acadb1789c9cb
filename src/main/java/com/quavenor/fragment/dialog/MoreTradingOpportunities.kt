/*
 * Decides whether the more-trading-opportunities popup may be offered, and builds its view. A
 * popup is eligible only when a feature flag is on, a stored "shown" flag is unset, binary
 * instruments are disabled, and the account is either unlimited or verified. Two overloads apply
 * that rule to different account types. onCreateView checks each required child view in turn,
 * wires the click listeners, and then stores the shown flag, so later eligibility checks fail.
 */
package com.quavenor.fragment.dialog

import popup.BasePopupFragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.quavenor.R
import com.quavenor.core.CommonSplitHelper
import com.quavenor.core.features.instrument.InstrumentFeatureHelper
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.hor.IQAccount
import com.quavenor.hor.Preferences

import databinding.DialogFragmentMoreTradingOpportunitiesBinding

/**
 * Popup offering more trading opportunities.
 */
@StabilityInferred(parameters = 1)
class MoreTradingOpportunities : BasePopupFragment() {
    companion object {
        private const val SHOWN_MORE_OPPORTUNITIES_KEY = "more_opportunities_shown"

        private val TAG: String = MoreTradingOpportunities::class.java.name

        /**
         * Resolves the account singleton for this context. The result is true only when all three
         * conditions hold, so a limited account that is not verified always gets false.
         */
        fun canShowMoreTradingOpportunities(context: Context): Boolean {
            val account = IQAccount.getInstance(context)
            return isPopupExperimentEnabled && availableMissingBanner
                    && (!account.isLimited || account.isVerified())
        }

        /**
         * Applies the same rule as the context overload, but takes an already resolved core
         * account, on which isLimited is a method.
         */
        fun canShowMoreTradingOpportunities(account: com.quavenor.core.IQAccount): Boolean {
            return isPopupExperimentEnabled && availableMissingBanner
                    && (!account.isLimited() || account.isVerified())
        }

        /**
         * The getter is evaluated on every access, so a change in feature flags takes effect on
         * the next eligibility check.
         */
        private val isPopupExperimentEnabled: Boolean
            get() = CommonSplitHelper.features().isEnabled("more-trading-opportunities")

        /**
         * True while the popup has not been shown yet and binary instruments are disabled.
         */
        private val availableMissingBanner: Boolean
            get() = !Preferences.instance().sharedPreferences.getBoolean(SHOWN_MORE_OPPORTUNITIES_KEY, false)
                    && !InstrumentFeatureHelper.isBinaryInstrumentEnabled()

        fun navEntry(): NavigatorEntry {
            return NavigatorEntry.from(MoreTradingOpportunities::class.java)
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_more_trading_opportunities, container, false)
        // missingId always holds the ID currently being looked up, so a failed lookup reports that
        // exact view in the exception below.
        var missingId = 2131428965
        val button = ViewBindings.findChildViewById<TextView>(view, 2131428965)
        if (button != null) {
            missingId = 2131429712
            if (ViewBindings.findChildViewById<ImageView>(view, 2131429712) != null) {
                missingId = 2131429735
                if (ViewBindings.findChildViewById<TextView>(view, 2131429735) != null) {
                    missingId = 2131431787
                    val icon = ViewBindings.findChildViewById<ImageView>(view, 2131431787)
                    if (icon != null) {
                        val root = view as ConstraintLayout
                        DialogFragmentMoreTradingOpportunitiesBinding(icon, button, root)
                        icon.setOnClickListener(IconClickListener(this))
                        button.setOnClickListener(ActionClickListener(this, 0))
                        // Remember that the popup was shown so it is not offered again
                        Preferences.instance().sharedPreferences.edit()
                            .putBoolean(SHOWN_MORE_OPPORTUNITIES_KEY, true)
                            .apply()
                        // The shown flag is written only once all four views were found. If any
                        // lookup fails, the method throws before writing it, and the popup stays
                        // eligible.
                        return root
                    }
                }
            }
        }
        // Turns the numeric ID of the first absent view into its resource name for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled after the parent manager pops its back
        // stack.
        parentFragmentManager.popBackStack()
        return true
    }

    override val analyticsScreenName: String
        get() {
            return "more-opportunities_popup-shown"
        }

    override val popupOffset: Int
        get() {
            // The offset is read from a dimension resource and converted to whole pixels.
            return resources.getDimensionPixelSize(2131165892)
        }
}
