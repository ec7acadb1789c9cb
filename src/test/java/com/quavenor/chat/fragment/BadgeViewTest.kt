/*
 * Checks that BadgeView starts with date -1, keeps the date it is given, and measures wider for an
 * older date than for today.
 */
package com.quavenor.chat.fragment

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BadgeViewTest {

    private fun measured(view: BadgeView) = view.apply {
        // UNSPECIFIED with size 0 lets the view take the size its content asks for.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    @Test
    fun showsTheDateGivenAndSizesItselfFromIt() {
        val view = BadgeView(RuntimeEnvironment.getApplication(), null)
        assertEquals(-1L, view.date)
        view.setDate(System.currentTimeMillis())
        val todayWidth = measured(view).measuredWidth
        assertTrue(todayWidth > 0 && view.measuredHeight > 0)
        // A fixed past date is expected to take more width than today's.
        view.setDate(1_000_000_000_000L)
        assertEquals(1_000_000_000_000L, view.date)
        assertTrue(measured(view).measuredWidth > todayWidth)
    }
}
