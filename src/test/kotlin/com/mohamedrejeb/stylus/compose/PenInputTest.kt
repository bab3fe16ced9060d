/*
 * Checks the pen input wiring from two sides. The first test dispatches window-coordinate events
 * straight to the input manager and records what one composable's callback receives. It does this
 * while pointer hover, the registration key and the composable's presence change. The second test
 * opens a real Swing window and checks that `ProvidePenInputWindow` exposes it and that
 * `resolveNativeHost` first gives the window and then its native handle.
 */
package com.mohamedrejeb.stylus.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import com.mohamedrejeb.stylus.PenEvent
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertSame

class PenInputTest {
    private val manager = ComposePenInputManager.getInstance()

    private fun down(x: Float, y: Float) = PenEvent(PenEvent.Type.Down, x, y, 1f)

    /** Dispatches a point inside and one outside the composable at 40,40 of size 100. */
    private fun dispatchedAt(received: MutableList<PenEvent>): List<PenEvent> {
        // Cleared first so each call returns only what these two dispatches delivered.
        received.clear()
        // The Box starts at 40,40 and ends at 140,140, so this point is inside and arrives as 52 −
        // 40 = 12, 53 − 40 = 13.
        manager.dispatch(down(52f, 53f))
        // At x = 150 this point is past the Box's right edge at 140, so it must not reach the
        // callback.
        manager.dispatch(down(150f, 53f))
        return received.toList()
    }

    @Test
    fun `penInput gets the pen events inside its bounds in its own coordinates`() {
        val received = mutableListOf<PenEvent>()
        var key by mutableStateOf<Any>("first")
        var shown by mutableStateOf(true)
        val scene = ImageComposeScene(300, 300) {
            if (shown) Box(Modifier.offset(40.dp, 40.dp).size(100.dp).penInput(key) { received += it })
        }
        scene.render()
        assertEquals(listOf(down(12f, 13f)), dispatchedAt(received))

        // Moving into the Box and then far outside it produces a pointer exit, after which the Box
        // takes no pen events.
        scene.sendPointerEvent(PointerEventType.Move, Offset(60f, 60f))
        scene.sendPointerEvent(PointerEventType.Move, Offset(250f, 250f))
        assertEquals(emptyList(), dispatchedAt(received), "disabled on pointer Exit")
        scene.sendPointerEvent(PointerEventType.Move, Offset(60f, 60f))
        assertEquals(1, dispatchedAt(received).size, "enabled again by a pointer event")

        // Changing the key re-registers the same composable under "second".
        key = "second"
        scene.render()
        assertEquals(1, dispatchedAt(received).size, "a new key moves the registration")
        // Removing the old key afterwards does not stop delivery, which shows the registration now
        // lives only under the new key.
        manager.unregisterState("first")
        assertEquals(1, dispatchedAt(received).size)

        shown = false
        scene.render()
        assertEquals(emptyList(), dispatchedAt(received), "unregistered when it leaves the composition")
        scene.close()
    }

    @Test
    fun `ProvidePenInputWindow provides its window and resolveNativeHost its handle`() {
        lateinit var window: ComposeWindow
        var provided: ComposeWindow? = null
        // Window creation and content setup run on the Swing event thread, and the call waits for
        // them to finish.
        SwingUtilities.invokeAndWait {
            window = ComposeWindow()
            // Before the window is shown it has no native handle, and `resolveNativeHost` returns
            // the window itself.
            assertSame(window, resolveNativeHost(window))
            window.setContent { ProvidePenInputWindow { provided = LocalPenInputWindow.current } }
            window.setSize(200, 200)
            window.isVisible = true
        }
        // Composition runs asynchronously, so this polls up to 100 × 50 ms = 5 s for the provider
        // to run.
        repeat(100) { if (provided == null) Thread.sleep(50) }
        SwingUtilities.invokeAndWait {
            assertSame(window, provided)
            assertNotEquals(0L, window.windowHandle)
            // Once the window is visible, its native handle is nonzero and `resolveNativeHost`
            // returns that handle instead.
            assertEquals(window.windowHandle, resolveNativeHost(window))
            window.dispose()
        }
    }
}
