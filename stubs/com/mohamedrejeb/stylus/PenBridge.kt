/*
 * Stand-in for the platform pen driver (Windows Ink, macOS tablet events, X input devices), a
 * device these machines lack. It reports the mouse as a pen: a press, a drag and a release become
 * a down, a move and an up at the event's point in its component, with pressure 1 while pressed
 * and 0 on release.
 */
package com.mohamedrejeb.stylus

import java.awt.AWTEvent
import java.awt.Toolkit
import java.awt.event.MouseEvent

internal class PenBridge(private val callback: PenEventCallback) {
    private var listening = false

    /**
     * [host] is what `resolveNativeHost` gives: a native handle or the window. The mouse is
     * listened to once, for every window.
     */
    @Synchronized
    fun attach(host: Any) {
        if (listening) return
        listening = true
        Toolkit.getDefaultToolkit().addAWTEventListener(
            { event -> (event as? MouseEvent)?.let(::report) },
            AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK,
        )
    }

    private fun report(event: MouseEvent) {
        val type = when (event.id) {
            MouseEvent.MOUSE_PRESSED -> PenEvent.Type.Down
            MouseEvent.MOUSE_DRAGGED -> PenEvent.Type.Move
            MouseEvent.MOUSE_RELEASED -> PenEvent.Type.Up
            else -> return
        }
        val pressure = if (type == PenEvent.Type.Up) 0f else 1f
        callback.onPenEvent(PenEvent(type, event.x.toFloat(), event.y.toFloat(), pressure))
    }
}
