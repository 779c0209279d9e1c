/*
 * Process-wide singleton that wraps one BdTTSPlayer and gives it a dedicated HandlerThread, both
 * created by initPlayer. Playback and state queries are posted to that thread's Handler, while
 * stop, pause, resume and the settings calls reach the player directly on the caller's thread.
 * Until initPlayer succeeds, and again after releaseTTSPlayer, every method does nothing or
 * returns a default (0, false or null). Audio focus is requested before each play and released
 * when the player reports the end of playback. That end event is also forwarded to the listener
 * set through setOnTTSStateChangedListener.
 */
package com.baidu.baidunavis.tts;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.baidunavis.wrapper.LogUtil;

public class BNTTSPlayer {
	
    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class LazyHolder {
        private static BNTTSPlayer sInstance = new BNTTSPlayer();
    }
    
    public static BNTTSPlayer getInstance() {
    	return LazyHolder.sInstance;
    }	

	private Context mContext = null;

    private BdTTSPlayer mTTSPlayer = null;

	private HandlerThread mTTSPlayerThread;
	
	private Handler mHandler;

    private BdTTSPlayer.OnTTSStateChangedListener mBNTTSPlayerStatusChanged;

    /*
     * TTS播放器接收TTS状态接口
     */
    private BdTTSPlayer.OnTTSStateChangedListener mTTSListener = new BdTTSPlayer.OnTTSStateChangedListener() {
        // Forwards the event first, then releases focus using the context from the latest
        // initPlayer call.
        @Override
        public void onPlayEnd() {
            if (mBNTTSPlayerStatusChanged != null) {
                mBNTTSPlayerStatusChanged.onPlayEnd();
            }
            AudioUtils.releaseAudioFocus(mContext);
        }       
    };

    public void initPlayer(Context context, String sdcardAPPPath) {
        if (context == null || sdcardAPPPath == null || sdcardAPPPath.length() == 0) {
            return;
        }
        mContext = context;
        // Builds the player only while none exists; a repeat call just replaces mContext.
        if (mTTSPlayer == null && this.getInitState() == 0) {             
        	try {
                // 实例化TTS播放器
                mTTSPlayer = new BdTTSPlayer();   
        		                 
                mTTSPlayerThread = new HandlerThread("BNTTSPlayer");
                mTTSPlayerThread.start(); 
                // The Handler is bound to the new thread's looper, so posted work runs one task at
                // a time on that thread.
                mHandler = new Handler(mTTSPlayerThread.getLooper()); 
                mTTSPlayer.initPlayer(context, sdcardAPPPath);        

                // 增加接收TTS状态接口,监听TTS播放状态
                mTTSPlayer.setOnTTSStateChangedListener(mTTSListener);
            } catch (Throwable e) {
                // Any failure leaves the wrapper uninitialised, so later calls fall back to their
                // defaults; the thread is stopped if it was already created.
                mTTSPlayer = null;
                if (mTTSPlayerThread != null) {
                    mTTSPlayerThread.quit();
                }
                LogUtil.e("navSDK", e.getMessage());
            }
        }
    }

    /*
     * 获取TTS初始化状态，播放器未创建时返回0
     */
    public int getInitState() {
        return mTTSPlayer == null ? 0 : mTTSPlayer.getInitState();
    }

    /**
     * 设置当前TTS路径
     * 返回值 true:成功;false:失败
     */
    public boolean setTTSVoiceDataPath(String dataPath) {
        return mTTSPlayer != null ? mTTSPlayer.setTTSVoiceDataPath(dataPath) : false;
    }
    
    public boolean switchTTSVoiceData(String strSpeechPath , OnTTSVoiceDataSwitchListener listener) {
        return mTTSPlayer != null ? mTTSPlayer.switchTTSVoiceData(strSpeechPath, listener) : false;
    }
    
    /**
     * 获取当前TTS路径
     * 返回值 String:路径;
     */
    public String getCurrentTTSVoiceDataPath() {
        return mTTSPlayer != null ? mTTSPlayer.getCurrentTTSVoiceDataPath() : null;
    }

    /*
     * 获取TTS状态
     */
    public synchronized int getTTSState() {
        int ret = 0;
        if (mTTSPlayer != null) {
            // -99 marks "no answer yet". If the posted read does not finish within 1000 ms, for
            // example while the thread is busy playing, the method returns 0, as it does when
            // uninitialised.
            final int[] state = {-99};
            final ConditionVariable cv = new ConditionVariable();
            // The runnable keeps the player captured now, even if the field is cleared later.
            final BdTTSPlayer player = mTTSPlayer;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    state[0] = player.getTTSState();
                    cv.open();
                }
            });
            cv.block(1000);

            if (state[0] != -99) {
                ret = state[0];
            }
        }
        return ret;
    }

    /*
     * 播放文本
     */
    public int playTTSText(final String speech, final int bPreempt) {
        if(mTTSPlayer != null){
        	// Focus is taken at once on the caller's thread, and the text is spoken 200 ms later
        	// on the player thread. The return value is always 0.
        	AudioUtils.requestAudioFocus(mContext);
        	final BdTTSPlayer player = mTTSPlayer;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					player.playTTSText(speech, bPreempt);
				}
			}, 200);							
        }
        return 0;
    }

    /*
     * 停止播放
     */
    public void stopTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.stopTTS();
        }
    }

    /*
     * 暂停播放
     */
    public void pauseTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.pauseTTS();
        }
    }

    /*
     * 恢复播放
     */
    public void resumeTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.resumeTTS();
        }
    }

    /*
     * 资源回收
     */
    public void releaseTTSPlayer() {
        if (mTTSPlayer != null) {
            // Quitting the looper discards queued tasks, so a play posted less than 200 ms earlier
            // never runs.
            mTTSPlayerThread.quit();
            mTTSPlayer.releaseTTSPlayer();
            mTTSPlayer = null;
        }
    }
    
    /**
     * 增加接收TTS状态接口,监听TTS播放状态
     */
    public void setOnTTSStateChangedListener(BdTTSPlayer.OnTTSStateChangedListener listener) {
        // Replaces any earlier listener rather than adding one; passing null stops forwarding.
        mBNTTSPlayerStatusChanged = listener;
    }

    /**
     * 设置是否正在进行电话
     * 
     * @param bPhoneIn true: 正在进行电话
     *                
     */
    public void setPhoneIn(boolean bPhoneIn) {
        if (mTTSPlayer != null) {
            mTTSPlayer.setPhoneIn(bPhoneIn);
        }
    }
    
    /**
     * 设置自定义参数
     * @param bMode   true  自定义模式
     *                false 普通模式
     */
    public boolean setCustomParams(boolean bMode){
        return mTTSPlayer == null ? false : mTTSPlayer.setCustomParams(bMode);
    }
    
    public boolean loadCustomResource(String resDate){
        // Returns false when no player exists; otherwise returns the player's own result.
        return mTTSPlayer == null ? false : mTTSPlayer.loadCustomResource(resDate);
    }

}
