/*
 * Holds the settings a freehand stroke is built from: size, thinning, smoothing, streamline,
 * simulated pressure, an easing, and start and end tapers with easings.
 */
package com.mohamedrejeb.stylus.compose

internal class FreehandOptions(
    val size: Float,
    val thinning: Float,
    val smoothing: Float,
    val streamline: Float,
    val simulatePressure: Boolean,
    val easing: (Float) -> Float,
    val taperStart: Float,
    val taperEnd: Float,
    val taperStartEasing: (Float) -> Float,
    val taperEndEasing: (Float) -> Float,
    val last: Boolean,
)
