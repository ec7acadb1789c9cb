/*
 * Tests PresetCalendarBinder, which keeps a preset radio group, a RangeCalendarView and the range
 * LiveData in CalendarRangeViewModel in step in both directions. The binder is bound to the
 * activity when the field is created, so each test starts from a freshly bound trio. Picking a
 * preset writes the range everywhere; a calendar range checks the preset that matches it or none;
 * a view-model range is shown in order on the calendar.
 */
package com.quavenor.materialcalendar.presets

import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.quavenor.R
import com.quavenor.materialcalendar.RangeCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PresetCalendarBinderTest {

    /**
     * The preset ranges are computed from the current date, so expected ranges are built from the
     * same value.
     */
    private val today = LocalDate.now()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val presets = CalendarPresetView(activity, null)
    private val calendar = RangeCalendarView(activity)
    private val viewModel = CalendarRangeViewModel()
    private val binder = PresetCalendarBinder(presets, calendar, viewModel).also { it.bind(activity) }

    @Test
    fun pickingAPresetSetsTheViewModelsRangeAndTheCalendar() {
        presets.binding.presetsContainer.findViewById<RadioButton>(R.id.preset_week)!!.performClick()
        // The week preset covers seven days including today: today minus 6 through today.
        val week = DateRange(today.minusDays(6), today)
        assertEquals(week, viewModel.range.value)
        assertEquals(week, presets.selectedRange)
        assertEquals(week, calendar.selection)
        // isBinding reads true after bind and after a preset click.
        assertTrue(binder.isBinding)
    }

    @Test
    fun aRangeFromTheCalendarChecksTheMatchingPresetOrNone() {
        // Today minus one month plus one day through today matches the month preset, which gets
        // checked while selectedRange stays null.
        calendar.selectRange(today.minusMonths(1).plusDays(1), today)
        assertEquals(R.id.preset_month, presets.binding.presetsContainer.checkedRadioButtonId)
        assertNull(presets.selectedRange)
        calendar.selectRange(today.minusDays(3), today)
        assertEquals(DateRange(today.minusDays(3), today), viewModel.range.value)
        // A four-day range matches no preset, and -1 is RadioGroup's id for no checked button; the
        // view model still takes the range.
        assertEquals(-1, presets.binding.presetsContainer.checkedRadioButtonId)
    }

    @Test
    fun anOpenOrReversedRangeIsShownInOrderOrNotAtAll() {
        // A reversed range is shown with its ends swapped into order, and a range with a null end
        // clears the calendar selection.
        viewModel.range.value = DateRange(today, today.minusDays(2))
        assertEquals(DateRange(today.minusDays(2), today), calendar.selection)
        viewModel.range.value = DateRange(today, null)
        assertNull(calendar.selection)
    }
}
