/*
 * Builds the views of a deal-result screen for one or more option positions: a summary header, a
 * title, a list adapter and an action area below it. The constructor takes the asset, the digital
 * flag and the number formatting from the first position, and every method reuses them.
 * createAdapter hands this factory to a single-option or a multi-option view-holder factory, and
 * each holder then binds one Position per row. The abstract holder supplies the open/close time
 * formatting, and the companion supplies the rolled-over id row that both concrete holders use.
 */
package com.quavenor.dialog.deals

import views.BaseClickListener
import views.hide
import views.show

import features.OptionFeatures

import actions.AdditionalActions

import optionui.MultiOptionViewHolderFactory
import optionui.OptionUiConfig
import optionui.ShareDealClickListener
import optionui.SingleOptionViewHolderFactory
import optionui.ViewHolderFactory

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.quavenor.core.AppResources
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.data.model.PnlStatus
import com.quavenor.core.microservices.trading.response.asset.Asset
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.pressScale
import com.quavenor.core.util.AmountFormats
import com.quavenor.core.util.DateFormats
import com.quavenor.core.util.InstrumentTypeUtils
import com.quavenor.core.util.SpanUtils
import com.quavenor.core.util.isIntraday
import com.quavenor.core.util.link.Link
import com.quavenor.fragment.leftpanel.LeftPanelSection
import com.quavenor.fragment.leftpanel.LeftPanelViewModel
import com.quavenor.hor.helpers.AssetSettingHelper
import com.quavenor.portfolio.position.Position
import com.quavenor.share_deal_api.ShareDealAnalyticsSource

import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date

import kotlin.math.abs
import kotlin.text.p

import links.AssetLinks
import links.LinkDialogParams
import links.LinkNavigator

import sharedeal.ShareDealActions
import sharedeal.ShareDealButtonBinder
import sharedeal.ShareDealComponent
import sharedeal.ShareDealState
import sharedeal.ShareDealStateFactory

import bindings.CompactOptionBinding
import bindings.DetailedOptionBinding
import bindings.SummaryBinding
import bindings.TitleBinding

import assets.AssetNames

import dependencies.ShareDealDependencies

/**
 * The options list must hold at least one position, because construction reads its first element
 * right away and throws on an empty list.
 */
