/*
 * Caps the measured height by swapping the height spec before FrameLayout measures its children.
 */
package com.quavenor.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.FrameLayout

/** A FrameLayout that is never taller than [maxHeight] pixels (no limit while it is 0). */
class MaxSizeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var maxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // Only an unspecified height or one above maxHeight is replaced, by AT_MOST maxHeight;
        // e.g. with maxHeight 300, EXACTLY 500 measures at most 300, while EXACTLY 200 stays as it
        // is.
        val spec = if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight))
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
