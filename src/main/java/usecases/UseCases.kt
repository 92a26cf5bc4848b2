/*
 * Lists the use case types, and groups features into a set.
 */
package usecases

import feature.Feature

enum class UseCaseType { PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE, IMAGE_ANALYSIS }

class FeatureGroup(@JvmField val features: Set<Feature>)
