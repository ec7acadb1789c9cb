package com.quavenor.core.camerafeatures

import android.hardware.Camera

/** What the device's cameras allow. */
class CameraFeatures {
    @Suppress("DEPRECATION")
    fun hasCamera(): Boolean = Camera.getNumberOfCameras() > 0
}
