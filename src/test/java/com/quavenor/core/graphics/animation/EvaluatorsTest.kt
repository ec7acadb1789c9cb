/*
 * Checks both animation evaluators against worked values: ArgbEvaluator's shared instance at
 * fractions 0, 1 and one half, and a MatrixEvaluator that returns the same Matrix object on each
 * call.
 */
package com.quavenor.core.graphics.animation

import android.graphics.Matrix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvaluatorsTest {

    @Test
    fun argbBlendsChannelsInLinearSpaceAndAlphaLinearly() {
        val evaluator = ArgbEvaluator.instance
        // Fraction 0 gives back the start color exactly and fraction 1 the end color.
        assertEquals(0xFFFF0000.toInt(), evaluator.evaluate(0f, 0xFFFF0000.toInt(), 0x00000000))
        assertEquals(0x00000000, evaluator.evaluate(1f, 0xFFFF0000.toInt(), 0x00000000))
        // red 255 -> 0 at one half gives 186 (gamma 2.2), alpha 255 -> 0 gives 128
        assertEquals(0x80BA0000.toInt(), evaluator.evaluate(0.5f, 0xFFFF0000.toInt(), 0x00000000))
    }

    @Test
    fun matrixInterpolatesEachValueIntoTheSharedResult() {
        val evaluator = MatrixEvaluator()
        val start = Matrix().apply { setScale(2f, 2f) }
        val end = Matrix().apply { setScale(6f, 10f); postTranslate(8f, 0f) }
        val result = evaluator.evaluate(0.25f, start, end)
        val values = FloatArray(9).also { result.getValues(it) }
        // At 0.25, scale x goes 2 + 0.25 × (6 − 2) = 3, scale y goes 2 + 0.25 × (10 − 2) = 4, and
        // translate x goes 0 + 0.25 × 8 = 2.
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001f)
        assertEquals(4f, values[Matrix.MSCALE_Y], 0.001f)
        assertEquals(2f, values[Matrix.MTRANS_X], 0.001f)
        assertSame(result, evaluator.evaluate(1f, start, end))
    }
}
