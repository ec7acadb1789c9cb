/*
 * Builds the body of a pending margin order screen and wires it to a
 * VerticalMarginPendingViewModel. The binding is inflated at construction. In onViewCreated the
 * controller gets the view model, connects the count, pending price, take profit and stop loss
 * inputs to it and puts their views into frames. It then seeds the inputs with step, minAmount and
 * initialPrice. It also fills the detail rows and the side row, and observes view model LiveData
 * to send saving results, asset currency, loading, editing state and validation errors to the
 * fragment and the views. The inputs come from lazy factories that receive this controller, and
 * setPrecision forwards to all four of them.
 */
package com.quavenor.portfolio.details.viewcontroller.body.vertical_order_margin_cfd

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import body.BodyViewController
import com.quavenor.TooltipHelper
import com.quavenor.core.data.model.InstrumentType
import com.quavenor.core.getColorValue
import com.quavenor.core.getStringValue
import com.quavenor.core.microservices.trading.response.order.OrderSide
import com.quavenor.core.microservices.trading.response.position.TPSLLevel
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.setFloatImpact
import com.quavenor.core.util.Optional
import com.quavenor.portfolio.details.PortfolioDetailsFragment
import com.quavenor.portfolio.details.SavingResult
import com.quavenor.tpsl.TpslTooltip
import databinding.VerticalMarginPendingBodyBinding
import drawables.SelectableBackgroundDrawable
import ext.ClickListenerAdapter
import ext.string
import ext.unsafeLazy
import factories.CountInputFactory
import factories.StopLossInputFactory
import factories.TakeProfitInputFactory
import inputs.PendingPriceInput
import inputs.PriceFormatter
import inputs.TpslInput
import listeners.MarginInfoListener
import pendingmargin.ComponentFactory
import pendingmargin.CountInputListener
import pendingmargin.EditingStateObserver
import pendingmargin.IntervalListener
import pendingmargin.LoadingObserver
import pendingmargin.PendingPriceInputFactory
import pendingmargin.PendingPriceInputListener
import pendingmargin.StopLossInputListener
import pendingmargin.TakeProfitInputListener
import pendingmargin.ValidationErrorObserver
import pendingmargin.VerticalMarginPendingViewModel
import pricing.PendingPriceChangeListener
import routing.ConfirmationRouter
import tooltips.TooltipAnchorProvider
import java.math.BigDecimal

/**
 * The order's parameters are kept as read-only properties, and each factory below receives this
 * controller, so the inputs and listeners it creates can reach the controller's members.
 */
