package com.mohamedrejeb.stylus

/** The end of the pen a stroke was made with. */
public enum class PenTool {
    Pen,
}
