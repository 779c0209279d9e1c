/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.baidu.baidumaps.track.model;

public class TrackPlaceholder {
}
