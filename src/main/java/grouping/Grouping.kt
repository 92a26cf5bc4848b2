/*
 * Models the outcomes of feature group resolution: a supported group of features, or the one
 * shared unsupported result. It also models a feature's unmet use-case requirement.
 */
package grouping

import feature.Feature
import usecases.FeatureGroup

sealed class ResolutionResult

class SupportedResult(@JvmField val group: FeatureGroup) : ResolutionResult()

class UnsupportedResult private constructor() : ResolutionResult() {
    companion object {
        @JvmField val INSTANCE = UnsupportedResult()
    }
}

/** [feature] needs a use case that [name] names. */
class UseCaseRequirement(@JvmField val name: String, @JvmField val feature: Feature)
