/*
 * Drives the portfolio fragment under Robolectric against the in-memory TradingBackend and checks
 * its rows, tabs, selection, selling and cancelling through its views, and in the last test
 * through its view model directly. Rx work is moved onto the calling thread and the main looper is
 * advanced by hand, so every action is followed by idle() before anything is read. TradingBackend
 * is an object whose positions and orders last as long as its class stays loaded. So tests add
 * their own entries, check only for rows they know, and switch back to the positions tab when they
 * change it.
 */
package com.quavenor.portfolio.hor

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quavenor.stubs.TradingBackend
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HorPortfolioFragmentTest {

    /**
     * A fresh activity, created, started and resumed, for each test instance; every fragment here
     * is added to its content view.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun trampoline() {
        // With both schedulers replaced by trampoline, backend calls made on io or computation run
        // at once on the subscribing thread, so their results only wait on the main looper when
        // idle() runs; reset() restores the default schedulers after each test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * Runs every main-looper task that comes due within the next 500 ms of Robolectric's clock,
     * such as fragment transactions and values posted to LiveData.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * The fragment and its tag come from its nav entry; commit() is asynchronous, so idle() is
     * what attaches the fragment and creates its view before it is returned.
     */
    private fun open(): HorPortfolioFragment {
        val entry = HorPortfolioFragment.navEntry()
        val fragment = entry.createFragment(activity) as HorPortfolioFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, entry.tag).commit()
        idle()
        return fragment
    }

    /**
     * A RecyclerView holds child rows only once it is measured and laid out; this is redone at a
     * fixed 1000 by 4000 px on every call, so rows changed since the last idle are seen, while
     * rows that do not fit in 4000 px are not children and are missed.
     */
    private fun HorPortfolioFragment.list() = requireView().requireViewById<RecyclerView>(R.id.portfolio_list).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1000, 4000)
    }

    private fun HorPortfolioFragment.rows(): List<String> {
        val list = list()
        return (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.row_text).text.toString() }
    }

    /**
     * first throws NoSuchElementException when no laid-out row shows exactly this text.
     */
    private fun HorPortfolioFragment.row(text: String): View {
        val list = list()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.row_text).text == text }
    }

    private fun HorPortfolioFragment.tab(id: Int) {
        requireView().requireViewById<ViewGroup>(R.id.expanded_tabs_container).requireViewById<View>(id).performClick()
        idle()
    }

    /**
     * Before any toast the hor_toasts area may not be in the activity, which gives an empty list
     * rather than an error.
     */
    private fun toasts(): List<String> {
        val area = activity.findViewById<ViewGroup>(R.id.hor_toasts) ?: return emptyList()
        return (0 until area.childCount).map { area.getChildAt(it).requireViewById<TextView>(R.id.toast_text).text.toString() }
    }

    @Test
    fun listsThePositionsAndTheOrderAndReopensOnTheTabAndItemChosenLast() {
        val portfolio = open()
        // containsAll leaves room for rows other tests add; the two texts come from the backend's
        // position 1 (default name, count 1.0) and position 2 (Gold, count 5.0).
        assertTrue(portfolio.rows().containsAll(listOf("EUR/USD · 1.00", "Gold · 5.00")))
        assertEquals("250.00", portfolio.requireView().requireViewById<TextView>(R.id.list_title).text)
        assertEquals(View.GONE, portfolio.requireView().requireViewById<View>(R.id.no_deals_text).visibility)

        portfolio.tab(R.id.tab_orders)
        assertTrue("pending-1" in portfolio.rows())
        portfolio.row("pending-1").performClick()
        idle()
        assertTrue(portfolio.row("pending-1").isSelected)

        portfolio.requireView().requireViewById<View>(R.id.close).performClick()
        idle()
        assertFalse(activity.supportFragmentManager.fragments.any { it is HorPortfolioFragment })
        // A new fragment from the nav entry still opens on the orders tab with pending-1 selected,
        // so both choices are kept outside the fragment instance.
        val reopened = open()
        assertTrue(reopened.requireView().requireViewById<ViewGroup>(R.id.expanded_tabs_container)
            .requireViewById<View>(R.id.tab_orders).isSelected)
        assertTrue(reopened.row("pending-1").isSelected)
        // Leaves the remembered tab on positions for the tests that follow.
        reopened.tab(R.id.tab_positions)
    }

    @Test
    fun sellingAsksFirstOnlyForMoreThanALotAndTheSoldPositionLeaves() {
        TradingBackend.openPosition(31, 5, "Oil", "MARGIN_FOREX", 1.0)
        TradingBackend.openPosition(32, 6, "Copper", "MARGIN_CFD", 3.0)
        val portfolio = open()
        // Position 31 has a count of 1.0, so its action sells at once without a dialog and a toast
        // reports the sale.
        portfolio.row("Oil · 1.00").requireViewById<View>(R.id.row_action).performClick()
        idle()
        assertFalse("Oil · 1.00" in portfolio.rows())
        assertEquals(listOf("Positions sold: 1"), toasts())

        portfolio.row("Copper · 3.00").requireViewById<View>(R.id.row_action).performClick()
        idle()
        // Position 32 has a count of 3.0, so the action opens a confirmation dialog instead, and
        // the row stays until the positive button is clicked.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sell 1 of them?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue("Copper · 3.00" in portfolio.rows())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse("Copper · 3.00" in portfolio.rows())

        // A sale that the backend refuses is told in the toasts area.
        PortfolioViewModel.sellByIds(listOf("32"))
        // Position 32 is already gone, so the backend's sell-positions finds its id among neither
        // positions nor options and answers with a POSITION_NOT_FOUND error whose message begins
        // "No open position".
        idle()
        assertTrue(toasts().any { it.startsWith("Could not sell: No open position") })
        // Four more seconds let the error toast time out and leave the area empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(emptyList<String>(), toasts())
    }

    @Test
    fun cancellingAnOrderRemovesIt() {
        // An extra order with no take profit or stop loss, so its removal can be told apart from
        // pending-1, which must stay.
        TradingBackend.placePendingOrder("pending-30", "sell", 1.3, null, null)
        val portfolio = open()
        portfolio.tab(R.id.tab_orders)
        portfolio.row("pending-30").requireViewById<View>(R.id.row_action).performClick()
        idle()
        assertFalse("pending-30" in portfolio.rows())
        assertTrue("pending-1" in portfolio.rows())
        portfolio.tab(R.id.tab_positions)
    }

    @Test
    fun theViewModelsActionsReachTheirUseCases() {
        val vm = open().viewModel
        // value!! relies on open() having loaded the positions; the same item is clicked twice to
        // show that a click turns the use case's selection on and then off.
        val position = vm.marginPositionItems.value!!.first()
        vm.onMarginPositionClicked(position)
        assertEquals(position.position, vm.marginPositionsUseCase.selection.value)
        vm.onMarginPositionClicked(position)
        assertEquals(null, vm.marginPositionsUseCase.selection.value)

        // single() fails unless exactly one option is listed; the backend starts with option-1 and
        // no test here sells it.
        val option = vm.optionItems.value!!.single()
        vm.onOptionItemAction(option.data)
        assertEquals(PortfolioAction.SellConfirmation(com.quavenor.core.data.model.InstrumentType.BINARY_OPTION, "option-1",
            listOf("option-1")), vm.actionEvents.value)
        vm.onOptionItemRemoved(option.data)
        assertTrue(vm.optionItems.value!!.isEmpty())

        val order = vm.marginOrderItems.value!!.first()
        vm.onMarginOrderClosed(order)
        assertFalse(order in vm.marginOrderItems.value!!)
        // resetState leaves marginPositionItems null, not an empty list.
        vm.resetState()
        assertEquals(null, vm.marginPositionItems.value)
    }
}
