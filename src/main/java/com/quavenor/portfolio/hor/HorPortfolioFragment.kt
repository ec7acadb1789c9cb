/*
 * Runs a portfolio screen whose view model and background work live for the whole fragment, while
 * views, observers and the cache follow the view lifecycle. In onCreate it sums the counts of
 * opened positions and pending orders into a view-model value and starts four use cases.
 * onViewCreated adds a toast child fragment, builds tab and list views through delegates, and
 * links them to the toolbar's collapse offset. It then binds the close button, observes title and
 * list state, starts CacheManager and requests a refresh. CacheManager is started in onViewCreated
 * and stopped in onDestroyView, so it runs only while a view exists.
 */
package com.quavenor.portfolio.hor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import cache.CacheManager
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.ui.HostLifecycleObserver
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.portfolio.PortfolioManager
import com.quavenor.portfolio.hor.tabs.PortfolioTabsDelegate
import com.quavenor.portfolio.hor.toasts.HorToastsFragment
import databinding.HorFragmentPortfolioBinding
import extensions.SafeClickListener
import extensions.hostActivity
import extensions.hostContext
import extensions.hostFragmentManager
import extensions.toTag
import horportfolio.PortfolioListState
import horportfolio.TabsCollapseListener
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class HorPortfolioFragment : IQFragment(R.layout.hor_fragment_portfolio) {

    companion object {

        val TAG: String = HorPortfolioFragment::class.toTag()

        fun navEntry(): NavigatorEntry =
            NavigatorEntry.from(HorPortfolioFragment::class.java, null, TAG)
    }

    lateinit var viewModel: PortfolioViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = PortfolioViewModel.get(this)
        with(viewModel) {
            // combineLatest emits only after both streams have emitted once, and
            // distinctUntilChanged recomputes the sum only when a count changes; for example, 3
            // positions and 2 orders give 5.
            val startIconHelper = PortfolioManager.Default
            // number of open positions plus pending orders
            addDisposable(
                Flowable.combineLatest(
                    startIconHelper.getOpenedPositions().map { it.size }.distinctUntilChanged(),
                    startIconHelper.getPendingOrders().map { it.size }.distinctUntilChanged(),
                    BiFunction<Int, Int, Int> { positions, orders -> positions + orders }
                ).subscribeOn(RxSchedulers.bg)
                    .subscribe({
                        // postValue is used because the stream is subscribed on a background
                        // scheduler, not the main thread.
                        _allOpenPositionsCount.postValue(it)
                    }, { })
            )

            // Each use case gets the view model and its formatConfig, and starts here so it runs
            // once per fragment instance rather than once per recreated view.
            marginPositionsUseCase.start(this, formatConfig)
            marginOrdersUseCase.start(this, formatConfig)
            optionsUseCase.start(this, formatConfig)
            investUseCase.start(this, formatConfig)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The observer is registered on the view lifecycle, so it goes away together with the
        // view.
        viewLifecycleOwner.lifecycle.addObserver(HostLifecycleObserver(hostActivity(), 0))

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        viewModel.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This balances CacheManager.start() in onViewCreated.
        CacheManager.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //region Toast
        if (savedInstanceState == null) {
            // This runs only on first creation; after recreation the fragment manager restores the
            // toast fragment itself. commitAllowingStateLoss lets the commit go through even if
            // state was already saved.
            val toastsEntry = HorToastsFragment.nevEntry()
            val toastsFragment = toastsEntry.instantiate(hostContext()) as HorToastsFragment
            hostFragmentManager()
                .beginTransaction()
                .replace(R.id.toast_container, toastsFragment, toastsEntry.tag)
                .commitAllowingStateLoss()
        }
        //endregion Toast

        //region Views
        val binding = HorFragmentPortfolioBinding.bind(view)
        //endregion Views

        //region Tabs
        val inflater = LayoutInflater.from(hostContext())
        val delegate = PortfolioTabsDelegate(this)
        // Both the expanded and collapsed tab views are kept so that TabsCollapseListener can
        // switch between their bindings as the toolbar offset changes.
        val (expandedTabs, collapsedTabs) = delegate.onCreateView(inflater)
        binding.expandedTabsContainer.addView(expandedTabs)
        binding.collapsedTabsContainer.addView(collapsedTabs)
        //endregion Tabs

        //region Lists
        val listsDelegate = HorPortfolioListsDelegate(this)
        // listsContainer is passed as the parent for inflation, then the returned view is added to
        // it.
        binding.listsContainer.addView(listsDelegate.onCreateView(inflater, binding.listsContainer))
        //endregion Lists

        binding.toolbar.addOnOffsetChangedListener(
            TabsCollapseListener(delegate.expandedBinding, delegate.collapsedBinding, listsDelegate.binding)
        )

        binding.close.setOnClickListener(object : SafeClickListener(0) {
            override fun onSafeClick(v: View) {
                // The close event is tracked before the screen is closed.
                viewModel.analytics.trackClose()
                close()
            }
        })

        // The title Publisher is wrapped as LiveData bound to viewLifecycleOwner, so the
        // subscription stops when the view is destroyed.
        LiveDataReactiveStreams.fromPublisher(viewModel.titleUpdates())
            .observe(viewLifecycleOwner, TitleObserver(binding))

        viewModel.listState.observe(viewLifecycleOwner, NoDealsObserver(binding))

        CacheManager.start()
        // The refresh comes after the observers are registered and the cache is started, so the
        // first results reach the views.
        viewModel.refresher.refresh()
    }

    /**
     * This only hides the no-deals text when the list is non-empty; null or empty states leave its
     * visibility unchanged.
     */
    private class NoDealsObserver(private val binding: HorFragmentPortfolioBinding) : Observer<PortfolioListState?> {
        override fun onChanged(config: PortfolioListState?) {
            if (config == null) return
            if (!config.isEmpty) {
                binding.noDealsText.visibility = View.GONE
            }
        }
    }

    /**
     * A null title is ignored, so the previous text stays.
     */
    private class TitleObserver(private val binding: HorFragmentPortfolioBinding) : Observer<String?> {
        override fun onChanged(title: String?) {
            if (title != null) {
                binding.listTitle.text = title
            }
        }
    }
}
