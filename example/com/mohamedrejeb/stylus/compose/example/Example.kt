/*
 * A desktop drawing window where each press, drag and release of the pen on a full-size canvas
 * builds one stroke. The point list for the stroke in progress grows on each Move, and on Up it is
 * turned into a committed stroke. The canvas redraws every committed stroke and then the live one.
 * The brush cycles with the number of committed strokes.
 */
package com.mohamedrejeb.stylus.compose.example

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.singleWindowApplication
import com.mohamedrejeb.stylus.PenEvent
import com.mohamedrejeb.stylus.compose.PenBrush
import com.mohamedrejeb.stylus.compose.PenStroke
import com.mohamedrejeb.stylus.compose.PenStrokePoint
import com.mohamedrejeb.stylus.compose.ProvidePenInputWindow
import com.mohamedrejeb.stylus.compose.drawPenStroke
import com.mohamedrejeb.stylus.compose.penInput

private val brushes = listOf(
    PenBrush.pen(Color.Black),
    PenBrush.marker(Color.Blue),
    PenBrush.highlighter(Color.Yellow.copy(alpha = 0.5f)),
)

/** A window to draw in with the pen; each new stroke takes the next brush. */
fun main() = singleWindowApplication(title = "Stylus example") {
    ProvidePenInputWindow {
        val strokes = remember { mutableStateListOf<PenStroke>() }
        var points by remember { mutableStateOf<List<PenStrokePoint>?>(null) }
        // The count of committed strokes picks the brush, so after 4 strokes 4 % 3 = 1 gives the
        // marker. The count only changes on Up, so the live stroke keeps the brush it will be
        // committed with.
        val brush = brushes[strokes.size % brushes.size]
        Canvas(
            Modifier.fillMaxSize().penInput("canvas") { event ->
                val point = PenStrokePoint(event.x, event.y, event.pressure)
                when (event.type) {
                    PenEvent.Type.Down -> points = listOf(point)
                    // A Move with no Down before it leaves points null, so no stroke starts.
                    PenEvent.Type.Move -> points = points?.plus(point)
                    PenEvent.Type.Up -> {
                        // The Up sample itself is not added; the stroke ends at the last Move.
                        points?.let { strokes += PenStroke(brush, it) }
                        points = null
                    }
                }
            },
        ) {
            strokes.forEach { drawPenStroke(it) }
            // Drawn after the committed strokes so the stroke being drawn sits on top of them.
            points?.let { drawPenStroke(PenStroke(brush, it)) }
        }
    }
}
