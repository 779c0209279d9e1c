/*
 * Streams 16-bit mono PCM from a PcmDataSource into a streaming AudioTrack, with a ByteBuffer
 * between them on a HandlerThread. FETCH_DATA pulls chunks until the high water mark is reached,
 * and PLAY starts the track once a chunk is ready. POSITION_MARKER is posted by play() and by the
 * track's periodic callback; it writes one chunk and refills below the low water mark. When the
 * source ends, the rest is written and a notification marker at the last frame calls stop. Outside
 * calls to start, pause and stop share the track with the play thread through trackLock.
 */
package com.baidu.speechsynthesizer.player;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.config.SynthConfig;
import com.baidu.speechsynthesizer.data.PcmDataSource;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.nio.ByteBuffer;

public class AudioTrackPlayer extends PlayerBase {

	private static final int PLAY = 1;
	private static final int FETCH_DATA = 2;

	private AudioTrack audioTrack;
	private final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int sampleRate = 16000;
	private int bufferSize;

	private int bufferCapacity;
	private ByteBuffer buffer;

	private PlayThread playThread;

	private Handler handler;

	private int lowWaterMark;
	private int highWaterMark;

	private int chunkSize;

	/**
	 * the total number of bytes received from the data source
	 */
	private int bytesBuffered = 0;

	private static final int POSITION_MARKER = 4;

	/**
	 * the number of bytes written to the track
	 */
	private int bytesPlayed = 0;