class OptionComponentFactory(
    private val fragment: IQFragment,
    private val context: Context,
    private val options: List<Position>,
    private val features: OptionFeatures,
) : OptionComponent {

    /**
     * Asset lookup, the digital flag, the formatting config and the single-option share action are
     * all based on this first position; the other positions only add to the totals and the list
     * rows.
     */
    private val primaryOption = options[0]
    /**
     * May be null; createSummaryView and createTitleView then skip their asset-based steps, and
     * addActions and addQuotesLink return without adding anything.
     */
    private val asset = AssetSettingHelper.getInstance().getAsset(primaryOption.instrumentType, primaryOption.assetId)
    private val isDigital = primaryOption.instrumentType == InstrumentType.DIGITAL_INSTRUMENT
    private val hasMultipleOptions = options.size > 1
    /**
     * Built once per factory instance from the application context and also used for the
     * single-option share action in addActions.
     */
    private val shareDealStateFactory =
        ShareDealComponent.create(ShareDealDependencies.from(AppResources.getAppContext())).build()

    /**
     * When the asset is unknown, prices are formatted with 4 minor units.
     */
    private val uiConfig = OptionUiConfig(
        context = context,
        assetMinorUnits = asset?.minorUnits ?: 4
    )

    override fun createSummaryView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // Inflated without attaching to the parent; the caller attaches the returned root.
        val binding = DataBindingUtil.inflate<SummaryBinding>(inflater, R.layout.f_option__header, parent, false)

        asset?.let { binding.assetName.text = AssetNames.displayName(it) }

        // Sums every position's investment, for example 10.0 and 25.5 give a total of 35.5,
        // formatted with the shared config.
        var total = 0.0
        options.forEach { total += it.getInvestment() }

        binding.total.text = uiConfig.formatAmount(total)

        // The date shown is the primary position's deal date, even when the list holds several
        // positions.
        val date = primaryOption.getDealDate()
        binding.date.text = DateFormats.shortDate.format(date)

        val optionsCount = options.size
        binding.count.text = optionsCount.toString()

        // When parent is null the method returns the root before setting the clock icon, so
        // digital deals then show the date without it.
        if (isDigital) {
            binding.date.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(parent?.context ?: return binding.root, R.drawable.ic_item_deal_headet_clock),
                null, null, null
            )
        }

        return binding.root
    }

    override fun createTitleView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<TitleBinding>(inflater, R.layout.f_option__title, parent, false)

        // With no asset the title keeps whatever text the layout declares.
        asset?.let {
            // The feature check on the asset's instrument type takes priority over the
            // single/multiple distinction.
            if (InstrumentTypeUtils.isFeatureEnabled(features, it.instrumentType)) {
                binding.title.setText(R.string.total_profit)
            } else {
                if (hasMultipleOptions) {
                    binding.title.setText(R.string.total)
                } else {
                    binding.title.setText(R.string.result)
                }
            }
        }

        return binding.root
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val inflater = LayoutInflater.from(context)
        // The holder factory receives this factory, so rows can use its config and state.
        val factory: ViewHolderFactory<OptionViewHolder> = if (hasMultipleOptions) {
            MultiOptionViewHolderFactory(inflater, this)
        } else {
            SingleOptionViewHolderFactory(inflater, this)
        }

        return OptionsAdapter(fragment, factory, options)
    }

    override fun addActions(
        inflater: LayoutInflater,
        parent: ViewGroup,
        additionalActions: AdditionalActions?
    ) {
        // No asset means no actions at all, not even the quotes link.
        val commonAsset = asset ?: return
        // With several positions only the quotes link is added; the share button is offered only
        // for a single deal.
        if (hasMultipleOptions) {
            addQuotesLink(inflater, parent)
        } else {
            val option = options[0]
            val shareDealState = shareDealStateFactory.getState(commonAsset, option, ShareDealAnalyticsSource.TRADE_RESULT)
            // Identity comparison against the Hidden state object; any other state shows the share
            // button.
            if (shareDealState !== ShareDealState.Hidden) {
                // Inflating with a parent attaches the layout and returns the parent, so the
                // button lookup runs inside the parent's hierarchy.
                val root = inflater.inflate(R.layout.f_option__share_deal_action, parent)
                val button = root.findViewById<View>(R.id.shareButton)!!
                pressScale(button, 0.5f, .95f)
                button.setOnClickListener(ShareDealClickListener(shareDealState, this))
            }
            // Placed after the share button so the quotes message is added below it.
            addQuotesLink(inflater, parent)
        }
    }

    override fun updatePnlColors(
        pnlTextView: TextView,
        pnlPercentTextView: TextView,
        pnl: Double,
        pnlPercent: Double,
        addSign: Boolean
    ) {
        // Delegates to the shared colour logic so this component colours profit and loss the same
        // way as the rest of the interface.
        OptionComponent.PnlColors.update(pnlTextView, pnlPercentTextView, pnl, pnlPercent, addSign)
    }

    /**
     * Shows one row per position in list order, using whatever holder type the factory produces.
     */
    class OptionsAdapter constructor(
        private val fragment: IQFragment,
        private val viewHolderFactory: ViewHolderFactory<OptionViewHolder>,
        private val options: List<Position>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds only because every holder comes from a factory typed to
            // OptionViewHolder; a holder of another type would throw here.
            val optionHolder = holder as OptionViewHolder
            val option = options[position]
            optionHolder.bind(fragment, option)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType is ignored, so all rows use the same holder kind.
            return viewHolderFactory.create(parent)
        }
    }

    /**
     * Base for the row holders: it shares the formatting config and the time formatting so both
     * layouts show times the same way.
     */
    abstract class OptionViewHolder constructor(itemView: View, val uiConfig: OptionUiConfig) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Returns a full-precision timestamp only for intraday instruments whose time has a
         * non-zero millisecond part. For example, 5_250 ms has a remainder of 250 and takes that
         * branch, while 5_000 ms does not.
         */
        fun formatOpenTime(
            isTheSameDay: Boolean,
            isIntraday: Boolean,
            openTime: Long
        ): String {
            // The millisecond check comes first, so an intraday time with milliseconds ignores the
            // plain time and long formats below.
            return if (openTime % 1_000 > 0 && isIntraday) {
                if (isTheSameDay) {
                    openTime.format(DateFormats.dateTime)
                } else {
                    DateFormats.fullTime.format(Date(openTime))
                }
            } else {
                if (isTheSameDay) {
                    openTime.format(DateFormats.time)
                } else {
                    OptionUiConfig.formatLongTime(openTime)
                }
            }
        }

        /**
         * Uses the same millisecond rule as formatOpenTime, then chooses between exact times and
         * the config's short or long format.
         */
        fun formatCloseTime(
            closeTime: Long,
            isTheSameDay: Boolean,
            isExpiry: Boolean,
            isIntraday: Boolean,
            option: Position
        ): String {
            return if (closeTime % 1_000 > 0 && isIntraday) {
                if (isTheSameDay) {
                    closeTime.format(DateFormats.dateTime)
                } else {
                    DateFormats.fullTime.format(Date(closeTime))
                }
            } else {
                // Expiry closes and blitz instruments show the plain time on the same day and only
                // the date otherwise.
                if (isExpiry || option.instrumentType == InstrumentType.BLITZ_INSTRUMENT) {
                    if (isTheSameDay) {
                        closeTime.format(DateFormats.time)
                    } else {
                        DateFormats.dateOnly.format(Date(closeTime))
                    }
                } else {
                    if (isTheSameDay) {
                        OptionUiConfig.formatShortTime(closeTime)
                    } else {
                        OptionUiConfig.formatLongTime(closeTime)
                    }
                }
            }
        }

        abstract fun bind(fragment: IQFragment, option: Position)

        companion object {
            // Compares the whole days elapsed since the epoch
            fun isTheSameDay(date1: Long, date2: Long): Boolean {
                // Dividing epoch milliseconds by 86_400_000 gives whole UTC days, so 90_000_000
                // and 100_000_000 both fall on day 1 and count as the same day.
                val openDays = date1 / (24 * 3600 * 1000)
                val closeDays = date2 / (24 * 3600 * 1000)
                return openDays == closeDays
            }
        }
    }


    /**
     * Row layout without investment, value or share button; each bind resets every view it shows,
     * so recycled rows keep no old data.
     */
    class CompactOptionViewHolder constructor(
        private val binding: CompactOptionBinding,
        uiConfig: OptionUiConfig
    ) : OptionViewHolder(binding.root, uiConfig) {

        override fun bind(fragment: IQFragment, option: Position) {
            val amount = option.getOpenPrice()

            // A zero open price leaves the amount empty, while the close price below shows a dash
            // instead.
            if (amount == 0.0) {
                binding.amountView.text = null
            } else {
                binding.amountView.text = uiConfig.formatPrice(amount)
            }

            val instrumentType = option.instrumentType
            // Digital and FX instruments share one label; every other type is labelled turbo.
            if (instrumentType == InstrumentType.DIGITAL_INSTRUMENT || instrumentType == InstrumentType.FX_INSTRUMENT) {
                binding.typeView.setText(R.string.digital2)
            } else {
                binding.typeView.setText(R.string.turbo)
            }

            val closePrice = option.getClosePrice()
            if (closePrice == 0.0) {
                binding.closePriceView.text = "—"
            } else {
                binding.closePriceView.text = uiConfig.formatPrice(closePrice)
            }

            val directionRes = when {
                option.isCall() -> R.drawable.ic_trend_call
                else -> R.drawable.ic_trend_put
            }

            binding.directionIcon.setImageResource(directionRes)

            val openTime = option.getOpenTime()
            val closeTime = option.getCloseTime()

            // Whether both times fall on the same day decides between the short and the long time
            // formats in both time fields.
            val isTheSameDay = isTheSameDay(openTime, closeTime)
            val isIntraday = instrumentType.isIntraday()

            binding.openTimeView.text = formatOpenTime(isTheSameDay, isIntraday, openTime)
            binding.closeTimeView.text =
                formatCloseTime(closeTime, isTheSameDay, option.isExpiry(), isIntraday, option)

            // Reads the app-wide current features, not the features passed to this factory, to
            // decide between currency and plain percentages.
            val isCurrencyClose = InstrumentTypeUtils.isFeatureEnabled(AppResources.getCurrentFeatures(), instrumentType)

            val pnlPercent = if (isCurrencyClose) {
                option.getCurrencyPnlPercent()
            } else {
                option.getPnlPercent()
            }

            with(binding.pnlView) {
                // Zero, and also NaN, fall through to the last branch and show a white 0 percent.
                if (pnlPercent > 0.0) {
                    text = AmountFormats.plusPercent(pnlPercent)
                    setTextColor(uiConfig.positiveColor)
                } else if (pnlPercent < 0.0) {
                    text = AmountFormats.minusPercent(abs(pnlPercent))
                    setTextColor(uiConfig.negativeColor)
                } else {
                    text = AmountFormats.formatPercent(0.0, 2, false)
                    setTextColor(Color.WHITE)
                }
            }

            // Only a loss uses the loss colour; profit, equal and rollover all use the neutral
            // colour.
            when (option.getPnlStatus()) {
                PnlStatus.LOSS -> binding.statusView.apply {
                    setText(R.string.loss)
                    setTextColor(uiConfig.lossColor)
                }
                PnlStatus.PROFIT -> binding.statusView.apply {
                    setText(R.string.profit)
                    setTextColor(uiConfig.neutralColor)
                }
                PnlStatus.EQUAL -> binding.statusView.apply {
                    setText(R.string.itm)
                    setTextColor(uiConfig.neutralColor)
                }
                PnlStatus.ROLLOVER -> binding.statusView.apply {
                    setText(R.string.refund)
                    setTextColor(uiConfig.neutralColor)
                }
            }

            // Shows or hides the rolled-over id row and wires its tap to the portfolio.
            bindPositionIds(
                fragment,
                option,
                binding.idsLayout,
                binding.positionId,
                binding.rolledOverToId
            )
        }
    }

    /**
     * Full row layout: it adds investment, value, a signed amount and percentage, and a share
     * button when the asset is known.
     */
    class DetailedOptionViewHolder constructor(
        private val binding: DetailedOptionBinding,
        private val shareDealStateFactory: ShareDealStateFactory,
        uiConfig: OptionUiConfig,
        private val asset: Asset?
    ) : OptionViewHolder(binding.root, uiConfig) {

        override fun bind(fragment: IQFragment, option: Position) {
            val amount = option.getOpenPrice()
            // Unlike the compact row, a zero open price shows a dash.
            if (amount == 0.0) {
                binding.amountView.text = "—"
            } else {
                binding.amountView.text = uiConfig.formatPrice(amount)
            }

            val instrumentType = option.instrumentType
            if (instrumentType == InstrumentType.DIGITAL_INSTRUMENT || instrumentType == InstrumentType.FX_INSTRUMENT) {
                binding.typeView.setText(R.string.digital2)
            } else {
                binding.typeView.setText(R.string.turbo)
            }

            val closePrice = option.getClosePrice()
            if (closePrice == 0.0) {
                binding.closePriceView.text = "—"
            } else {
                binding.closePriceView.text = uiConfig.formatPrice(closePrice)
            }

            val directionRes = when {
                option.isCall() -> R.drawable.ic_trend_call
                else -> R.drawable.ic_trend_put
            }

            binding.directionIcon.setImageResource(directionRes)

            val openTime = option.getOpenTime()
            val closeTime = option.getCloseTime()

            val isTheSameDay = isTheSameDay(openTime, closeTime)
            val isIntraday = instrumentType.isIntraday()

            binding.openTimeView.text = formatOpenTime(isTheSameDay, isIntraday, openTime)
            binding.closeTimeView.text =
                formatCloseTime(closeTime, isTheSameDay, option.isExpiry(), isIntraday, option)
            binding.investmentView.text = uiConfig.formatAmount(option.getInvestment())
            val isCurrencyClose =
                InstrumentTypeUtils.isFeatureEnabled(AppResources.getCurrentFeatures(), instrumentType)

            // The sign and colours below follow this value, which is the currency profit and loss
            // or the plain one depending on the feature check.
            val currencyClose = if (isCurrencyClose) {
                option.getCurrencyPnl()
            } else {
                option.getPnl()
            }

            // valueView always shows the currency profit and loss, whichever value decided the
            // sign.
            val currencyProfit = option.getCurrencyPnl()

            val pnlPercent = if (isCurrencyClose) {
                option.getCurrencyPnlPercent()
            } else {
                option.getPnlPercent()
            }
            with(binding) {
                // Positive values get a plus sign and the positive colour; negative ones show
                // their absolute value with a minus sign; zero shows the neutral colour.
                if (currencyClose > 0) {
                    valueView.text = uiConfig.formatAmount(currencyProfit)
                    pnlView.apply {
                        text = AmountFormats.plusSign(uiConfig.formatAmount(currencyClose))
                        setTextColor(uiConfig.positiveColor)
                    }

                    pnlPercentView.apply {
                        text = AmountFormats.plusPercent(pnlPercent)
                        setTextColor(uiConfig.positiveColor)
                    }
                } else if (currencyClose < 0) {
                    valueView.text = AmountFormats.minusSign(uiConfig.formatAmount(abs(currencyProfit)))
                    pnlView.apply {
                        text = AmountFormats.minusSign(uiConfig.formatAmount(abs(currencyClose)))
                        setTextColor(uiConfig.negativeColor)
                    }

                    pnlPercentView.apply {
                        text = AmountFormats.minusPercent(abs(pnlPercent))
                        setTextColor(uiConfig.negativeColor)
                    }
                } else {
                    valueView.text = uiConfig.formatAmount(currencyProfit)
                    pnlView.apply {
                        text = uiConfig.formatAmount(0.0)
                        setTextColor(uiConfig.neutralColor)
                    }

                    pnlPercentView.apply {
                        text = AmountFormats.formatPercent(0.0, 2, false)
                        setTextColor(uiConfig.neutralColor)
                    }
                }
            }

            // The same status mapping as the compact row, with loss alone using the loss colour.
            when (option.getPnlStatus()) {
                PnlStatus.LOSS -> binding.statusView.apply {
                    setText(R.string.loss)
                    setTextColor(uiConfig.lossColor)
                }
                PnlStatus.PROFIT -> binding.statusView.apply {
                    setText(R.string.profit)
                    setTextColor(uiConfig.neutralColor)
                }
                PnlStatus.EQUAL -> binding.statusView.apply {
                    setText(R.string.itm)
                    setTextColor(uiConfig.neutralColor)
                }
                PnlStatus.ROLLOVER -> binding.statusView.apply {
                    setText(R.string.refund)
                    setTextColor(uiConfig.neutralColor)
                }
            }

            bindPositionIds(
                fragment,
                option,
                binding.idsLayout,
                binding.positionId,
                binding.rolledOverToId
            )
            
            // Without an asset the method ends after the id row, and the share button is left
            // unbound.
            val commonAsset = asset ?: return
            val shareDealState = shareDealStateFactory.getState(commonAsset, option, ShareDealAnalyticsSource.TRADE_RESULT)
            // A new binder is created on every bind, each tied to the given fragment.
            val shareDealButtonBinder = ShareDealButtonBinder(fragment)
            shareDealButtonBinder.bind(binding.shareDealButton, shareDealState, ShareDealActions())
        }
    }

    /**
     * Adds a quotes link message only for intraday assets whose primary position has a time with
     * non-zero milliseconds, and only when the feature flag is on.
     */
    fun addQuotesLink(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) {
        val asset = asset ?: return
        if (!asset.instrumentType.isIntraday()) return

        // Only a time with a non-zero millisecond part gets a link to the quotes
        val option = primaryOption
        // The open time wins over the close time. For example, open 5_000 and close 7_250 picks
        // 7_250, and open 5_250 picks 5_250.
        val openTime = when {
            option.getOpenTime() % 1000 > 0 -> option.getOpenTime()
            option.getCloseTime() % 1000 > 0 -> option.getCloseTime()
            else -> 0L
        }

        // Zero marks that neither time had milliseconds, so nothing is inflated.
        if (openTime == 0L) return

        // Attaches the info layout to the parent before the flag check, so the layout is added
        // even when the message ends up hidden.
        val root = inflater.inflate(R.layout.f_option__info, parent)
        val messageTextView = root.findViewById<TextView>(R.id.messageTextView)!!
        val linkTitle = context.getString(R.string.quotes)
        val link = Link(linkTitle, AssetLinks.quotesUrl(context, option.assetId, openTime))

        // The message view stays in the hierarchy but is hidden when the
        // "show-link-to-quotes-in-history" flag is off.
        val isEnabled = features.isEnabled("show-link-to-quotes-in-history")
        messageTextView.visibility = if (isEnabled) View.VISIBLE else View.GONE

        if (isEnabled) {
            val dialogParams = LinkDialogParams(
                buttons = arrayOf(link),
                messageView = messageTextView,
                message = context.getString(R.string.without_real_historical_quotes_frm, linkTitle)
            )
            // Only when the flag is on does the message get the link button and the quotes URL
            // built from the asset id and the chosen time.
            LinkNavigator.show(dialogParams)
        }
    }

    companion object {
        /**
         * Shared by both row holders: for a rolled-over position it shows the position id and a
         * tappable rolled-over-to id, and otherwise it hides the whole id row.
         */
        fun bindPositionIds(
            fragment: IQFragment,
            option: Position,
            idsLayout: View,
            positionId: TextView,
            rolledOverToId: TextView
        ) {
            if (option.isRolledOver()) {
                show(idsLayout)

                positionId.text = AppResources.getFormattedString(R.string.deal_id_frm, option.getPositionId())

                // The queue records where the coloured part starts, and the loop below applies
                // every recorded span once all text is appended.
                val spannableBuilder = SpannableStringBuilder()
                val queue = ArrayDeque<SpanUtils.SpanRange>()
                spannableBuilder.append(p.p(1, AppResources.getString(R.string.pay_transit_in_execute)))
                val span = ForegroundColorSpan(AppResources.getColor(R.color.white_20))
                // The span starts after the first appended piece, so that piece keeps its default
                // colour, and everything appended later, including the rolled-over-to id, gets the
                // white_20 colour.
                queue.addLast(SpanUtils.SpanRange(spannableBuilder.length, span))
                spannableBuilder.append(p.t(1, AppResources.getString(R.string.pay_transit_in_execute)))
                spannableBuilder.append(option.getRolledOverToId().toString())
                // Each started span runs to the end of the text
                while (!queue.isEmpty()) {
                    val range = queue.removeLast()
                    spannableBuilder.setSpan(range.span, range.start, spannableBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                // Assigned after the spans are set so the view receives the styled text.
                rolledOverToId.text = spannableBuilder

                // A new listener replaces any earlier one on every bind, so recycled rows navigate
                // to the id of their current position.
                rolledOverToId.setOnClickListener(object : BaseClickListener(0) {
                    override fun onClicked(v: View) {
                        val context = idsLayout.context
                        // The portfolio is opened only from an activity context, and the fragment
                        // is closed first. The id passed is the rolled-over-to id.
                        if (context is FragmentActivity) {
                            fragment.close()
                            val id = option.getRolledOverToId()
                            LeftPanelViewModel.get(context)
                                .openSection(LeftPanelSection.PORTFOLIO, Bundle().apply { putLong("arg.positionId", id) })
                        }
                    }
                })
            } else {
                // Hiding the row on non-rolled-over positions keeps a recycled row from showing
                // another position's ids.
                hide(idsLayout)
            }
        }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun Long.format(format: SimpleDateFormat): String {
            return format.format(this)
        }
    }
}
