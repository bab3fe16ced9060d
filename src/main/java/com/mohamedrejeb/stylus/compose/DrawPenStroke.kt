package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.VertexMode
import androidx.compose.ui.graphics.Vertices
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas

/**
 * Draws [stroke]: a pen stroke fills its freehand outline in the brush's colour; marker and
 * highlighter strokes draw their ribbon mesh.
 */
public fun DrawScope.drawPenStroke(stroke: PenStroke) {
    if (stroke.brush.family == PenBrushFamily.Pen) {
        drawPath(stroke.smoothPath, stroke.brush.color)
        return
    }
    val mesh = stroke.tessellatedMesh
    if (mesh.positions.isEmpty()) return
    val vertices = Vertices(VertexMode.TriangleStrip, mesh.positions, mesh.positions, mesh.colors, emptyList())
    // BlendMode.Dst keeps the vertex colours, which hold the brush's colour.
    drawIntoCanvas { it.drawVertices(vertices, BlendMode.Dst, Paint()) }
}
