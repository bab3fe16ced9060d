package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

import com.mohamedrejeb.stylus.PenEvent
import com.mohamedrejeb.stylus.PenEventCallback

import java.awt.Window

/*
 * Internal `Modifier.Node` behind `Modifier.penInput`. It registers its
 * callback with [ComposePenInputManager] under [key], keeps the manager
 * informed of the node's position and size, and toggles whether the
 * registration is enabled as the pointer enters and leaves the node.
 */
internal class PenInputNode(
    var key: Any,
    var onEvent: (PenEvent) -> Unit,
) : Modifier.Node(),
    LayoutAwareModifierNode,
    PointerInputModifierNode,
    CompositionLocalConsumerModifierNode {

    /*
     * The PenEventCallback registered with the manager. It forwards every
     * event into the current `onEvent`, so replacing [onEvent] takes effect
     * without re-registering.
     */
    internal val callback: PenEventCallback = PenEventCallback { event -> onEvent(event) }

    /**
     * Registration happens before the window lookup, so the callback stays registered even when no
     * window can be resolved below.
     */
    override fun onAttach() {
        ComposePenInputManager.getInstance().registerState(key, callback)

        /*
         * Prefer the window provided through `LocalPenInputWindow`; fall
         * back to a best-effort lookup among the open AWT windows.
         */
        val awtWindow = currentValueOf(LocalPenInputWindow)
            ?: locateAwtWindow()
        // A missing window only logs; the registration made above stays active, and a later attach
        // that resolves a window can still wire native input.
        if (awtWindow == null) {
            System.err.println(
                "[stylus] Modifier.penInput attached with no resolvable AWT " +
                    "window — wrap the content with ProvidePenInputWindow { } " +
                    "to wire native pen input. Events will start flowing once " +
                    "a window becomes visible and another Modifier.penInput " +
                    "attaches to it.",
            )
        } else {
            ComposePenInputManager.getInstance().attachWindow(awtWindow)
        }
    }

    /**
     * Only the registration under the current key is dropped; the window attached in onAttach
     * stays attached to the manager.
     */
    override fun onDetach() {
        ComposePenInputManager.getInstance().unregisterState(key)
    }

    /**
     * Sent on every placement so the manager's stored top-left follows layout moves; it is in
     * window coordinates, not local ones.
     */
    override fun onPlaced(coordinates: LayoutCoordinates) {
        ComposePenInputManager.getInstance()
            .updateTopLeft(key, coordinates.positionInWindow())
    }

    /**
     * Size reaches the manager separately from the top-left, so the node's bounds are complete
     * only after both callbacks have run.
     */
    override fun onRemeasured(size: IntSize) {
        ComposePenInputManager.getInstance().updateSize(key, size.toSize())
    }

    /**
     * No pass is filtered, so setEnabled runs once for each pass of the same event, repeating the
     * same value.
     */
    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        // Exit is the only event that disables; any later non-Enter event over the node enables it
        // again without a new Enter.
        if (pointerEvent.type == PointerEventType.Enter ||
            pointerEvent.type == PointerEventType.Exit) {
            // Enable while the pointer is over the node, disable once it leaves.
            val enabled = pointerEvent.type == PointerEventType.Enter
            ComposePenInputManager.getInstance().setEnabled(key, enabled)
            return
        }

        // Any other pointer event over the node enables it.
        ComposePenInputManager.getInstance().setEnabled(key, true)
    }

    /**
     * Cancellation leaves the enabled flag unchanged; only Exit clears it.
     */
    override fun onCancelPointerInput() {
        // No-op.
    }

    /**
     * Best-effort lookup of an AWT window for this Compose tree. Returns
     * the first window that is focused and visible, or else the first
     * visible window. Callers that wrap the content in
     * [ProvidePenInputWindow] get the exact window instead via
     * [LocalPenInputWindow].
     */
    private fun locateAwtWindow(): Window? {
        // The focused visible window wins. With none focused, the first visible one in getWindows
        // order is used; null when no window is visible.
        return Window.getWindows().firstOrNull { it.isFocused && it.isVisible }
            ?: Window.getWindows().firstOrNull { it.isVisible }
    }
}
