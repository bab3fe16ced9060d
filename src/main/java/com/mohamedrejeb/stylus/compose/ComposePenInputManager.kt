package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.mohamedrejeb.stylus.PenBridge
import com.mohamedrejeb.stylus.PenEvent
import com.mohamedrejeb.stylus.PenEventCallback
import java.awt.Component
import java.awt.Container
import java.awt.Window
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.skiko.SkiaLayer

/**
 * Keeps a [ComponentState] for each `Modifier.penInput` key and routes the events of the pen
 * bridge to the enabled components whose bounds hold the point.
 */
internal class ComposePenInputManager private constructor() {
    /**
     * Concurrent, since a pen driver reports events from a thread of its own.
     */
    private val states = ConcurrentHashMap<Any, ComponentState>()

    private val attachedWindows: MutableSet<Window> = Collections.newSetFromMap(WeakHashMap())

    private val bridge = PenBridge(PenEventCallback(::dispatch))

    fun registerState(key: Any, callback: PenEventCallback) {
        states[key] = ComponentState().also { it.callback = callback }
    }

    fun unregisterState(key: Any) {
        states.remove(key)
    }

    /** [topLeft] is in window coordinates. */
    fun updateTopLeft(key: Any, topLeft: Offset) {
        states[key]?.topLeft = topLeft
    }

    fun updateSize(key: Any, size: Size) {
        states[key]?.size = size
    }

    fun setEnabled(key: Any, enabled: Boolean) {
        states[key]?.enabled = enabled
    }

    /**
     * Attaches [window] to the pen bridge through [resolveNativeHost]; a window already attached
     * is left as it is.
     */
    fun attachWindow(window: Window) {
        val isNew = synchronized(attachedWindows) { attachedWindows.add(window) }
        if (isNew) bridge.attach(resolveNativeHost(window))
    }

    /**
     * Hands [event], whose point is in window coordinates, to every enabled component whose
     * bounds hold the point, as a copy in that component's own coordinates.
     */
    fun dispatch(event: PenEvent) {
        for (state in states.values) {
            if (!state.enabled) continue
            val x = event.x - state.topLeft.x
            val y = event.y - state.topLeft.y
            if (x < 0f || y < 0f || x >= state.size.width || y >= state.size.height) continue
            state.callback?.onPenEvent(event.copy(x = x, y = y))
        }
    }

    companion object {
        private val instance = ComposePenInputManager()

        fun getInstance(): ComposePenInputManager = instance
    }
}

private val isWindowsOs: Boolean =
    System.getProperty("os.name")?.contains("windows", ignoreCase = true) == true

/**
 * Returns a native handle for [window] when one is available (the Skia content handle if
 * [preferContentHandle], otherwise the window handle), or the window itself.
 */
internal fun resolveNativeHost(
    window: Window,
    preferContentHandle: Boolean = isWindowsOs,
): Any {
    // A window that is not displayable has no native peer yet, so no handle can be read and the
    // window itself is returned.
    if (!window.isDisplayable) return window

    val isComposeWindow = window is ComposeWindow || window is ComposeDialog
    if (!isComposeWindow) return window

    if (preferContentHandle) {
        val skiaLayer = findSkiaLayer(window)
        // A missing layer or a failing handle lookup both become 0, so the code falls back to the
        // window handle.
        val contentHandle = runCatching { skiaLayer?.contentHandle ?: 0L }.getOrDefault(0L)
        if (contentHandle != 0L) return contentHandle
    }

    val windowHandle = runCatching {
        when (window) {
            is ComposeWindow -> window.windowHandle
            is ComposeDialog -> window.windowHandle
            else -> 0L
        }
    }.getOrDefault(0L)

    // A handle of 0 means none is available, so callers get the Window object instead.
    return if (windowHandle != 0L) windowHandle else window
}

/**
 * Depth-first search that returns the first SkiaLayer found, or null if none is found.
 */
internal fun findSkiaLayer(component: Component): SkiaLayer? {
    if (component is SkiaLayer) return component

    if (component !is Container) return null

    for (child in component.components) {
        val found = findSkiaLayer(child)
        if (found != null) return found
    }

    return null
}
