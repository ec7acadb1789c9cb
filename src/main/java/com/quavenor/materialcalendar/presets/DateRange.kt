package com.quavenor.materialcalendar.presets

import com.quavenor.R
import java.time.LocalDate

/** A range of days; either end may be open. */
data class DateRange(val start: LocalDate?, val end: LocalDate?) {
    fun matches(other: DateRange) = start == other.start && end == other.end
}

/** The presets that CalendarPresetView offers, by the id of their button: the last week, month and year up to today. */
fun createPresetRanges(today: LocalDate = LocalDate.now()): LinkedHashMap<Int, DateRange> = linkedMapOf(
    R.id.preset_week to DateRange(today.minusWeeks(1).plusDays(1), today),
    R.id.preset_month to DateRange(today.minusMonths(1).plusDays(1), today),
    R.id.preset_year to DateRange(today.minusYears(1).plusDays(1), today)
)
