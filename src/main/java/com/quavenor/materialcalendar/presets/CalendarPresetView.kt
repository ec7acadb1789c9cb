/*
 * A frame layout of checkable preset date ranges. A user check stores the matching DateRange in
 * selectedRange and reports it through onRangeSelected. setDates checks the preset matching the
 * given dates without firing that callback.
 */
package com.quavenor.materialcalendar.presets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import binding.CalendarPresetViewBinding
import ui.inflater

class CalendarPresetView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    val binding: CalendarPresetViewBinding

    /**
     * Keys are the check ids of the container's options; insertion order decides which preset wins
     * in setDates when several match.
     */
    val presetRanges: LinkedHashMap<Int, DateRange> = createPresetRanges()

    var selectedRange: DateRange? = null

    var onRangeSelected: (DateRange) -> Unit = {}

    /**
     * The listener acts only while this is true; setDates sets it to false around its own check
     * calls.
     */
    var suppressCheckListener = true

    init {
        binding = CalendarPresetViewBinding.inflate(inflater(), this, true)

        binding.presetsContainer.setOnCheckedChangeListener { _, id ->
            if (suppressCheckListener) {
                // Checked ids with no preset are ignored.
                presetRanges[id]?.let {
                    selectedRange = it
                    onRangeSelected(it)
                }
            }
        }
    }

    fun setDates(dates: DateRange) {
        // Because the listener is disabled here, programmatic checks leave selectedRange and
        // onRangeSelected untouched.
        suppressCheckListener = false
        try {
            for ((id, range) in presetRanges) {
                if (range.matches(dates)) {
                    binding.presetsContainer.check(id)
                    // The first match wins, and the finally block still restores the flag on this
                    // early return.
                    return
                }
            }
            // No preset matches, so any previous check is removed.
            binding.presetsContainer.clearCheck()
        } finally {
            suppressCheckListener = true
        }
    }
}
