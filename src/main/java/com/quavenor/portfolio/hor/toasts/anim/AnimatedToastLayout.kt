/*
 * A LinearLayout that paints its border drawable in onDraw, beneath its children, and sizes it to
 * the whole view on each size change.
 */
package com.quavenor.portfolio.hor.toasts.anim

import drawable.BorderDrawable
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

class AnimatedToastLayout(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * setBounds runs only in onSizeChanged, so a replacement border has no bounds until the next
     * resize.
     */
    var border = BorderDrawable()

    init {
        // The border is painted in onDraw, so drawing must stay enabled
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        border.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        border.setBounds(0, 0, w, h)
    }
}
