/*
 * Data for one stroke point; point, vector, pressure and radius stay mutable.
 */
package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.geometry.Offset

internal class FreehandStrokePoint(
    var point: Offset,
    val input: Offset,
    var vector: Offset,
    var pressure: Float,
    val distance: Float,
    val runningLength: Float,
    var radius: Float,
)
