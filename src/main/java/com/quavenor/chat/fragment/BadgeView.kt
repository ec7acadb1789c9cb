/*
 * Sizes and draws itself from a DateDrawable and exposes that drawable's date. In the layout editor
 * the drawable starts at date 0; elsewhere it reports -1 until setDate gives a date.
 */
package com.quavenor.chat.fragment

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import com.quavenor.core.ContextResourcer

import dates.DefaultDateComparator

class BadgeView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    private var dateDrawable: DateDrawable? = null

    init {
        val resourcer = ContextResourcer(context)
        val dateComparator = DefaultDateComparator()
        dateDrawable = DateDrawable(resourcer, dateComparator).apply { if (isInEditMode) updateDate(0L) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dateDrawable?.draw(canvas)
    }

    /**
     * The measure specs are ignored, and the view size is the drawable's intrinsic size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = dateDrawable?.intrinsicWidth ?: 0
        val height = dateDrawable?.intrinsicHeight ?: 0
        setMeasuredDimension(width, height)
    }

    val date: Long
        get() = dateDrawable?.date ?: -1L

    fun setDate(value: Long) {
        dateDrawable?.let {
            // Unchanged values are skipped, and a new date triggers a relayout because the
            // intrinsic size may change.
            if (it.date != value) {
                it.updateDate(value)
                requestLayout()
            }
        }
    }
}
