package com.quavenor.materialcalendar.presets

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavenor.materialcalendar.RangeCalendarView

/** Holds the range that the calendar and its presets show. */
class CalendarRangeViewModel : ViewModel() {
    val range = MutableLiveData<DateRange>()
}

/**
 * Keeps a preset view and a calendar in step with a view model's range: a picked preset or a range
 * selected in the calendar goes to the view model, and the view model's range is shown in both.
 */
class PresetCalendarBinder(
    val presetView: CalendarPresetView,
    val calendarView: RangeCalendarView,
    private val viewModel: CalendarRangeViewModel
) {
    /** While false, selections in the calendar are the binder's own and are not sent back. */
    var isBinding = true

    fun bind(owner: LifecycleOwner) {
        presetView.onRangeSelected = { viewModel.range.value = it }
        calendarView.onRangeSelected = { if (isBinding) viewModel.range.value = it }
        val showRange = AttachToViewModelRangeHandler(
            1, this, PresetCalendarBinder::class.java, "showRange",
            "showRange(Lcom/quavenor/materialcalendar/presets/DateRange;)V", 0
        )
        viewModel.range.observe(owner) {
            showRange(it)
            presetView.setDates(it)
        }
    }
}
