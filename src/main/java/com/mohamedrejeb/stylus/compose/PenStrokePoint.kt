package com.mohamedrejeb.stylus.compose

import androidx.compose.runtime.Immutable

/** One point of a [PenStroke]: its position in pixels and its pressure from 0 to 1. */
@Immutable
public data class PenStrokePoint(
    public val x: Float,
    public val y: Float,
    public val pressure: Float = 1f,
)
