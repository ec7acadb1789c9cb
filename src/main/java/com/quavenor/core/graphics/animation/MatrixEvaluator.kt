/*
 * Interpolates each of the nine values of an Android Matrix linearly between two matrices. The
 * scratch arrays and the result matrix are reused, so every call returns the same Matrix object
 * and the next call overwrites it.
 */
package com.quavenor.core.graphics.animation

import android.animation.TypeEvaluator
import android.graphics.Matrix

class MatrixEvaluator : TypeEvaluator<Matrix> {

    private val startValues = FloatArray(9)
    private val endValues = FloatArray(9)
    private val resultMatrix = Matrix()

    override fun evaluate(fraction: Float, startValue: Matrix, endValue: Matrix): Matrix {
        startValue.getValues(startValues)
        endValue.getValues(endValues)

        for (i in 0..8) {
            val endComp = endValues[i]
            val startComp = startValues[i]
            // The result overwrites endValues in place. For example, start 2, end 6 and fraction
            // 0.25 give 3.
            endValues[i] = startComp + fraction * (endComp - startComp)
        }

        resultMatrix.setValues(endValues)
        return resultMatrix
    }

    companion object {
        val instance = MatrixEvaluator()
    }
}
