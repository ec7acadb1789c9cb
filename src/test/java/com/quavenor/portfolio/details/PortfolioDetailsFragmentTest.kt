/*
 * Tests the pending-order details screen against a stub trading backend: it shows an order's
 * fields, validates edits as they are typed, saves accepted edits to the backend, shows tooltips
 * and copies the order id. open() passes the order id in the arguments, commits with commitNow so
 * the view exists at once, then idles the looper for the posted load. What was saved is checked by
 * asking the stub transport for the order again, not by reading the screen. Io work runs on the
 * trampoline scheduler and the shared event list is cleared before each test.
 */
package com.quavenor.portfolio.details

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.gson.JsonParser
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.CoreServices
import com.quavenor.stubs.TradingBackend
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracking.EventTracker

@RunWith(RobolectricTestRunner::class)
class PortfolioDetailsFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun trampoline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        EventTracker.events.clear()
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * Runs every queued main-looper task, including the load started when the fragment attaches.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(orderId: String): View {
        val fragment = PortfolioDetailsFragment().apply { arguments = bundleOf(PortfolioDetailsFragment.ARG_ORDER_ID to orderId) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment.requireView()
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * A detail row is a container whose detail_value child holds the displayed text.
     */
    private fun View.row(id: Int) = requireViewById<View>(id).text(R.id.detail_value)

    /**
     * Each editable field is a frame holding an input_value EditText and, for optional fields, an
     * input_enabled checkbox.
     */
    private fun View.input(frame: Int) = requireViewById<ViewGroup>(frame).requireViewById<EditText>(R.id.input_value)

    /**
     * True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
     */
    private fun View.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    private fun View.save() {
        requireViewById<View>(R.id.save_button).performClick()
        idle()
    }

    /**
     * Sends a get-pending-order request through the stub transport and parses the JSON reply to
     * read back the stored price, count, take profit and stop loss.
     */
    private fun backendOrder(id: String) = JsonParser.parseString(
        CoreServices.transport.send("""{"name":"get-pending-order","params":{"order_id":"$id"}}""")).asJsonObject

    @Test
    fun showsThePendingOrderAndSavesAnEditedPriceAndStopLoss() {
        // By the assertions below, the arguments are id, side, price, take profit and stop loss; a
        // null leaves that field empty.
        TradingBackend.placePendingOrder("pending-10", "buy", 1.1, 1.15, null)
        val view = open("pending-10")
        assertEquals("Buy", view.row(R.id.side))
        assertEquals("USD", view.row(R.id.asset_currency))
        assertEquals("1:100", view.row(R.id.leverage))
        assertEquals("pending-10", view.row(R.id.order_id))
        // Prices show four decimals and the count defaults to 1.0000.
        assertEquals("1.1000", view.input(R.id.pending_price_frame).text.toString())
        assertEquals("1.0000", view.input(R.id.count_frame).text.toString())
        assertEquals("1.1500", view.input(R.id.tp_frame).text.toString())
        assertEquals("", view.input(R.id.sl_frame).text.toString())
        assertEquals(false, view.shown(R.id.edited_label))

        view.input(R.id.pending_price_frame).setText("1.0950")
        // The stop-loss field must be switched on through its checkbox before a value can be
        // typed.
        view.requireViewById<ViewGroup>(R.id.sl_frame).requireViewById<CheckBox>(R.id.input_enabled).performClick()
        view.input(R.id.sl_frame).setText("1.0500")
        // The stop-loss hint follows the edited pending price, 1.0950, rather than the loaded 1.1.
        assertEquals("1.0950", view.input(R.id.sl_frame).hint.toString())
        // Any edit shows the edited label; a successful save hides it again.
        assertEquals(true, view.shown(R.id.edited_label))
        assertEquals(false, view.shown(R.id.validation_error))
        view.save()

        assertEquals("Order saved", view.text(R.id.saving_result))
        assertEquals(false, view.shown(R.id.edited_label))
        val saved = backendOrder("pending-10")
        // A delta of 0.0 requires the stored values to be exactly the typed ones; the untouched
        // take profit and count keep 1.15 and 1.0.
        assertEquals(1.095, saved.get("price").asDouble, 0.0)
        assertEquals(1.05, saved.get("stop_loss").asDouble, 0.0)
        assertEquals(1.15, saved.get("take_profit").asDouble, 0.0)
        assertEquals(1.0, saved.get("count").asDouble, 0.0)
    }

    @Test
    fun aRejectedValueShowsItsErrorAndTheOrderIsNotSaved() {
        TradingBackend.placePendingOrder("pending-11", "buy", 1.1, null, null)
        val view = open("pending-11")
        view.input(R.id.count_frame).setText("0.5")
        // 0.5 is below the 1.0 to 1000.0 count range, so the error shows as soon as the text
        // changes.
        assertEquals("Count must be from 1.0 to 1000.0", view.text(R.id.validation_error))
        view.save()
        // With an error showing, save writes no result text and the backend keeps the price of
        // 1.1.
        assertEquals("", view.text(R.id.saving_result))
        assertEquals(1.1, backendOrder("pending-11").get("price").asDouble, 0.0)

        view.input(R.id.count_frame).setText("2")
        assertEquals(false, view.shown(R.id.validation_error))
        // On a buy order take profit lies above the pending price and stop loss below it.
        view.requireViewById<ViewGroup>(R.id.tp_frame).requireViewById<CheckBox>(R.id.input_enabled).performClick()
        // 1.0 is below the 1.1 pending price, which on a buy order is the loss side for take
        // profit.
        view.input(R.id.tp_frame).setText("1.0")
        assertEquals("Take profit must be on the profit side of the pending price", view.text(R.id.validation_error))
        view.input(R.id.tp_frame).setText("1.2")
        // With take profit corrected to 1.2, a pending price of 0 is rejected next.
        view.input(R.id.pending_price_frame).setText("0")
        assertEquals("The pending price must be above zero", view.text(R.id.validation_error))

        // A sell order at 1.1 with stop loss 1.0: the stop sits below the price, which is the
        // profit side for a sell.
        TradingBackend.placePendingOrder("pending-12", "sell", 1.1, null, 1.0)
        val sell = open("pending-12")
        assertEquals("Sell", sell.row(R.id.side))
        sell.input(R.id.count_frame).setText("3")
        // Editing only the count brings up the stop-loss error, so each edit rechecks the whole
        // form, not just the edited field.
        assertEquals("Stop loss must be on the loss side of the pending price", sell.text(R.id.validation_error))
    }

    @Test
    fun tooltipsShowTheirTextsAndTheOrderIdCopiesItself() {
        TradingBackend.placePendingOrder("pending-13", "buy", 1.1, null, null)
        val view = open("pending-13")
        // Reads the text of the latest popup window Robolectric recorded for the application.
        fun popupText() = (shadowOf(activity.application).latestPopupWindow.contentView as TextView).text.toString()

        view.requireViewById<View>(R.id.asset_currency).requireViewById<View>(R.id.tooltip).performClick()
        assertEquals("The currency that the asset is priced in", popupText())
        view.requireViewById<View>(R.id.volume).requireViewById<View>(R.id.tooltip).performClick()
        assertEquals("The order's value at the pending price", popupText())
        // Only rows with a block are reported.
        assertEquals(listOf(Event("pending_tooltip", "asset_currency")), EventTracker.events)
        // The position info row shows no tooltip icon.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.position_info).requireViewById<View>(R.id.tooltip).visibility)

        // Input frames open their explanation from an input_info view instead of a tooltip.
        view.requireViewById<ViewGroup>(R.id.sl_frame).requireViewById<View>(R.id.input_info).performClick()
        assertEquals("The order closes to limit the loss when the price reaches this level", popupText())

        // Tapping the order id value copies it as the first item of the primary clip.
        view.requireViewById<View>(R.id.order_id).requireViewById<View>(R.id.detail_value).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("pending-13", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun anOrderTheBackendDoesNotHoldShowsItsMessage() {
        val view = open("pending-missing")
        // For an id the backend does not hold, the message appears in the result text and the body
        // container gets no rows.
        assertEquals("No pending order pending-missing", view.text(R.id.saving_result))
        assertEquals(0, view.requireViewById<ViewGroup>(R.id.body_container).childCount)
    }
}
