/*
 * Lists the stabilization modes, one of which a stabilization feature carries.
 */
package stabilization

enum class StabilizationMode { OFF, ON, PREVIEW }
