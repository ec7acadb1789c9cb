package com.quavenor.core.features.instrument

import com.quavenor.core.CommonSplitHelper

object InstrumentFeatureHelper {
    /** Binary instruments are offered while their feature flag is on. */
    fun isBinaryInstrumentEnabled() = CommonSplitHelper.features().isEnabled("binary-instruments")
}
