/*
 * Easing curves that reshape progress t; each maps 0 to 0 and 1 to 1.
 */
package com.mohamedrejeb.stylus.compose

import kotlin.math.PI
import kotlin.math.sin

internal fun easeLinear(t: Float): Float = t

internal fun easeOutQuad(t: Float): Float = t * (2f - t)

/**
 * At t = 0.5: (-0.5)³ + 1 = 0.875.
 */
internal fun easeOutCubic(t: Float): Float = (t - 1f) * (t - 1f) * (t - 1f) + 1f

internal fun easeOutSine(t: Float): Float = sin(t * (PI / 2.0)).toFloat()

/**
 * Pen feel: 35% ease-out sine shaping, 65% linear.
 */
internal fun easePen(t: Float): Float = t * 0.65f + sin(t * (PI / 2.0)).toFloat() * 0.35f
