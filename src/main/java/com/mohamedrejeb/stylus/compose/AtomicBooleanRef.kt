package com.mohamedrejeb.stylus.compose

/**
 * Mutable boolean holder that can be shared by reference.
 */
private class AtomicBooleanRef {
    /**
     * Exposed as a plain JVM field, so reads and writes skip accessor calls.
     */
    @JvmField
    var value: Boolean = false
}
