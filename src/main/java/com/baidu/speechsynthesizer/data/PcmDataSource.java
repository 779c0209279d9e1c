package com.baidu.speechsynthesizer.data;

import java.util.LinkedList;

/**
 * PCM from the synthesizer to the player, chunk by chunk, until the synthesizer ends it.
 */
public class PcmDataSource {

    private final LinkedList<byte[]> mChunks = new LinkedList<byte[]>();
    private boolean mEnded;
    private int mTotalBytes;

    public synchronized void addChunk(byte[] pcm) {
        mChunks.add(pcm);
        mTotalBytes += pcm.length;
    }

    /** No more PCM will come. */
    public synchronized void end() {
        mEnded = true;
    }

    /** The next chunk, or null when none is waiting. */
    public synchronized byte[] nextChunk() {
        return mChunks.poll();
    }

    public synchronized boolean canFetch() {
        return !mChunks.isEmpty();
    }

    /** All PCM came and was taken. */
    public synchronized boolean isEnded() {
        return mEnded && mChunks.isEmpty();
    }

    /** Percent of the PCM so far that bytesPlayed stands for. */
    public synchronized int getProgress(int bytesPlayed) {
        return mTotalBytes == 0 ? 0 : (int) Math.min(100, 100L * bytesPlayed / mTotalBytes);
    }
}
