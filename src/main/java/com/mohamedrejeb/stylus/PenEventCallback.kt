package com.mohamedrejeb.stylus

/** Receives the pen events of a component or of the pen bridge. */
public fun interface PenEventCallback {
    public fun onPenEvent(event: PenEvent)
}
