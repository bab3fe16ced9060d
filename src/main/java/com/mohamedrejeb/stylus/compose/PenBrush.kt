/*
 * Describes the brush a stroke is drawn with: color, size and family, plus a simulate-pressure
 * flag, a thinning amount and an easing function. The companion object's factories build one brush
 * per family, each with its own default size.
 */
package com.mohamedrejeb.stylus.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
public class PenBrush(
    public val color: Color,
    public val size: Float,
    public val family: PenBrushFamily,
    public val simulatePressure: Boolean = false,
    public val thinning: Float = 0.62f,
    public val easing: (Float) -> Float = ::easePen,
) {
    public companion object {
        /**
         * Black pen with the pen defaults: size 5, thinning 0.62 and easePen.
         */
        public val default: PenBrush = pen(Color.Black)

        public fun pen(
            color: Color,
            size: Float = 5f,
            simulatePressure: Boolean = false,
            thinning: Float = 0.62f,
            easing: (Float) -> Float = ::easePen,
        ): PenBrush = PenBrush(
            color = color,
            size = size,
            family = PenBrushFamily.Pen,
            simulatePressure = simulatePressure,
            thinning = thinning,
            easing = easing,
        )

        /**
         * Marker and highlighter keep the constructor defaults for simulatePressure, thinning and
         * easing.
         */
        public fun marker(
            color: Color,
            size: Float = 10f,
        ): PenBrush = PenBrush(
            color = color,
            size = size,
            family = PenBrushFamily.Marker,
        )

        public fun highlighter(
            color: Color,
            size: Float = 20f,
        ): PenBrush = PenBrush(
            color = color,
            size = size,
            family = PenBrushFamily.Highlighter,
        )
    }
}
