package com.baidu.speechsynthesizer.player;

import com.baidu.speechsynthesizer.data.PcmDataSource;

/**
 * A player of synthesized speech: it takes PCM from its data source and tells its callback how
 * playing goes.
 */
public abstract class PlayerBase {

    public interface PlayerCallback {
        void onStart(PlayerBase player);

        void onPause(PlayerBase player);

        void onResume(PlayerBase player);

        void onStop(PlayerBase player);

        /** progress: percent of the text played. */
        void onPlayProgressChange(PlayerBase player, int progress);
    }

    protected final PcmDataSource dataSource;
    protected final PlayerCallback callback;
    protected volatile boolean running;
    protected volatile boolean stopped;
    protected volatile boolean stopRequested;
    protected volatile boolean paused;
    protected volatile boolean startNotified;
    protected volatile boolean dataEnded;

    protected PlayerBase(PcmDataSource dataSource, PlayerCallback callback) {
        this.dataSource = dataSource;
        this.callback = callback;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop(boolean notify);
}
