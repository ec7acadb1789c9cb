package com.quavenor.materialcalendar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.quavenor.materialcalendar.presets.DateRange
import java.time.LocalDate

/**
 * Plain stand-in for the date range calendar (the calendar library is not here): it holds and shows
 * the selected range from its first to its last day and reports each selection.
 */
class RangeCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var selection: DateRange? = null
        private set

    var onRangeSelected: (DateRange) -> Unit = {}

    fun clearSelection() {
        selection = null
        text = ""
    }

    fun selectRange(first: LocalDate, last: LocalDate) {
        val range = DateRange(first, last)
        selection = range
        text = "$first – $last"
        onRangeSelected(range)
    }
}
