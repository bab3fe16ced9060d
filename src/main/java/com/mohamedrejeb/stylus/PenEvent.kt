package com.mohamedrejeb.stylus

/**
 * One pen sample: its [type], its point ([x], [y]) in pixels, and its [pressure] from 0 to 1.
 *
 * The pen bridge reports the point in the window; `Modifier.penInput` hands its callback a copy
 * in the component's own coordinates.
 */
public data class PenEvent(
    public val type: Type,
    public val x: Float,
    public val y: Float,
    public val pressure: Float,
) {
    public enum class Type {
        Down,
        Move,
        Up,
    }
}
