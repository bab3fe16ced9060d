package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Path
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Line segments in each round cap. */
private const val CAP_STEPS = 8

/**
 * The filled outline of a whole stroke through [points] whose width follows pressure, with the
 * brush's size, thinning, pressure simulation and easing, and no taper.
 */
internal fun tessellateSmoothPath(points: List<PenStrokePoint>, brush: PenBrush): Path {
    val options = FreehandOptions(
        size = brush.size,
        thinning = brush.thinning,
        smoothing = 0.5f,
        streamline = 0.5f,
        simulatePressure = brush.simulatePressure,
        easing = brush.easing,
        taperStart = 0f,
        taperEnd = 0f,
        taperStartEasing = ::easeOutQuad,
        taperEndEasing = ::easeOutCubic,
        last = true,
    )
    return freehandOutline(freehandStrokePoints(points, options), options)
}

/**
 * Stroke points that follow their inputs by a share set by streamline, each with its distance from
 * the one before, the running length, the unit vector from the one before, a pressure and a
 * radius. Inputs that do not move the stroke are passed over.
 */
private fun freehandStrokePoints(
    points: List<PenStrokePoint>,
    options: FreehandOptions,
): List<FreehandStrokePoint> {
    if (points.isEmpty()) return emptyList()
    val follow = 0.15f + (1f - options.streamline) * 0.85f
    val start = Offset(points[0].x, points[0].y)
    val startPressure = if (options.simulatePressure) 0.5f else points[0].pressure
    val strokePoints = mutableListOf(
        FreehandStrokePoint(start, start, Offset(1f, 0f), startPressure, 0f, 0f, 0f),
    )
    for (i in 1..points.lastIndex) {
        val input = Offset(points[i].x, points[i].y)
        val previous = strokePoints.last()
        // A whole stroke ends exactly on its last input.
        val point = if (options.last && i == points.lastIndex) input else lerp(previous.point, input, follow)
        val distance = (point - previous.point).getDistance()
        if (distance == 0f) continue
        val pressure = if (options.simulatePressure) {
            // A short step against the size reads as a slow, firm pen; a long one as a fast, light one.
            val target = 1f - min(1f, distance / options.size)
            previous.pressure + (target - previous.pressure) * 0.3f
        } else {
            points[i].pressure
        }
        strokePoints += FreehandStrokePoint(
            point = point,
            input = input,
            vector = (point - previous.point) / distance,
            pressure = pressure,
            distance = distance,
            runningLength = previous.runningLength + distance,
            radius = 0f,
        )
    }
    if (strokePoints.size > 1) strokePoints[0].vector = strokePoints[1].vector
    for (strokePoint in strokePoints) {
        strokePoint.radius =
            options.size * options.easing(0.5f - options.thinning * (0.5f - strokePoint.pressure))
    }
    return strokePoints
}

/**
 * Runs down the left side of [strokePoints] and back up the right one, with round caps at both
 * ends; a single point gives a round dot.
 */
private fun freehandOutline(strokePoints: List<FreehandStrokePoint>, options: FreehandOptions): Path {
    val path = Path()
    val first = strokePoints.firstOrNull() ?: return path
    if (strokePoints.size == 1) {
        path.addOval(Rect(first.point, first.radius))
        return path
    }
    val minDistance = options.size * options.smoothing
    val left = ArrayList<Offset>()
    val right = ArrayList<Offset>()
    for ((i, strokePoint) in strokePoints.withIndex()) {
        val side = strokePoint.side()
        val isEnd = i == 0 || i == strokePoints.lastIndex
        val leftPoint = strokePoint.point + side
        val rightPoint = strokePoint.point - side
        if (isEnd || (leftPoint - left.last()).getDistance() > minDistance) left += leftPoint
        if (isEnd || (rightPoint - right.last()).getDistance() > minDistance) right += rightPoint
    }
    path.moveTo(left[0].x, left[0].y)
    left.forEach { path.lineTo(it.x, it.y) }
    val last = strokePoints.last()
    path.roundCap(last.point, last.side())
    right.asReversed().forEach { path.lineTo(it.x, it.y) }
    path.roundCap(first.point, -first.side())
    path.close()
    return path
}

/** One radius across the point's vector, to its left. */
private fun FreehandStrokePoint.side(): Offset = Offset(-vector.y, vector.x) * radius

/** A half circle around [center] from `center + from` to `center - from`. */
private fun Path.roundCap(center: Offset, from: Offset) {
    for (step in 1 until CAP_STEPS) {
        val angle = -PI * step / CAP_STEPS
        val c = cos(angle).toFloat()
        val s = sin(angle).toFloat()
        lineTo(center.x + from.x * c - from.y * s, center.y + from.x * s + from.y * c)
    }
}
