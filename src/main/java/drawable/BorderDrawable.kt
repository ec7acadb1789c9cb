/*
 * Draws a rounded-corner stroke inside its bounds; alpha and the color filter go straight to its
 * one paint.
 */
package drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A thin rounded outline along its bounds. */
class BorderDrawable(color: Int = Color.parseColor("#FF4FC3F7"), private val width: Float = 3f) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = width
        this.color = color
    }

    override fun draw(canvas: Canvas) {
        // Insetting by half the stroke keeps the whole line inside bounds; for example, width 3
        // insets 1.5 px per side, so the stroke's outer edge meets the bounds.
        val rect = RectF(bounds).apply { inset(width / 2, width / 2) }
        canvas.drawRoundRect(rect, 12f, 12f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
