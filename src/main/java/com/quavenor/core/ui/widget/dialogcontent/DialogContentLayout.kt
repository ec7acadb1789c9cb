/*
 * Setting a slot requests a layout; onLayout then finds the anchor by id, stores its bounds in
 * this layout's coordinates in anchorRect and places the first child. onDraw and onTouchEvent both
 * read anchorRect, so an empty rect means a full dim with no hole, and touches that never hit the
 * anchor.
 */
package com.quavenor.core.ui.widget.dialogcontent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * Dims the screen around a highlighted anchor view and pins its dialog content (its first child)
 * to that anchor, as its [AnchorSlots.Slot] says. A touch down outside the content goes to the
 * background listener, one on the anchor to the anchor listener and, with [AllowTouch.RECT], on
 * to the anchor itself.
 */
class DialogContentLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class AllowTouch { NONE, RECT }

    enum class AnchorGravity { BOTTOM_RIGHT }

    enum class AnchorPoint { TOP_RIGHT }

    /**
     * Drawn as a square of side 2 × anchorRadius centred on the anchor's bottom right corner; e.g.
     * a radius of 12 gives 24 × 24 bounds.
     */
    var anchorDrawable: Drawable? = null
    var anchorRadius = 0
    /**
     * At 0 no outline is drawn.
     */
    var anchorStrokeWidth = 0
    var allowTouch = AllowTouch.NONE
    var slot: AnchorSlots.Slot? = null
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * The no-op defaults make both listeners optional.
     */
    private var onDownBackground: () -> Unit = {}
    private var onDownAnchor: () -> Unit = {}
    private val anchorRect = Rect()
    private val dimPaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    init {
        // FrameLayout skips onDraw when it has no background; without this the dim would not be
        // drawn.
        setWillNotDraw(false)
    }

    fun setOnDownBackgroundListener(listener: () -> Unit) {
        onDownBackground = listener
    }

    fun setOnDownAnchorListener(listener: () -> Unit) {
        onDownAnchor = listener
    }

    /**
     * The search covers the whole view tree, so the anchor may live outside this layout; this view
     * itself is never taken as its own anchor.
     */
    private fun findAnchor(): View? = slot?.let { rootView.findViewById<View>(it.anchorId) }?.takeIf { it !== this }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val slot = slot ?: return
        // With no anchor the rect is emptied, so the screen is dimmed without a hole and no touch
        // counts as on the anchor.
        val anchor = findAnchor() ?: return anchorRect.setEmpty()
        val anchorOnScreen = IntArray(2).also { anchor.getLocationInWindow(it) }
        val selfOnScreen = IntArray(2).also { getLocationInWindow(it) }
        // Both positions are in window coordinates, so their difference places the anchor in this
        // layout; e.g. an anchor at (300, 500) with this layout at (0, 80) gives x 300, y 420.
        val x = anchorOnScreen[0] - selfOnScreen[0]
        val y = anchorOnScreen[1] - selfOnScreen[1]
        anchorRect.set(x, y, x + anchor.width, y + anchor.height)
        val content = getChildAt(0) ?: return
        // The content's top right corner goes to the anchor's bottom right corner, less marginX,
        // kept inside this layout.
        val contentRight = (anchorRect.right - slot.marginX).coerceIn(content.width, width)
        // The upper bound is kept at 0 or more so the range stays valid when the content is taller
        // than this layout.
        val contentTop = anchorRect.bottom.coerceIn(0, (height - content.height).coerceAtLeast(0))
        content.layout(contentRight - content.width, contentTop, contentRight, contentTop + content.height)
    }

    override fun onDraw(canvas: Canvas) {
        val slot = slot
        val highlight = RectF(anchorRect)
        // Only the left edge is widened by highlightMarginStart; the other edges match the anchor.
        if (slot != null && !anchorRect.isEmpty) highlight.left -= slot.highlightMarginStart
        val radius = slot?.highlightRadius?.toFloat() ?: 0f
        val dim = Path().apply {
            // With EVEN_ODD, the round rect inside the full rect becomes a hole, so the anchor
            // stays undimmed.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (!anchorRect.isEmpty) addRoundRect(highlight, radius, radius, Path.Direction.CW)
        }
        canvas.drawPath(dim, dimPaint)
        if (anchorRect.isEmpty) return
        if (anchorStrokeWidth > 0) {
            strokePaint.strokeWidth = anchorStrokeWidth.toFloat()
            canvas.drawRoundRect(highlight, radius, radius, strokePaint)
        }
        anchorDrawable?.let {
            // Centres the drawable on the anchor's bottom right corner.
            it.setBounds(anchorRect.right - anchorRadius, anchorRect.bottom - anchorRadius,
                anchorRect.right + anchorRadius, anchorRect.bottom + anchorRadius)
            it.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        if (anchorRect.contains(x, y)) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onDownAnchor()
            // With RECT the down is not consumed, so it goes on to the views beneath, and the rest
            // of that gesture never comes back here.
            return allowTouch != AllowTouch.RECT
        }
        val content = getChildAt(0)
        // The content's bounds are in this layout's coordinates, with right and bottom exclusive.
        val onContent = content != null && x in content.left until content.right && y in content.top until content.bottom
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !onContent) onDownBackground()
        // Everything outside the anchor is consumed, so views beneath get no touches there.
        return true
    }
}
