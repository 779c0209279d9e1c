package com.baidu.walknavi.segmentbrowse;

/**
 * What the walking map shows: the guidance, guidance returning from a segment, or a segment.
 */
public enum RouteShowMode {
    GUIDING,
    REFRESH_GUIDANCE,
    GUIDING_TO_SEGMENTBROWSE
}
