package com.alrirex.android;

/** Options of a positioning session; none are read yet. */
public final class PositionerParameters {
}
