// Stand-in for the preview's surface producer callback, for its surface request.
package r4

import io.flutter.view.TextureRegistry.SurfaceProducer

class b_2(@JvmField val kind: Int, @JvmField val request: H.I0_2) : SurfaceProducer.Callback