	public AudioTrackPlayer(PcmDataSource dataSource,
			SynthConfig context, PlayerCallback callback) {
		super(dataSource, callback);
		// Only the value "1" selects 8000 Hz; a missing or different value keeps 16000 Hz.
		String speed = (String) context.getParams().get("sample_rate");
		if (speed != null && speed.equals("1")) {
			sampleRate = 8000;
		}
		// Sizes are in bytes at 2 bytes per sample. At 16000 Hz a chunk is 16000*2/1000*200 = 6400
		// bytes (200 ms), the capacity is 320000 (10 s), the low mark 64000 (2 s) and the high
		// mark 160000 (5 s). At 8000 Hz each value is half as large.
		chunkSize = sampleRate * 2 / 1000 * 200;
		bufferCapacity = sampleRate * 2 * 10;

		lowWaterMark = sampleRate * 2 * 2;
		highWaterMark = sampleRate * 2 * 5;

		buffer = ByteBuffer.allocate(bufferCapacity);
		bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		SpeechLogger.logV("min buffer size = " + bufferSize);
		// The track buffer is the larger of the platform minimum and one chunk.
		bufferSize = chunkSize < bufferSize ? bufferSize : chunkSize;
		SpeechLogger.logV("buffer size = " + bufferSize);
		SpeechLogger.logV("max size = " + bufferCapacity);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		audioTrack
				.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

					@Override
					public void onPeriodicNotification(AudioTrack track) {
						if (stopRequested) {
							return;
						}
						SpeechLogger.logV("keep running");
						handler.sendEmptyMessage(POSITION_MARKER);
					}

					@Override
					public void onMarkerReached(AudioTrack track) {
						// stopRequested is set first so that periodic callbacks stop posting work
						// while stop runs.
						stopRequested = true;
						try {
							SpeechLogger.logV("marker set at frame: "
									+ track.getNotificationMarkerPosition());
							SpeechLogger.logV("played frames: "
									+ track.getPlaybackHeadPosition());
						} catch (IllegalStateException e) {
							SpeechLogger
									.logV("sorry, the track is corrupted, position unkown");
						}
						stop(true);
						SpeechLogger.logD("player stopped");
					}

				});

		// The period is in frames: chunkSize/2 frames is one chunk of 16-bit mono data, 3200
		// frames at 16 kHz, so each notification asks for the next chunk.
		audioTrack.setPositionNotificationPeriod(chunkSize / 2);
	}

	@SuppressLint("NewApi")
	@Override
	public void start() {
		// When not running, a new thread is started; its handler is created later in
		// onLooperPrepared, which posts the first fetch. When already running, start acts as
		// resume and re-posts PLAY and POSITION_MARKER.
		if (!running) {
			if (playThread != null && handler != null) {
				playThread.quit();
				playThread = null;
			}

			playThread = new PlayThread("AudioTrackPlayThread");
			try {
				playThread.start();
			} catch (OutOfMemoryError e) {
				SpeechLogger.logE("OutOfMemoryError! TTS Abort");
			}
			running = true;
			stopped = false;
			stopRequested = false;
		} else {
			paused = false;
			callback.onResume(this);
			handler.sendEmptyMessage(PLAY);
			handler.sendEmptyMessage(POSITION_MARKER);
		}
	}

	@Override
	public void pause() {
		// paused is set even if the track is not initialized, which keeps the play thread from
		// calling play(). onPause fires only when the track was actually paused.
		paused = true;
		synchronized (trackLock) {
			if (audioTrack == null
					|| audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				return;
			}
			audioTrack.pause();
		}
		callback.onPause(this);
	}

	/**
	 * Guards the track checks and calls in pause, stop and most play-thread paths. stop sets the
	 * track to null while holding the lock, so each holder rechecks for null.
	 */
	private byte[] trackLock = new byte[0];

	@SuppressLint("NewApi")
	@Override
	public void stop(boolean notify) {
		SpeechLogger.logD("player will stop");
		// The stopped flag makes any repeated call return at once.
		if (stopped) {
			SpeechLogger.logV("player has stopped, return");
			return;
		}
		stopped = true;
		stopRequested = true;
		if (handler != null) {
			// Pending messages are dropped and the thread is quit and joined before the track is
			// touched, so the play thread has finished its last message before release.
			handler.removeCallbacksAndMessages(null);
		}
		playThread.quit();
		SpeechLogger.logV("audioPlayThread quit");
		try {
			playThread.join();
		} catch (InterruptedException e) {
		}
		SpeechLogger.logV("audioPlayThread joined");
		synchronized (trackLock) {
			if (audioTrack != null) {
				if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					// The track is muted and given 20 ms before pause and flush, so the audio is
					// cut at zero volume.
					audioTrack.setStereoVolume(0.f, 0.f);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					audioTrack.pause();
					audioTrack.flush();
				}
				audioTrack.release();
				audioTrack = null;
			}
		}
		SpeechLogger.logV("track released");
		// onStop fires only if onStart fired before and notify is true. startNotified is reset in
		// either case.
		if (startNotified) {
			startNotified = false;
			if (notify) {
				callback.onStop(this);
			}
		}
		running = false;
		dataEnded = false;
		playThread = null;
		handler = null;
		// The track and buffer are gone after this, so a stopped instance cannot play again.
		buffer = null;
		System.gc();
	}

	private boolean hasEnoughData() {
		// True once at least one chunk (6400 bytes at 16 kHz) is held.
		if (buffer.position() >= chunkSize) {
			return true;
		}

		return false;
	}

	/**
	 * Runs all buffer handling and track writes on its own looper.
	 */
	private class PlayThread extends HandlerThread {

		public PlayThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();

			handler = new Handler(getLooper()) {

				@SuppressLint("NewApi")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case FETCH_DATA:
						byte[] newData = dataSource.nextChunk();
						// A null chunk means either the end of data, which triggers one final
						// play() through dataEnded, or a gap, which blocks this thread for 100 ms
						// and then retries.
						if (newData == null) {
							if (dataSource.isEnded()) {
								if (!dataEnded) {
									dataEnded = true;
									SpeechLogger.logD("no more data");
									if (!paused) {
										play();
									}
								}

							} else {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									SpeechLogger.logD("cancel wait package");
								}
								SpeechLogger.logV("wait for new data...");
								sendEmptyMessage(FETCH_DATA);
							}
							break;
						}
						int newSize = newData.length;
						// Counts every byte received; halved, it gives the frame count used for
						// the end marker.
						bytesBuffered += newSize;
						int newPosition = buffer.position() + newSize;
						// The buffer stays in write mode, with position equal to the bytes held.
						// The limit is raised to fit exactly the new data, which throws if the
						// total would exceed the capacity.
						buffer.limit(newPosition);
						buffer.put(newData);
						SpeechLogger.logV(">>>>>>>>>>>> newData: "
								+ newData.length + " repository: "
								+ buffer.position());
						if (hasEnoughData()) {
							SpeechLogger.logD("data buffered...");
							if (!paused) {
								play();
							}
						} else if (dataSource.canFetch()) {
							sendEmptyMessage(FETCH_DATA);
							SpeechLogger.logD("lack data, try fetch...");
							break;
						} else {
							// With less than a chunk held and nothing to fetch, the track is
							// paused until more data arrives.
							synchronized (trackLock) {
								if (audioTrack != null
										&& audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
									audioTrack.pause();
								}
							}
						}
						// Below the high mark another fetch is queued. At or above it, pending
						// fetches are removed, and refilling waits until POSITION_MARKER sees the
						// level drop under the low mark.
						if (buffer.position() < highWaterMark) {
							sendEmptyMessage(FETCH_DATA);
						} else {
							this.removeMessages(FETCH_DATA);
						}
						break;
					case PLAY:
						// Ignored until a full chunk is buffered or the source has ended.
						if (!hasEnoughData() && !dataSource.isEnded()) {
							break;
						}
						SpeechLogger.logV("played frames: "
								+ audioTrack.getPlaybackHeadPosition());
						if (stopRequested) {
							audioTrack.write(new byte[bufferSize], 0,
									bufferSize);
						}
						play();
						SpeechLogger.logD("player play");
						break;
					case POSITION_MARKER:
						// Does nothing unless the track is actually playing, which is why play()
						// posts this message right after audioTrack.play().
						if (stopRequested) {
							this.removeCallbacksAndMessages(null);
							break;
						}
						synchronized (trackLock) {
							if (audioTrack == null) {
								break;
							}
							if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
								break;
							}
						}
						SpeechLogger.logV("repository: " + buffer.position()
								+ "/" + buffer.limit());
						// Refills once less than 2 s (64000 bytes at 16 kHz) remain.
						if (buffer.position() < lowWaterMark
								&& dataSource.canFetch()) {
							sendEmptyMessage(FETCH_DATA);
						}
						if (hasEnoughData()) {
							if (!writeChunk(chunkSize)) {
								break;
							}
						} else if (dataEnded) {
							if (writeChunk(buffer.position())) {
								if (buffer.position() == 0) {
									SpeechLogger.logD("will stop");
									stopRequested = true;
									audioTrack.write(new byte[bufferSize], 0,
											bufferSize);
								}
								// If nothing was ever received, markEnd puts the marker at frame 1
								// so onMarkerReached can still stop the player.
								if (bytesBuffered == 0) {
									markEnd();
									break;
								}
								synchronized (trackLock) {
									if (audioTrack == null) {
										break;
									}
									audioTrack
											.setNotificationMarkerPosition(bytesBuffered
													/ 2);
									SpeechLogger.logD("track marker set at: "
											+ audioTrack
													.getNotificationMarkerPosition());
								}
							}
							break;
						} else {
							// Less than a chunk is held and the source is still producing, so it
							// fetches instead of writing a short chunk.
							sendEmptyMessage(FETCH_DATA);
							break;
						}
					default:
						break;
					}
				}

				/**
				 * write chunk to track
				 */
				private boolean writeChunk(int writeLength) {
					boolean ret = false;
					// Copies the first writeLength bytes out and drops only the bytes the track
					// accepted. Position is set to written, limit to the old fill level, and
					// compact moves the unwritten tail to the front. Writing 6400 of 10000 held
					// bytes leaves position 3600.
					int oldPosition = buffer.position();
					byte[] data2Write = new byte[writeLength];
					buffer.position(0);
					buffer.get(data2Write, 0, writeLength);
					int written = audioTrack.write(data2Write, 0,
							data2Write.length);
					SpeechLogger.logV("write bytes: " + written);
					// A negative count is an AudioTrack error code. Playback is ended through
					// markEnd instead of being retried.
					if (written < 0) {
						SpeechLogger.logE("track.write ret < 0, will stop");
						stopRequested = true;
						markEnd();
						return ret;
					}
					bytesPlayed += written;
					// The data source turns the total bytes written so far into a progress value.
					int progress = dataSource.getProgress(bytesPlayed);
					SpeechLogger.logV("onPlayProgressChange: " + progress);
					callback.onPlayProgressChange(AudioTrackPlayer.this,
							progress);
					buffer.position(written);
					buffer.limit(oldPosition);
					buffer.compact();
					SpeechLogger.logV("<<<<<<<<<<<< consumed data: " + written);
					ret = true;
					return ret;
				}

				private void play() {
					// onStart fires once per run, guarded by startNotified, which stop resets.
					if (!startNotified) {
						startNotified = true;
						callback.onStart(AudioTrackPlayer.this);
					}
					synchronized (trackLock) {
						if (audioTrack == null) {
							return;
						}
						if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
							return;
						}
						audioTrack.play();
					}
					sendEmptyMessage(POSITION_MARKER);
				}

				private void markEnd() {
					synchronized (trackLock) {
						if (audioTrack == null) {
							return;
						}
						// A marker at frame 1 followed by one track buffer of silence makes the
						// head move past the marker, so onMarkerReached runs stop.
						audioTrack.setNotificationMarkerPosition(1);
						SpeechLogger.logD("track marker set at: "
								+ audioTrack.getNotificationMarkerPosition());
						audioTrack.write(new byte[bufferSize], 0, bufferSize);
					}
				}
			};
			// The first fetch can only be posted once the handler exists, which is why start does
			// not post it itself.
			handler.sendEmptyMessage(FETCH_DATA);
		}
	}
}
