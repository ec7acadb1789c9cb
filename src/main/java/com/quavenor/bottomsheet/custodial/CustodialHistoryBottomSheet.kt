/*
 * Bottom sheet listing a position's custodial history. navEntry puts the position id into the
 * arguments, and createContentView reads it back and asks the view model to load. It then inflates
 * a titled list and fills either the list or an error label from the view model's LiveData.
 */
package com.quavenor.bottomsheet.custodial

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import bottomsheets.BaseBottomSheet
import com.quavenor.R
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.core.ui.widget.MaxSizeFrameLayout
import com.quavenor.core.ui.widget.recyclerview.adapter.IQAdapter
import databinding.CustodialHistoryItemBinding
import databinding.ListBottomSheetBinding
import extensions.show
import extensions.tagName
import history.HistoryItem
import viewholders.IQViewHolder
import viewholders.ViewHolderListener

class CustodialHistoryBottomSheet : BaseBottomSheet(null) {

    /**
     * Shows one history entry, with its position side as the title and its distribution as the
     * value.
     */
    class HistoryViewHolder(layoutId: Int, parent: ViewGroup, listener: ViewHolderListener?) :
        IQViewHolder<CustodialHistoryItemBinding, HistoryItem>(layoutId, parent, listener) {
        override fun CustodialHistoryItemBinding.bind(item: HistoryItem) {
            tvTitle.text = item.positionSide
            tvValue.text = item.distribution
        }
    }

    class HistoryAdapter : IQAdapter<HistoryViewHolder, HistoryItem>() {
        /**
         * Every row uses the same layout and gets no listener, so viewType is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(R.layout.item_custodial_history, parent, null)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.bindItem(getItem(position))
        }
    }

    override fun onCloseClick() {
        close()
    }

    override fun createContentView(container: MaxSizeFrameLayout): View {
        val vm = CustodialHistoryViewModel.get(this)

        // Runs on each content-view creation, so a recreated view sends a new request; a missing
        // argument bundle or key falls back to id 0.
        vm.loadHistory(arguments?.getLong("arg.positionId") ?: 0L)

        val binding = ListBottomSheetBinding.inflate(layoutInflater, container)
        binding.title.setText(2132083458)
        binding.description.show()
        binding.description.setText(2132084164)

        // History list
        val historyAdapter = HistoryAdapter()
        binding.historyList.adapter = historyAdapter

        // Observed with the view's lifecycle, so updates stop once the view is destroyed; each
        // posted list goes to refreshData.
        vm.positions.observe(viewLifecycleOwner, IQFragment.ObserverWrapper {
            historyAdapter.refreshData(it)
        })

        vm.errorMessage.observe(viewLifecycleOwner, IQFragment.ObserverWrapper { msg ->
            msg?.let {
                binding.error.text = it
            }
        })

        return binding.root
    }

    companion object {
        fun navEntry(positionId: Long): NavigatorEntry =
            NavigatorEntry.from(
                CustodialHistoryBottomSheet::class.java,
                Bundle().apply {
                    // This key must match the one read in createContentView, or the sheet loads id
                    // 0.
                    putLong("arg.positionId", positionId)
                },
                CustodialHistoryBottomSheet::class.tagName()
            )
    }
}