class VerticalMarginPendingBodyViewController(
    fragment: PortfolioDetailsFragment,
    container: ViewGroup,
    val layoutId: Int,
    val instrumentType: InstrumentType,
    val orderSide: OrderSide,
    val initialPrice: Double,
    val step: Double,
    val orderuid: String,
    val time: Long,
    val takeProfit: Optional<TPSLLevel>,
    val stopLoss: Optional<TPSLLevel>,
    val minAmount: Double,
    val maxAmount: Double
) : BodyViewController(fragment, container.id) {
    /**
     * TooltipClickListener uses this helper for the info tooltips of the rows.
     */
    val tooltipHelper = TooltipHelper(0)
    /**
     * Only dismissed here, in onDestroyView.
     */
    val tpslTooltip = TpslTooltip(TooltipHelper.Position.BOTTOM, TooltipAnchorProvider(fragment, 1), 1)

    /**
     * Its value is cast to VerticalMarginPendingComponent in onViewCreated, which throws
     * ClassCastException if the factory yields another type.
     */
    val component = unsafeLazy(ComponentFactory(fragment, this))
    /**
     * The four input holders are read through the accessor functions at the end, or through inline
     * casts for the pending price input.
     */
    val countInputLazy = unsafeLazy(CountInputFactory(fragment, this))
    val pendingPriceInputLazy = unsafeLazy(PendingPriceInputFactory(fragment, this))
    val takeProfitInputLazy = unsafeLazy(TakeProfitInputFactory(this, fragment, 1))
    val stopLossInputLazy = unsafeLazy(StopLossInputFactory(2, this, fragment))

    val binding: VerticalMarginPendingBodyBinding

    override val bindingRoot: View
        get() = binding.root

    /**
     * The binding is inflated with attachToRoot false, so bindingRoot exists before onViewCreated
     * but is not added to container here.
     */
    init {
        binding = VerticalMarginPendingBodyBinding.inflate(fragment.layoutInflater, container, false)
    }

    override fun onViewCreated(lifecycleOwner: LifecycleOwner) {
        // ViewModelProvider is keyed on the fragment's viewModelStore, so repeated calls return
        // the instance already stored for this class instead of building a new one through
        // factory.
        val factory = ViewModelFactory((component.value as VerticalMarginPendingComponent).viewModelProvider())
        val pendingViewModel = ViewModelProvider(fragment.viewModelStore, factory)
            .get(VerticalMarginPendingViewModel::class.java)

        fragment.setLoadingObserver(LoadingObserver(pendingViewModel, 0))
        // Changes to the count input go to ConfirmationRouter, and pending price changes go to
        // PendingPriceChangeListener, both with pendingViewModel.
        countInput().setChangeListener(ConfirmationRouter(1, pendingViewModel, this))
        (pendingPriceInputLazy.value as PendingPriceInput).setChangeListener(
            PendingPriceChangeListener(3, this, pendingViewModel)
        )
        // setOnValueSet receives new take profit and stop loss values, while setOnEnabledChanged
        // receives the toggling of each level; both are passed as method references.
        takeProfitInput().setOnValueSet(pendingViewModel::onSetTakeProfit)
        stopLossInput().setOnValueSet(pendingViewModel::onSetStopLoss)
        takeProfitInput().setOnEnabledChanged(pendingViewModel::onTakeProfitChanged)
        stopLossInput().setOnEnabledChanged(pendingViewModel::onStopLossChanged)

        fragment.setInterval(IntervalListener(this, 0))
        takeProfitInput().setInputListener(TakeProfitInputListener(this))
        stopLossInput().setInputListener(StopLossInputListener(this))
        (pendingPriceInputLazy.value as PendingPriceInput).setInputListener(PendingPriceInputListener(this))
        countInput().setInputListener(CountInputListener(this))

        with(binding) {
            countFrame.addView(
                countInput().createView(countFrame)
            )
            pendingPriceFrame.addView(
                (pendingPriceInputLazy.value as PendingPriceInput).createView(pendingPriceFrame)
            )
            tpFrame.addView(
                takeProfitInput().createView(tpFrame)
            )
            slFrame.addView(
                stopLossInput().createView(slFrame)
            )

            // Only the count and TP/SL inputs get step; the pending price input gets no step here.
            countInput().setStep(step)
            takeProfitInput().setStep(step)
            stopLossInput().setStep(step)

            // The count input starts at minAmount, taken by its decimal text, so no binary digits
            // are added.
            countInput().setValue(BigDecimal.valueOf(minAmount))
            (pendingPriceInputLazy.value as PendingPriceInput).setValue(initialPrice)

            // Both levels are measured against initialPrice, the same value seeded into the
            // pending price input above.
            takeProfitInput().setReferencePrice(Optional.of(initialPrice))
            stopLossInput().setReferencePrice(Optional.of(initialPrice))

            // The five rows are matched to the maps below by root view id. titlesIds and viewsIds
            // are read with getValue, so any row missing from them throws NoSuchElementException.
            val views = listOf(assetCurrency, volume, leverage, positionInfo, orderId)
            // Whether the info icon of a row is shown
            val viewsIds: Map<Int, Boolean> = mapOf(
                assetCurrency.root.id to true,
                volume.root.id to true,
                leverage.root.id to true,
                positionInfo.root.id to false,
                orderId.root.id to true,
            )
            // Row titles
            val titlesIds: Map<Int, Int> = mapOf(
                assetCurrency.root.id to 2132082867,
                volume.root.id to 2132083435,
                leverage.root.id to 2132084485,
                positionInfo.root.id to 2132083420,
                orderId.root.id to 2132085148,
            )
            // Tooltip texts shown on info icon click
            val tooltipsIds: Map<Int, Int> = mapOf(
                assetCurrency.root.id to 2132086163,
                volume.root.id to 2132083436,
                leverage.root.id to 2132084487,
                orderId.root.id to 2132086168,
            )
            // Blocks reported to the view model on info icon click
            val observeZonesIds: Map<Int, String> = mapOf(
                assetCurrency.root.id to "asset_currency",
                leverage.root.id to "leverage",
                orderId.root.id to "id",
            )

            fragment.setMarginInfoListener(MarginInfoListener(this@VerticalMarginPendingBodyViewController, 3))

            // For example, volume has no observeZonesIds entry, so its block is "" and a click
            // only shows the tooltip without notifying pendingViewModel.
            for (row in views) {
                val id = row.root.id
                row.title.text = fragment.getString(titlesIds.getValue(id))
                val block = observeZonesIds[row.root.id].orEmpty()
                val tooltip = row.tooltip
                tooltip.setFloatImpact(0.5f, 0.95f)
                tooltip.setOnClickListener(
                    TooltipClickListener(
                        block,
                        pendingViewModel,
                        this@VerticalMarginPendingBodyViewController,
                        tooltipsIds,
                        id
                    )
                )
                // positionInfo maps to false, so its icon is GONE. That matches its missing
                // tooltipsIds entry.
                tooltip.visibility = if (viewsIds.getValue(id)) View.VISIBLE else View.GONE
            }

            // BUY selects the first color and text, and every other side selects the second pair.
            val sideColor = if (orderSide == OrderSide.BUY) 2131101643 else 2131101631
            val sideText = if (orderSide == OrderSide.BUY) 2132083062 else 2132085604

            // The side row gets a title and value but no tooltip icon or click listener.
            side.run {
                title.setText(2132083557)
                detailValue.setTextColor(getColorValue(sideColor))
                detailValue.text = getStringValue(sideText)
                tooltip.visibility = View.GONE
            }

            // These observers are tied to the fragment's viewLifecycleOwner and ignore null
            // emissions.
            pendingViewModel.orderEditor.savingResult().observe(
                fragment.viewLifecycleOwner,
                IQFragment.LiveDataObserver { result: SavingResult? ->
                    if (result != null) {
                        fragment.onSavingResult(result)
                    }
                })
            pendingViewModel.assetCurrency.observe(
                fragment.viewLifecycleOwner,
                IQFragment.LiveDataObserver { currency: String? ->
                    if (currency != null) {
                        binding.assetCurrency.detailValue.text = currency
                    }
                })
            pendingViewModel.orderEditor.loading()
                .observe(
                    fragment.viewLifecycleOwner,
                    IQFragment.LiveDataObserver { loading: Boolean? ->
                        if (loading != null) {
                            // Loading from the order editor is copied into viewModel.loading,
                            // which is a different object from pendingViewModel.
                            viewModel.loading.value = loading
                        }
                    })
        }

        // The order id value copies itself on click
        binding.orderId.detailValue.run {
            setFloatImpact(0.5f, 0.95f)
            setOnClickListener(object : ClickListenerAdapter(0) {
                override fun onViewClick(view: View) {
                    // The copied text is read from the clicked view at click time, so it is the
                    // order id currently shown.
                    viewModel.copyToClipboard(
                        binding.string(2132085322),
                        (view as? TextView)?.text.toString()
                    )
                }
            })
            // The background gives the copyable value visible touch feedback.
            background = SelectableBackgroundDrawable(binding.root.context, 2131099739)
        }

        // These two observers use the lifecycleOwner parameter instead of viewLifecycleOwner.
        // Because FunctionObserver compares equal by its wrapped function, LiveData treats it as
        // the same observer when that function is equal.
        viewModel.editingState.observe(
            lifecycleOwner,
            FunctionObserver(EditingStateObserver(0, this, binding))
        )
        viewModel.validationErrors.observe(
            lifecycleOwner,
            FunctionObserver(ValidationErrorObserver(0, this, binding))
        )
    }

    /**
     * Dismissing here keeps the TP/SL tooltip from outliving the view.
     */
    override fun onDestroyView() {
        tpslTooltip.dismiss()
    }

    /**
     * All four inputs share one precision.
     */
    override fun setPrecision(precision: Int) {
        countInput().setPrecision(precision)
        (pendingPriceInputLazy.value as PendingPriceInput).setPrecision(precision)
        takeProfitInput().setPrecision(precision)
        stopLossInput().setPrecision(precision)
    }

    /**
     * The count input is exposed as a PriceFormatter and the TP/SL inputs as TpslInput; each call
     * casts the holder's value again.
     */
    fun countInput(): PriceFormatter = countInputLazy.value as PriceFormatter
    fun stopLossInput(): TpslInput = stopLossInputLazy.value as TpslInput
    fun takeProfitInput(): TpslInput = takeProfitInputLazy.value as TpslInput
}
