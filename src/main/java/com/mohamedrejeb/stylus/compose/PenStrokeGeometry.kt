package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color

/** Points that [catmullRomSmooth] adds between each pair of given points. */
private const val SMOOTHING_STEPS = 4

/** The smallest rect that holds every point, or [Rect.Zero] when there is none. */
internal fun computeBounds(points: List<PenStrokePoint>): Rect =
    if (points.isEmpty()) {
        Rect.Zero
    } else {
        Rect(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })
    }

/**
 * The same stroke through every given point, with [SMOOTHING_STEPS] points added between each pair
 * on a Catmull-Rom curve; the end points stand in for their missing neighbours. Pressure is taken
 * linearly between the pair. Fewer than three points come back as they are.
 */
internal fun catmullRomSmooth(points: List<PenStrokePoint>): List<PenStrokePoint> {
    if (points.size < 3) return points
    val smoothed = ArrayList<PenStrokePoint>((points.size - 1) * (SMOOTHING_STEPS + 1) + 1)
    for (i in 0 until points.lastIndex) {
        val p0 = points[maxOf(i - 1, 0)]
        val p1 = points[i]
        val p2 = points[i + 1]
        val p3 = points[minOf(i + 2, points.lastIndex)]
        smoothed += p1
        for (step in 1..SMOOTHING_STEPS) {
            val t = step / (SMOOTHING_STEPS + 1f)
            smoothed += PenStrokePoint(
                x = catmullRom(p0.x, p1.x, p2.x, p3.x, t),
                y = catmullRom(p0.y, p1.y, p2.y, p3.y, t),
                pressure = p1.pressure + (p2.pressure - p1.pressure) * t,
            )
        }
    }
    smoothed += points.last()
    return smoothed
}

private fun catmullRom(p0: Float, p1: Float, p2: Float, p3: Float, t: Float): Float =
    0.5f * (2f * p1 + (p2 - p0) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t * t +
        (3f * p1 - p0 - 3f * p2 + p3) * t * t * t)

/**
 * A triangle strip ready for `Canvas.drawVertices`: two [positions] per stroke point and one of
 * [colors] per position. Empty when the stroke has fewer than two points.
 */
internal class RibbonMesh(
    val positions: List<Offset>,
    val colors: List<Color>,
)

/**
 * A band of the brush's size along [points]: at each point one vertex half the size to either side
 * across the stroke's direction there, in the brush's colour.
 */
internal fun tessellateRibbon(points: List<PenStrokePoint>, brush: PenBrush): RibbonMesh {
    if (points.size < 2) return RibbonMesh(emptyList(), emptyList())
    val halfSize = brush.size / 2f
    val positions = ArrayList<Offset>(points.size * 2)
    for (i in points.indices) {
        val before = points[maxOf(i - 1, 0)]
        val after = points[minOf(i + 1, points.lastIndex)]
        val direction = Offset(after.x - before.x, after.y - before.y)
        val length = direction.getDistance()
        // Where the neighbours meet, the side offset is zero and the strip narrows to the point.
        val side = if (length == 0f) Offset.Zero else Offset(-direction.y, direction.x) * (halfSize / length)
        val point = Offset(points[i].x, points[i].y)
        positions += point + side
        positions += point - side
    }
    return RibbonMesh(positions, List(positions.size) { brush.color })
}
