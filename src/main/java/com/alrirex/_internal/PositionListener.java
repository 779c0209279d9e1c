package com.alrirex._internal;

import com.alrirex.sdk.Position;

/**
 * Receives each new position as it becomes available.
 */
public interface PositionListener {

    /**
     * Called when a new position is available.
     *
     * @param position The new position.
     */
    void onPosition(Position position);

}
