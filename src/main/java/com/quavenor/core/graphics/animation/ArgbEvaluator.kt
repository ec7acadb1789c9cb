/*
 * Blends two packed ARGB color ints for Android animations. Each color channel is scaled to 0..1
 * and raised to the power 2.2, interpolated by the fraction, then raised to 1/2.2 and packed back
 * into an int. Alpha is interpolated without the power curve. A shared instance is kept in the
 * companion object.
 */
package com.quavenor.core.graphics.animation

import android.animation.TypeEvaluator
import kotlin.math.pow

class ArgbEvaluator : TypeEvaluator<Any> {

    /**
     * Interpolates ARGB colors in linear space, converting the color channels with a gamma of 2.2.
     */
    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        // Both values must be Int; any other type throws ClassCastException here.
        val startInt = startValue as Int
        val startA = (startInt shr 24 and 0xff) / 255.0f
        val endInt = endValue as Int
        val startR = ((startInt shr 16 and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()
        val startG = ((startInt shr 8 and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()
        val startB = ((startInt and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()

        val endA = (endInt shr 24 and 0xff) / 255.0f
        val endR = ((endInt shr 16 and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()
        val endG = ((endInt shr 8 and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()
        val endB = ((endInt and 0xff) / 255.0f).toDouble().pow(2.2).toFloat()

        // Fraction 0 gives the start value and 1 gives the end. For example, a red channel going
        // from 255 to 0 at fraction 0.5 gives linear 0.5, which maps back to about 0.73, so 186
        // rather than 128.
        val alpha = ((endA - startA) * fraction + startA)
        val red = ((endR - startR) * fraction + startR)
        val green = ((endG - startG) * fraction + startG)
        val blue = ((endB - startB) * fraction + startB)

        val colorR = red.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
        val colorG = green.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
        val colorB = blue.toDouble().pow(1.0 / 2.2).toFloat() * 255.0f
        // Math.round takes each channel to the nearest integer before it is shifted into bits 24,
        // 16, 8 and 0.
        return Math.round(alpha * 255.0f) shl 24 or
                (Math.round(colorR) shl 16) or
                (Math.round(colorG) shl 8) or
                (Math.round(colorB))
    }

    companion object {
        /**
         * An [ArgbEvaluator] instance
         */
        val instance = ArgbEvaluator()
    }
}
