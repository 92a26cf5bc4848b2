/*
 * Feature requirement checks look through its use cases for what each feature needs.
 */
package config

import camera.UseCaseItem
import feature.Feature

/** A camera session request: its required features and its use cases. */
interface SessionRequest {
    val features: Set<Feature>
    val useCases: List<UseCaseItem>
}
