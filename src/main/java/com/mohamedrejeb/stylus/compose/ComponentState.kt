package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.mohamedrejeb.stylus.PenEventCallback

/**
 * Pen event callbacks, bounds and enabled flag of a component.
 */
class ComponentState {
    /**
     * Volatile so a change from one thread is seen by readers on any other.
     */
    @Volatile
    var enabled = true

    var callback : PenEventCallback? = null
    var delegate : PenEventCallback? = null

    var topLeft = Offset.Zero
    var size = Size.Zero
}
