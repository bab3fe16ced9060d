package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import java.awt.Component
import java.awt.Container
import java.awt.Window
import org.jetbrains.skiko.SkiaLayer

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
