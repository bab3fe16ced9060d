/*
 * Checks stroke geometry and rendering. It covers bounds, Catmull-Rom smoothing, the ribbon mesh
 * and the pressure-driven freehand outline. It then renders one pen, one marker and one
 * highlighter stroke offscreen and samples pixels on and between their lines.
 */
package com.mohamedrejeb.stylus.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class PenStrokeTest {
    /**
     * Eleven points along a horizontal line, from x = 10 to 10 + 10 × 8 = 90.
     */
    private fun line(y: Float, pressure: Float = 1f) = List(11) { PenStrokePoint(10f + it * 8f, y, pressure) }

    /**
     * For a horizontal line, the outline's height is the stroke's width across it.
     */
    private fun outlineHeight(brush: PenBrush, points: List<PenStrokePoint>) =
        tessellateSmoothPath(points, brush).getBounds().height

    @Test
    fun `a stroke has the bounds, smoothed points, ribbon and outline of its points`() {
        val points = listOf(PenStrokePoint(0f, 0f), PenStrokePoint(10f, 5f), PenStrokePoint(20f, 0f))
        val stroke = PenStroke(PenBrush.default, points)
        // The min and max of x and y over the three points are 0 and 20 for x, and 0 and 5 for y.
        assertEquals(Rect(0f, 0f, 20f, 5f), stroke.bounds)
        assertTrue(stroke.smoothedPoints.containsAll(points), "smoothing keeps the given points")
        // Catmull-Rom smoothing turns 3 points into (3 − 1) × (4 + 1) + 1 = 11.
        assertEquals(11, stroke.smoothedPoints.size)
        // 22 is two vertices for each of the 11 smoothed points.
        assertEquals(22, stroke.tessellatedMesh.positions.size)
        assertEquals(22, stroke.tessellatedMesh.colors.size)
        val outline = stroke.smoothPath.getBounds()
        // The outline reaches past the end points and above the top one because of the radius and
        // the round caps.
        assertTrue(outline.left < 0f && outline.top < 0f && outline.right > 20f, "round caps at both ends")

        val ribbon = tessellateRibbon(listOf(PenStrokePoint(0f, 0f), PenStrokePoint(10f, 0f)), PenBrush.marker(Color.Blue))
        // At the first point the direction is (10, 0), so the side is (0, 10) × (5 / 10) = (0, 5).
        // The expected ±5 puts half the marker's size at 5.
        assertEquals(listOf(Offset(0f, 5f), Offset(0f, -5f), Offset(10f, 5f), Offset(10f, -5f)), ribbon.positions)
    }

    @Test
    fun `the outline widens with pressure under thinning, follows simulated pressure, and is a dot for one point`() {
        val brush = PenBrush.pen(Color.Black, size = 10f)
        // With thinning, radius = size × easing(0.5 − thinning × (0.5 − pressure)), so pressure 1
        // must give a wider outline than 0.2, here by more than 2 px.
        assertTrue(outlineHeight(brush, line(50f, 1f)) > outlineHeight(brush, line(50f, 0.2f)) + 2f)
        val simulated = PenBrush.pen(Color.Black, size = 10f, simulatePressure = true)
        // Simulated pressure ignores the given pressure of 1 and derives it from step length, so
        // the width changes.
        assertNotEquals(outlineHeight(brush, line(50f)), outlineHeight(simulated, line(50f)))

        val linear = PenBrush.pen(Color.Black, size = 10f, thinning = 0f, easing = { it })
        val dot = tessellateSmoothPath(listOf(PenStrokePoint(30f, 40f, 0.2f)), linear).getBounds()
        // With thinning 0 and linear easing, the radius is 10 × 0.5 = 5 whatever the pressure, and
        // one point becomes a circle of radius 5.
        assertEquals(Rect(Offset(30f, 40f), 5f), dot)
    }

    @Test
    fun `drawPenStroke draws pen, marker and highlighter strokes in their colours on their lines`() {
        val highlight = Color.Yellow.copy(alpha = 0.5f)
        val strokes = listOf(
            PenStroke(PenBrush.pen(Color.Black), line(20f)),
            PenStroke(PenBrush.marker(Color.Blue), line(50f)),
            PenStroke(PenBrush.highlighter(highlight), line(80f)),
        )
        val scene = ImageComposeScene(100, 120) {
            Canvas(Modifier.fillMaxSize()) { strokes.forEach { drawPenStroke(it) } }
        }
        val bitmap = Bitmap.makeFromImage(scene.render())
        scene.close()
        assertEquals(Color.Black.toArgb(), bitmap.getColor(50, 20))
        assertEquals(Color.Blue.toArgb(), bitmap.getColor(50, 50))
        // Half alpha is 0.5 × 255 ≈ 127.5, so the sampled alpha byte is allowed to fall in 0x7e to
        // 0x81.
        assertTrue((bitmap.getColor(50, 80) ushr 24) in 0x7e..0x81, "half-transparent highlighter")
        // Midway between the lines at y = 20 and y = 50, and below the last line, nothing is
        // drawn.
        assertEquals(0, bitmap.getColor(50, 35))
        assertEquals(0, bitmap.getColor(50, 110))
    }
}
