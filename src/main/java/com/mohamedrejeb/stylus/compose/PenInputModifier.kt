package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.Modifier

import com.mohamedrejeb.stylus.PenEvent

/**
 * Hands [onEvent] the pen events that land in this composable, in its own coordinates. [key]
 * names the registration with the pen input manager, so it must be unique among the composables
 * that take pen input.
 *
 * Wrap the window's content in [ProvidePenInputWindow] so the pen input is wired to that window.
 */
public fun Modifier.penInput(key: Any, onEvent: (PenEvent) -> Unit): Modifier =
    this then PenInputNodeElement(key, onEvent)
