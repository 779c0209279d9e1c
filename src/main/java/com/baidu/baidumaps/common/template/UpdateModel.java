/*
 * Turns UpdateEngine's listener callbacks into java.util.Observable notifications. The lazily
 * created singleton installs itself as the engine's listener, caches the reported size and
 * download ratio, and forwards each callback as an UpdateMessage with an event type and error
 * code. Observers such as UpdateDialogController read getTotalSize and getCurrentRatio while
 * handling a notification; onError sends event type 2000.
 */
package com.baidu.baidumaps.common.template;

import com.baidu.platform.comapi.update.UpdateEngine;
import com.baidu.platform.comapi.update.UpdateListener;

import java.util.Observable;

public class UpdateModel extends Observable implements UpdateListener {
	private static UpdateModel instance = null;
	public static boolean updating = false;

	/**
	 * errorCode is taken from the argument only in onError; the other callbacks set it to 0.
	 */
	public class UpdateMessage {
		public int eventType;
		public int errorCode;
	}
	
	private UpdateModel() {
		UpdateEngine.getInstance().setUpdateListener(this);
	}
	
	/**
	 * The first call constructs the model, which also registers it as the engine's listener.
	 */
	public static UpdateModel getInstance() {
		if (instance == null) {
			instance = new UpdateModel();
		}
		return instance;
	}
	
	private int totalSize = 0;
	private int currentRatio = 0; // 当前的进度条比例
	
	public int getTotalSize() {
		return totalSize;
	}
	
	public int getCurrentRatio() {
		return currentRatio;
	}
	
	private void setCurrentRatio(int ration) {
		currentRatio = ration;
	}
	

	@Override
	public void onSizeReceived(int msgType, int size) {
		// The size is stored before notifying so observers read the new value through
		// getTotalSize; msgType becomes the event type.
		totalSize = size;
		setChanged();
		UpdateMessage msgObj = new UpdateMessage();
		msgObj.eventType = msgType;
		msgObj.errorCode = 0;
		if (hasChanged()) {
			notifyObservers(msgObj);
			clearChanged();
		}	
	}

	@Override
	public void onDownloadProgress(int msgType, int eventType, int downLoadRation) {
		// The ratio changes only for event type 0, with negative values stored as 0 (for example
		// -1 becomes 0, 37 stays 37); every event is still forwarded.
		if (eventType == 0) {
			if (downLoadRation < 0) {
				this.setCurrentRatio(0);
			} else {
				this.setCurrentRatio(downLoadRation);
			}
		}
		
		UpdateMessage msgObj = new UpdateMessage();
		msgObj.eventType = eventType;
		msgObj.errorCode = 0;
		
		setChanged();
		if (hasChanged()) {
			notifyObservers(msgObj);
			clearChanged();
		}
	}

	@Override
	public void onEvent(int msgType, int eventType) {
		UpdateMessage msgObj = new UpdateMessage();
		msgObj.eventType = eventType;
		msgObj.errorCode = 0;
		setChanged();
		if (hasChanged()) {
			notifyObservers(msgObj);
			clearChanged();
		}	
	}
	
	@Override
	public void onError(int errNo) {
		UpdateMessage msgObj = new UpdateMessage();
		msgObj.eventType = 2000;
		msgObj.errorCode = errNo;
		setChanged();
		if (hasChanged()) {
			notifyObservers(msgObj);
			clearChanged();
		}
	}
}
