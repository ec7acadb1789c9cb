package com.quavenor.portfolio.hor.tabs

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.quavenor.portfolio.hor.HorPortfolioFragment
import com.quavenor.portfolio.hor.PortfolioLastOpenRepository
import com.quavenor.portfolio.hor.R
import com.quavenor.portfolio.hor.lastTab
import com.quavenor.portfolio.hor.shared
import databinding.PortfolioTabsBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.disposables.Disposable

/**
 * The portfolio's tabs (positions, orders, options, invest), as two bars: one for the expanded toolbar
 * and one for the collapsed. A tap opens its tab in both; the portfolio opens on the tab opened last.
 */
class PortfolioTabsDelegate(private val fragment: HorPortfolioFragment) {
    lateinit var expandedBinding: PortfolioTabsBinding
    lateinit var collapsedBinding: PortfolioTabsBinding
    private var opened: Disposable? = null

    fun onCreateView(inflater: LayoutInflater): Pair<View, View> {
        expandedBinding = PortfolioTabsBinding.inflate(inflater)
        collapsedBinding = PortfolioTabsBinding.inflate(inflater)
        val repository = PortfolioLastOpenRepository.shared
        for (bar in listOf(expandedBinding, collapsedBinding)) {
            bar.tabs.forEachIndexed { tab, view -> view.setOnClickListener { repository.openProcessor.onNext(tab.toLong()) } }
        }
        show(PortfolioLastOpenRepository.lastTab)
        opened?.dispose()
        opened = repository.openLazy.subscribe { show(it) }
        // The tab subscription ends with the view.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) opened?.dispose()
        })
        return expandedBinding.root to collapsedBinding.root
    }

    private fun show(open: Long) {
        val selected = ContextCompat.getColor(fragment.requireContext(), R.color.tab_selected)
        for (bar in listOf(expandedBinding, collapsedBinding)) {
            bar.tabs.forEachIndexed { tab, view ->
                view.isSelected = tab.toLong() == open
                view.setBackgroundColor(if (view.isSelected) selected else 0)
            }
        }
    }
}
