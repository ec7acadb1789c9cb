/*
 * Draws a chat date badge. updateDate stores a timestamp, turns it into a label and asks for a
 * redraw. The intrinsic size is the label's measured width, or the text size, plus padding on each
 * side. draw fills that size with a pill-shaped plate and the label. Paints and padding are read
 * from resources once, at construction.
 */
package com.quavenor.chat.fragment

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.quavenor.R
import com.quavenor.core.ContextResourcer
import dates.DefaultDateComparator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A chat date badge: "Today" for a date of the current day, else the date, on a rounded plate. */
class DateDrawable(
    private val resourcer: ContextResourcer,
    private val dateComparator: DefaultDateComparator,
) : Drawable() {

    /**
     * Starts at -1 with an empty text, so before updateDate the badge is an empty plate of padding
     * size.
     */
    var date: Long = -1L
        private set
    var text: String = ""
        private set

    private val padding = resourcer.dimen(R.dimen.date_badge_padding)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resourcer.dimen(R.dimen.date_badge_text_size)
        color = resourcer.color(R.color.date_badge_text)
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = resourcer.color(R.color.date_badge_background) }

    fun updateDate(value: Long) {
        date = value
        // Today is checked against the clock at the time of the call, so the label does not change
        // as days pass until updateDate runs again. Other dates show the day, short month and full
        // year in the default locale.
        text = if (dateComparator.isSameDay(value, System.currentTimeMillis())) resourcer.string(R.string.today)
        else SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(value))
        invalidateSelf()
    }

    /**
     * For example, a label 80 px wide with 8 px padding gives 96 px.
     */
    override fun getIntrinsicWidth(): Int = (textPaint.measureText(text) + 2 * padding).toInt()

    override fun getIntrinsicHeight(): Int = (textPaint.textSize + 2 * padding).toInt()

    override fun draw(canvas: Canvas) {
        val rect = RectF(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
        // A corner radius of half the height rounds the short ends into a pill.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, backgroundPaint)
        // The ascent is negative, so the baseline falls below the top padding; with padding 8 and
        // ascent -20, y is 8 + 16 = 24.
        canvas.drawText(text, padding, padding - textPaint.ascent() * 0.8f, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        backgroundPaint.alpha = alpha
    }

    /**
     * Only the text takes the filter; the plate keeps its colour.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
