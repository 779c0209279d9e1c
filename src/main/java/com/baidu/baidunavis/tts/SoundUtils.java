/*
 * Plays one raw sound resource through a SoundPool. The constructor starts an asynchronous load,
 * and the completion callback (or, below API 8, an immediate assumption) sets loadSuccess. play()
 * checks that flag and scales playback by the music stream's volume, and release() unloads the
 * sound and frees the pool, after which play() returns false.
 */
package com.baidu.baidunavis.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 播放raw资源音效类
 *
 */

public class SoundUtils {
	private Context context = null;
	private SoundPool sp = null;
	private int soundID = -1;
	private boolean loadSuccess = false;
	
	public SoundUtils(Context context, int soundRawResId) {
		loadSuccess = false;
		this.context = context;
		initSoundPool(context, soundRawResId);
	}
	
	/**
	 * 初始化SoundPool
	 */
	private void initSoundPool(Context context, int soundRawResId) {
		// A null context or a resource id of zero or less leaves sp null, so play() always returns
		// false.
		if(context != null && soundRawResId > 0) {
			sp = new SoundPool(3, AudioManager.STREAM_ALARM, 0);
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				// Loading is asynchronous, so play() returns false until this callback reports
				// status 0.
				sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){  
				    @Override  
				    public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {  
				    	if (status == 0) {
				    		loadSuccess = true;
				    	} else {
				    		loadSuccess = false;
				    	}
				    }  
				});
			} else {
				loadSuccess = true;
			}
			
			soundID = sp.load(context, soundRawResId, 1);
		} else {
			loadSuccess = false;
		}
	}
	
	/**
	 * 播放
	 */
	public boolean play() {
		boolean played = true;
		if (context != null && loadSuccess && sp != null) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // With music at 5 of a maximum of 15, both channels play at 0.33, even though the pool
	        // uses the alarm stream.
	        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
	        sp.play(soundID, volumnRatio, volumnRatio, 1, 0, 1.0f);
		} else {
			played = false;
		}
		return played;
	}
	
	/**
	 * 资源释放
	 */
	public void release() {
		if (sp != null) {
			if (loadSuccess) {
				sp.unload(soundID);
			}
			sp.release();
			sp = null;
		}
	}
}
