/*
 * Shows one list at a time in a RecyclerView, chosen by the open tab, and rebuilds the rows
 * whenever one of the view model's four lists or the shared open tab changes. Each row carries an
 * id, its text, an optional action label and two callbacks that forward to the view model. The
 * adapter marks the row whose id matches Selection.last. SellConfirmation events open a dialog
 * that sells only on its positive button. The tab subscription replaces any earlier one and is
 * disposed when the view lifecycle is destroyed.
 */
package com.quavenor.portfolio.hor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.HorPortfolioListsBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.disposables.Disposable

/**
 * The list of the open tab: positions to sell, orders to cancel, options to close, investments. The
 * last selected item is marked; a sale that needs confirmation asks first.
 */
class HorPortfolioListsDelegate(private val fragment: HorPortfolioFragment) {
    lateinit var binding: HorPortfolioListsBinding
    private val adapter = RowsAdapter()
    /**
     * Starts at the tab remembered for the app run, so a render that comes before the repository
     * emits shows that tab's list.
     */
    private var tab = PortfolioLastOpenRepository.lastTab
    private var opened: Disposable? = null

    /**
     * A null action hides the action label; onAction belongs to that label and onClick to the
     * whole row.
     */
    private class Row(val id: String, val text: String, val action: String?, val onAction: () -> Unit, val onClick: () -> Unit)

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        binding = HorPortfolioListsBinding.inflate(inflater, container)
        binding.list.layoutManager = LinearLayoutManager(container.context)
        binding.list.adapter = adapter
        val vm = fragment.viewModel
        val owner = fragment.viewLifecycleOwner
        /**
         * Every list triggers render, even one that is not the open tab's, and render then reads
         * only the open tab's list.
         */
        listOf<LiveData<*>>(vm.marginPositionItems, vm.marginOrderItems, vm.optionItems, vm.invest)
            .forEach { it.observe(owner) { render() } }
        /**
         * Drops a subscription left from an earlier onCreateView before making a new one.
         */
        opened?.dispose()
        opened = PortfolioLastOpenRepository.shared.openLazy.subscribe {
            tab = it
            render()
        }
        // The tab subscription ends with the view.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) opened?.dispose()
        })
        vm.actionEvents.observe(owner) { action ->
            if (action is PortfolioAction.SellConfirmation) confirm(action)
        }
        return binding.root
    }

    /**
     * The number of positions is the format argument of sell_confirm; the keep button only
     * dismisses the dialog.
     */
    private fun confirm(action: PortfolioAction.SellConfirmation) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(fragment.getString(R.string.sell_confirm, action.positionIds.size))
            .setPositiveButton(R.string.sell) { _, _ -> PortfolioViewModel.sellByIds(action.positionIds) }
            .setNegativeButton(R.string.keep, null)
            .show()
    }

    /**
     * Tab 0 gives margin positions with a sell label, 1 pending orders with a cancel label, 2
     * options with a close label, and any other value investments with no label. A list whose
     * value is null shows as empty. Each row's id is its item's id, which onBindViewHolder matches
     * against Selection.last.
     */
    private fun render() {
        val vm = fragment.viewModel
        val sell = fragment.getString(R.string.sell)
        adapter.rows = when (tab) {
            0L -> vm.marginPositionItems.value.orEmpty().map {
                Row(it.position.position.id, it.text, sell, { vm.onMarginPositionClosed(it.position) }, { vm.onMarginPositionClicked(it) })
            }
            1L -> vm.marginOrderItems.value.orEmpty().map {
                Row(it.order.id, it.text, fragment.getString(R.string.cancel_order), { vm.onMarginOrderCancelled(it) },
                    { vm.onMarginOrderSelected(it) })
            }
            2L -> vm.optionItems.value.orEmpty().map {
                Row(it.data.id, it.text, fragment.getString(R.string.close), { vm.onOptionItemAction(it.data) },
                    { vm.onOptionItemSelected(it) })
            }
            else -> vm.invest.value.orEmpty().map {
                // Investment rows show the asset name and the amount written by the view model's
                // FormatConfig; their empty action is never reached because the label is hidden.
                Row(it.id, "${it.assetName} · ${vm.formatConfig.format(it.amount)}", null, {}, { vm.onInvestItemSelected(it) })
            }
        }
    }

    private class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Row> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.portfolio_row, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view = holder.itemView
            // The mark comes from the app-wide selection, not from the clicked row, so it survives
            // a rebuilt list.
            view.isSelected = Selection.last?.id == row.id
            view.setBackgroundColor(if (view.isSelected) 0x332151B8 else 0)
            view.requireViewById<TextView>(R.id.row_text).text = row.text
            view.requireViewById<TextView>(R.id.row_action).apply {
                visibility = if (row.action != null) View.VISIBLE else View.GONE
                text = row.action
                setOnClickListener { row.onAction() }
            }
            // Redraws every row after the click so the mark is worked out again from
            // Selection.last.
            view.setOnClickListener {
                row.onClick()
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = rows.size
    }
}
