/*
 * Opens the custodial history sheet on a bare activity and reads what it shows. Setup makes io
 * work run inline on the calling thread and sets the default time zone to UTC, so requests finish
 * inside open and the expected dates hold on any machine; reset clears the Rx hooks. open builds
 * the sheet from its nav entry, shows it at once and drains the main looper. rows lays out the
 * list and joins each visible row's title and value.
 */
package com.quavenor.bottomsheet.custodial

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quavenor.R
import com.quavenor.core.CoreServices
import com.quavenor.core.Transport
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CustodialHistoryBottomSheetTest {

    @Before
    fun inline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun open(positionId: Long): Pair<AppCompatActivity, CustodialHistoryBottomSheet> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val entry = CustodialHistoryBottomSheet.navEntry(positionId)
        val sheet = entry.createFragment(activity) as CustodialHistoryBottomSheet
        sheet.showNow(activity.supportFragmentManager, entry.tag)
        // Runs whatever the sheet posted to the main looper, so its views are filled before open
        // returns.
        ShadowLooper.idleMainLooper()
        return activity to sheet
    }

    private fun rows(sheet: CustodialHistoryBottomSheet): List<String> {
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.historyList)!!
        // A RecyclerView makes child views only once measured and laid out; the 1000 by 2000 box
        // has to hold every expected row, as only laid out children are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() + " | " + it.findViewById<TextView>(R.id.tvValue)!!.text
        }
    }

    @Test
    fun listsThePositionsCustodialHistoryOrNothing() {
        val (_, sheet) = open(1)
        assertEquals(
            listOf("Buy, 05.03.2024, 14:07 | 0.42 USD", "Buy, 06.03.2024, 14:07 | 0.40 USD"),
            rows(sheet)
        )
        assertEquals("Custodial fee history", sheet.requireView().findViewById<TextView>(R.id.title)!!.text)
        assertEquals(emptyList<String>(), rows(open(404).second))
    }

    @Test
    fun aFailedRequestShowsItsMessage() {
        val backend = CoreServices.transport
        // Every request throws, so the sheet should show the exception's message and list nothing.
        CoreServices.transport = Transport { throw IOException("Network is unreachable") }
        try {
            val (_, sheet) = open(1)
            assertEquals("Network is unreachable", sheet.requireView().findViewById<TextView>(R.id.error)!!.text)
            assertEquals(emptyList<String>(), rows(sheet))
        } finally {
            // Restored in finally so a failed assertion does not leave the throwing transport for
            // later tests.
            CoreServices.transport = backend
        }
    }

    @Test
    fun cancellingClosesTheSheet() {
        val (activity, sheet) = open(2)
        sheet.requireDialog().cancel()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.fragments.none { it is CustodialHistoryBottomSheet })
    }
}
