package com.mohamedrejeb.stylus.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.FrameWindowScope

/**
 * Composition-local that holds the [ComposeWindow] the current
 * `Modifier.penInput` is mounted in. `null` until [ProvidePenInputWindow]
 * installs one; handlers fall back to a best-effort default lookup
 * (`Window.getWindows().firstOrNull { it.isFocused && it.isVisible }`)
 * if no provider is in scope.
 */
public val LocalPenInputWindow: ProvidableCompositionLocal<ComposeWindow?> =
    staticCompositionLocalOf { null }

/**
 * Install the surrounding Compose window as the target for the library's
 * native pen input.
 *
 * Wrap the content that contains any `Modifier.penInput` once, near the top of
 * the composition:
 *
 * ```kotlin
 * singleWindowApplication {
 *     ProvidePenInputWindow {
 *         App()
 *     }
 * }
 * ```
 *
 * Pen input is then wired to this window, and every `Modifier.penInput`
 * inside [content] resolves it through [LocalPenInputWindow].
 */
@Composable
public fun FrameWindowScope.ProvidePenInputWindow(
    content: @Composable () -> Unit,
) {
    /*
     * Attach the manager's pen bridge to this composition's window on
     * first composition and whenever the scope's window reference
     * changes.
     */
    DisposableEffect(window) {
        // Keyed on window, so this runs again for a new window. The empty onDispose leaves the
        // previous window attached to the manager.
        ComposePenInputManager.getInstance().attachWindow(window)
        onDispose { }
    }

    // Static local: a new window recomposes all of content. Nodes read it only in onAttach, so a
    // change does not reach nodes already attached.
    CompositionLocalProvider(LocalPenInputWindow provides window) {
        content()
    }
}
