package com.mohamedrejeb.stylus.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path

import com.mohamedrejeb.stylus.PenTool

/**
 * A pen stroke suitable for both on-screen rendering and persistence.
 *
 * [nativeStroke] optionally carries the platform-side stroke object this
 * stroke was created from. The field is `Any?` so this type does not
 * depend on a platform-specific type.
 */
@Immutable
public class PenStroke(
    /** Brush used to render the stroke. */
    public val brush: PenBrush,
    public val points: List<PenStrokePoint>,
    public val tool: PenTool = PenTool.Pen,
    internal val nativeStroke: Any? = null,
) {
    /** Bounding rect of the stroke's points. */
    public val bounds: Rect by lazy {
        // Uses the raw points, not smoothedPoints. The default lazy is synchronized, so concurrent
        // first reads compute it once.
        computeBounds(points)
    }

    /**
     * The stroke's points after Catmull-Rom smoothing. `internal` visibility
     * keeps this out of the public API surface — the raw `points` are still
     * the user-facing contract.
     */
    internal val smoothedPoints: List<PenStrokePoint> by lazy {
        // Each lazy value is cached for the stroke's lifetime, so later changes to the list behind
        // points are not reflected.
        catmullRomSmooth(points)
    }

    /**
     * Pre-tessellated ribbon mesh for [smoothedPoints] + [brush]. Built once
     * per stroke on first access.
     */
    internal val tessellatedMesh: RibbonMesh by lazy {
        // First access also forces smoothedPoints.
        tessellateRibbon(smoothedPoints, brush)
    }

    /**
     * Smoothed `Path` for [points] + [brush]. Built once per stroke on
     * first access.
     */
    internal val smoothPath: Path by lazy {
        // Built from the raw points, unlike tessellatedMesh, which uses smoothedPoints.
        tessellateSmoothPath(points, brush)
    }
}
