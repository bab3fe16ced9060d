package com.mohamedrejeb.stylus.compose

/** Kind of tool a [PenBrush] draws with. */
public enum class PenBrushFamily {
    /**
     * Only the Pen factory exposes pressure, thinning and easing settings.
     */
    Pen,
    Marker,
    Highlighter,
}
