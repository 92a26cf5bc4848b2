/*
 * Tests two feature checks of the wrapper. The first is which use case each feature type needs,
 * reported as the names of the acceptable use cases joined by or. The second is how candidate
 * feature groups are merged with a request's own features when the camera supports them and the
 * use cases allow them.
 */
package app.bridge

import camera.ImageAnalysisUseCase
import camera.ImageCaptureUseCase
import camera.PreviewUseCase
import camera.UseCaseItem
import config.SessionRequest
import feature.Feature
import features.FeatureType
import features.StabilizationFeature
import grouping.SupportedResult
import grouping.UnsupportedResult
import impl.CameraInfoSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stabilization.StabilizationMode
import usecases.UseCaseType

@RunWith(RobolectricTestRunner::class)
class FeatureGroupTest {
    private val preview = PreviewUseCase()
    private val capture = ImageCaptureUseCase()
    private val analysis = ImageAnalysisUseCase()
    private val video = UseCaseItem(UseCaseType.VIDEO_CAPTURE)

    /**
     * Returns the name of the missing requirement, or null when the use cases satisfy the feature.
     * Any requirement returned must also carry the very feature that was checked.
     */
    private fun missing(feature: Feature, vararg useCases: UseCaseItem) =
        MultiWrapper.checkRequiredUseCase(feature, useCases.toList())?.also { assertSame(feature, it.feature) }?.name

    @Test
    fun requiredUseCasesPerFeature() {
        val anyOfThree = "PREVIEW or VIDEO_CAPTURE or IMAGE_ANALYSIS"
        // Each row holds a feature, a use case that satisfies it, one that does not, and the name
        // expected for the lacking case. For example, dynamic range with only image analysis
        // yields PREVIEW or VIDEO_CAPTURE.
        val cases =
            listOf(
                Triple(Feature(FeatureType.IMAGE_FORMAT), capture, preview) to "IMAGE_CAPTURE",
                Triple(Feature(FeatureType.DYNAMIC_RANGE), video, analysis) to "PREVIEW or VIDEO_CAPTURE",
                Triple(Feature(FeatureType.FPS_RANGE), analysis, capture) to anyOfThree,
                Triple(Feature(FeatureType.RECORDING_QUALITY), video, preview) to "VIDEO_CAPTURE",
                Triple(StabilizationFeature(StabilizationMode.ON), video, preview) to "VIDEO_CAPTURE",
                Triple(StabilizationFeature(StabilizationMode.PREVIEW), preview, capture) to anyOfThree,
            )
        for ((case, text) in cases) {
            val (feature, meets, lacks) = case
            assertEquals(null, missing(feature, meets))
            assertEquals(text, missing(feature, lacks))
        }
        // Stabilization set to OFF needs nothing, even when there are no use cases at all.
        assertEquals(null, missing(StabilizationFeature(StabilizationMode.OFF)))
    }

    /**
     * base is the request's own feature, and a and b are the candidates.
     */
    private val base = Feature(FeatureType.DYNAMIC_RANGE)
    private val a = Feature(FeatureType.IMAGE_FORMAT)
    private val b = Feature(FeatureType.FPS_RANGE)

    /**
     * Puts each candidate in its own one-feature group. The camera supports every feature not in
     * refused, and the default use cases are preview and image capture.
     */
    private fun resolve(groups: List<Feature>, refused: Set<Feature> = emptySet(), vararg useCases: UseCaseItem = arrayOf(preview, capture)): Any {
        val request =
            object : SessionRequest {
                override val features = setOf(base)
                override val useCases = useCases.toList()
            }
        val camera =
            object : CameraInfoSource {
                override fun isSupported(feature: Feature) = feature !in refused
            }
        val result = MultiWrapper(0, camera).resolveFeatureGroup(request, ArrayList(groups.map { listOf(it) }), 0, emptyList())
        // Returns the merged feature set on success, otherwise the result object itself.
        return if (result is SupportedResult) result.group.features else result
    }

    @Test
    fun firstSupportedGroupSetWins() {
        // With nothing refused, both candidates join base; refusing b leaves base plus a.
        assertEquals(setOf(base, a, b), resolve(listOf(a, b)))
        assertEquals(setOf(base, a), resolve(listOf(a, b), setOf(b)))
    }

    @Test
    fun refusedSetsFallBackToTheRequestsOwnFeatures() {
        // When every candidate is refused, base is left alone.
        assertEquals(setOf(base), resolve(listOf(a, b), setOf(a, b)))
        // A candidate of the same feature type as base is not added, even though it is a different
        // instance.
        assertEquals(setOf(base), resolve(listOf(Feature(FeatureType.DYNAMIC_RANGE))))
        // Image format needs image capture, so with only preview as a use case the candidate is
        // dropped.
        assertEquals(setOf(base), resolve(listOf(a), emptySet(), preview))
        // Refusing the request's own feature makes the whole resolution unsupported, returning the
        // shared instance.
        assertSame(UnsupportedResult.INSTANCE, resolve(listOf(a), setOf(base)))
    }
}
