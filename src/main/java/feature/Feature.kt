/*
 * Models a camera feature tagged by its type. Support is decided only by asking the camera info,
 * and the session request passed in takes no part.
 */
package feature

import config.SessionRequest
import features.FeatureType
import impl.CameraInfoSource

/** A camera feature of one type; the camera info tells whether it is supported. */
open class Feature(private val type: FeatureType) {
    fun getType() = type

    fun isSupported(request: SessionRequest, cameraInfo: CameraInfoSource) = cameraInfo.isSupported(this)
}
