/*
 * Mirrors a DateRange into the preset calendar's selection, and is invoked as a function reference
 * whose receiver is the binder. isBinding is held false while the calendar is cleared and
 * reselected, then set back to true.
 */
package com.quavenor.materialcalendar.presets

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AttachToViewModelRangeHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<DateRange, Any?> {
    override fun invoke(dateRange: DateRange) {
        val binder = receiver as PresetCalendarBinder

        binder.isBinding = false
        val start = dateRange.start

        with(binder.calendarView) {
            clearSelection()

            // A range is selected only when both ends are non-null; if either is null the calendar
            // is left with no selection.
            if (start != null) {
                val end = dateRange.end
                if (end != null) {
                    if (start.isBefore(end)) {
                        selectRange(start, end)
                    } else {
                        selectRange(end, start)
                    }
                }
            }
        }

        binder.isBinding = true
    }
}
