package features

import com.quavenor.core.camerafeatures.CameraFeatures

/** Makes the feature object that [id] names, for a lazy value: 1 is the device's [CameraFeatures]. */
class FeatureProvider(private val id: Int) : () -> Any {
    override fun invoke(): Any = when (id) {
        1 -> CameraFeatures()
        else -> throw IllegalArgumentException("Unknown feature $id")
    }
}
