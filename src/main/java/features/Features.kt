/*
 * Lists the feature types and a stabilization feature carrying its mode, always typed
 * VIDEO_STABILIZATION.
 */
package features

import feature.Feature
import stabilization.StabilizationMode

enum class FeatureType { IMAGE_FORMAT, DYNAMIC_RANGE, FPS_RANGE, RECORDING_QUALITY, VIDEO_STABILIZATION }

class StabilizationFeature(@JvmField val mode: StabilizationMode) : Feature(FeatureType.VIDEO_STABILIZATION)
