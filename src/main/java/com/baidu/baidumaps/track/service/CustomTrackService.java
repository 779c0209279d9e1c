/*
 * Records a location track as an Android service: intents start, pause or stop a session, location
 * callbacks filter fixes into an in-memory point list, and a one-second timer reports elapsed time
 * and distance. Every result goes out as a CustomTrackEvent on the default EventBus, told apart by
 * its what code. Points are appended to a file in batches of 100 keyed by the session guid.
 * Stopping writes the remaining tail and saves a summary through TrackManager, and the service
 * stops itself once the database result event arrives. resetState resets the session fields these
 * paths share together.
 */
package com.baidu.baidumaps.track.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.baidu.BaiduMap.pad.R;
import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.model.CustomTrackModel;
import com.baidu.baidumaps.track.model.TrackDBEvent;
import com.baidu.baidumaps.track.model.CustomTrackBean;
import com.baidu.baidumaps.track.model.TrackSize;
import com.baidu.baidumaps.track.navi.TrackGpsBean;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.entity.pb.TrackList;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CustomTrackService extends Service implements LocationChangeListener {

	private static final String LOG_TAG = CustomTrackService.class
			.getSimpleName();

	/**
	 * Running total of the CSV text length of accepted points, each counted with one extra
	 * character; above 2097152 (2 MiB) the session is stopped and flagged as overflowed.
	 */
	private int recordedBytes;

	/*
	 * 记录轨迹相关变量
	 */

	/** 轨迹点的集合 */
	private ArrayList<TrackGpsBean> trackPoints = new ArrayList<TrackGpsBean>();
	/** 等待写的轨迹点集合 */
	private ArrayList<TrackGpsBean> pendingPoints = new ArrayList<TrackGpsBean>();
	private int pointCount = 0; // 轨迹点计数器
	/**
	 * Number of 100-point batches already written; batch n covers indices n*100 to n*100+99 of
	 * trackPoints.
	 */
	private int savedBatchCount = 0; // 保存轨迹点计数器，一次保存多个

	/** 定位管理 */
	private LocationManager locationManager;
	/** 轨迹开始时间 */
	private long startTime;
	/** 轨迹timer */
	private Timer recordTimer;
	private StatusTickTask tickTask;

	/** 从开始记录经过的秒 */
	private int elapsedSeconds = 0;
	/** 轨迹时长 */
	private long duration;
	/** 轨迹总距离 */
	private double totalDistance;

	/** 通知 */
	private NotificationManager notificationManager;

	/** 用于对GPS点进行再处理，如离散太大的点不会被记录，但是如果连续多个点都比较离散，就会把点记录下来 */
	private List<TrackGpsBean> bufferedPoints = new ArrayList<TrackGpsBean>();

	/** 服务当前状态 */
	private TrackRecordState state = TrackRecordState.NONE;

	/** 本历程guid */
	private String guid;

	/** 本轨迹是否写完数据库 true:写完了 */
	private boolean finished = false;

	/** 标记轨迹是否超出单次记录轨迹上限，如果是，在service结束后启动通知 */
	private boolean overflowed = false;

	// 初始化
	private void initService() {
		resetState();
		locationManager = LocationManager.getInstance();
		locationManager.addLocationChangeLister(this);
		notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Registration here is paired with the unregister in releaseService, so TrackDBEvent
        // delivery spans exactly onCreate to onDestroy.
        EventBus.getDefault().register(this);
	}

	// 释放资源
	private void releaseService() {
		if (recordTimer != null) {
			recordTimer.purge();
			recordTimer.cancel();
			recordTimer = null;
		}
		if (tickTask != null) {
		    tickTask.cancel();
		    tickTask = null;
		}
		locationManager.removeLocationChangeLister(this);
		// 20000 is the id used by showRecordingNotification, so this removes the ongoing recording
		// notification.
		notificationManager.cancel(20000);
		trackPoints.clear();
		pendingPoints.clear();
		bufferedPoints.clear();
		EventBus.getDefault().unregister(this);
	}

	// 会话开始
	private void startRecording() {
		// The previous timer and tick task are cancelled so that a repeated start does not leave a
		// second one-second ticker running.
		if (recordTimer != null) {
		    recordTimer.cancel();
		}
		recordTimer = new Timer();
		if (tickTask != null) {
		    tickTask.cancel();
		}
		// resetState clears guid, so the new guid must be assigned after it and before any batch
		// write.
		resetState();
		guid = UUID.randomUUID().toString();
		tickTask = new StatusTickTask();
		// The first tick comes one second after start, then every second, each adding one to
		// elapsedSeconds.
		recordTimer.schedule(tickTask, 1000L, 1000L);
		state = TrackRecordState.RECORDING;
		showRecordingNotification();
        postEvent(1, null);
		RecordingStatus.getInstance().setRecording(true);
	}

	// 会话暂停
	private void pauseRecording() {
		// Pausing only changes state; onLocationChange accepts fixes only while RECORDING, while
		// the tick task keeps running.
		state = TrackRecordState.PAUSE;
        postEvent(2, null);
	}

	// 会话结束
	private void stopRecording() {
		state = TrackRecordState.STOP;
		if (trackPoints != null && trackPoints.size() > 0) {
			// A single point is duplicated so that the tail write and the summary have separate
			// start and end entries, which coincide.
			if (trackPoints.size() == 1) {
				trackPoints.add(trackPoints.get(0));
			}
			// 结束时 写完轨迹，再进行广播，更新UI
			flushPoints();
		} else {
            postEvent(3, "");
			// With no points there is no file or database write, so the end event carries an empty
			// guid and the service stops at once.
			stopSelf(); // 服务结束，这里不保存0点的轨迹
		}
		notificationManager.cancel(20000);
		RecordingStatus.getInstance().setRecording(false);
	}

    /**
     * Handles the database result of the save issued in finishTrack; the finished flag makes
     * events before that save do nothing. Status 1 clears the saved progress in TrackPrefs and
     * reports the guid, other statuses report an empty guid; in both cases an overflow adds the
     * limit notification and the service stops.
     */
    private void onEventMainThread(TrackDBEvent event) {
        if (finished) {
            switch (event.type) {
                case 1:
                    if (event.status == 1) {
                        TrackPrefs.getInstance().saveCustomTrack("", 0, 0, 0);
                        postEvent(3, guid);
                        if (overflowed) {
                            showLimitNotification(guid);
                        }
                    } else {
                        postEvent(3, "");
                        if (overflowed) {
                            showLimitNotification("");
                        }
                    }
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }

	// 分批次写文件
	private void flushPoints() {
		if (trackPoints != null) {
			int size = trackPoints.size();
			if (size > 0) {
				// Only the tail after the last full batch is written; for example, 250 points with
				// savedBatchCount 2 put indices 200 to 249 into pendingPoints.
				for (int i = savedBatchCount * 100; i < size; i++) {
					pendingPoints.add(trackPoints.get(i));
				}
				savedBatchCount++;
				TrackFileStore.appendTrackPoints(guid, pendingPoints);
				pendingPoints.clear();
				finishTrack();
			} else {
			    postEvent(3, "");
			    if (overflowed) {
			        showLimitNotification("");
			    }
			    stopSelf();
			}
		}
	}

	/** 合并记录完毕，将记录保存到数据库中 */
	private void finishTrack() {
		// 组装轨迹数据
		CustomTrackModel trackDataBean = new CustomTrackModel();
		trackDataBean.setSyncState(0); // 设置本地数据为未同步
		TrackList.Custom custom = new TrackList.Custom();
		duration = System.currentTimeMillis() - startTime;
		// Average speed in metres per second; for example, 1200 m over 600000 ms gives 2.0.
		double speed = totalDistance
				/ ((System.currentTimeMillis() - startTime) / 1000.0);
		custom.setAvgSpeed(speed + "");
		// Creation time is stored in whole seconds since the epoch.
		custom.setCtime((int) (startTime / 1000L));
		custom.setTitle("旅行家");
		custom.setDesc("我用脚步丈量人生，用记录留住回忆");
		// 构造起点和终点
		// 起点
		TrackList.NaviPoint startP = new TrackList.NaviPoint();
		startP.setAddr("地图上的点");
		// trackPoints has at least two entries here, because stopRecording calls flushPoints only
		// for a non-empty list and doubles a single point.
		startP.setLng(trackPoints.get(0).longitude + "");
		startP.setLat(trackPoints.get(0).latitude + "");
		custom.setStartPoint(startP);
		// 终点
		TrackList.NaviPoint endP = new TrackList.NaviPoint();
		endP.setAddr("地图上的点");
		endP.setLng(trackPoints.get(trackPoints.size() - 1).longitude + "");
		endP.setLat(trackPoints.get(trackPoints.size() - 1).latitude + "");
		custom.setEndPoint(endP);
		custom.setDistance((int) totalDistance + "");
		custom.setDuration((int) (duration / 1000L) + "");
		custom.setGuid(guid);
		custom.setType("custom");
		trackDataBean.setCustom(custom);
		// finished is set before the save so that onEventMainThread acts on the TrackDBEvent it
		// produces.
		finished = true;
		TrackManager.getInstance().saveTrack(trackDataBean, false);
	}

    /**
     * The guid parameter shadows the field; null leaves event.guid unset, and an empty string
     * marks a session that produced no saved track.
     */
    private void postEvent(int type, String guid) {
        CustomTrackEvent event = new CustomTrackEvent();
        event.what = type;
        if (state != null) {
            event.state = state;
        }
        if (guid != null) {
            event.guid = guid;
        }
        EventBus.getDefault().post(event);
    }

	// 重置轨迹数据
	private void resetState() {
		// Clears every per-session value, including guid, overflowed and finished, so nothing from
		// a previous session carries into the next.
		trackPoints.clear();
		startTime = System.currentTimeMillis();
		totalDistance = 0;
		duration = 0;
		recordedBytes = 0;
		savedBatchCount = 0;
		pointCount = 0;
		pendingPoints.clear();
		bufferedPoints.clear();
		// A zeroed LocationSample is not valid, so the next fix skips the distance and speed
		// filters.
		lastLocation = new LocationSample();
        guid = null;
        elapsedSeconds = 0;
        overflowed = false;
        finished = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initService();
		Log.e(LOG_TAG, "=================onCreate==================");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseService();
		Log.e(LOG_TAG, "=================onDestroy==================");
		RecordingStatus.getInstance().setRecording(false);
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// until another command arrives.
		return START_NOT_STICKY;
	}

    /**
     * 处理从其他组件传入的Intent
     * 
     * @param intent
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String mAction = intent.getAction();
            Log.e(LOG_TAG, "action=" + mAction);
            ServiceAction serviceAction = ServiceAction.ACTION_NONE;
            try {
                // A null or unknown action makes valueOf throw; the catch leaves ACTION_NONE, and
                // the intent is ignored.
                serviceAction = ServiceAction.valueOf(mAction);
            } catch (Exception e) {
                Log.e(LOG_TAG, "action type is null");
            }
            switch (serviceAction) {
                case ACTION_START: {
                    startRecording();
                    break;
                }
                case ACTION_PAUSE: {
                    pauseRecording();
                    break;
                }
                case ACTION_STOP: {
                    stopRecording();
                    break;
                }
                case ACTION_GET_STATUS: {
                    CustomTrackEvent event = new CustomTrackEvent();
                    event.what = 5;
                    // what=5 replies with the current state only.
                    event.state = state;
                    EventBus.getDefault().post(event);
                    break;
                }
                case ACTION_GET_TRACK_DATA: {
                    CustomTrackEvent event = new CustomTrackEvent();
                    event.what = 6;
                    // Large tracks are thinned to about 300 points; for example, 1000 points give
                    // mul = (int)3.33 + 1 = 4, which keeps indices 0, 4 … 996 (250 points) plus
                    // the last one.
                    if (trackPoints.size() > 300) {
                        int mul = (int) (trackPoints.size() / 300.0F) + 1;
                        event.trackList = downsample(trackPoints, mul);
                    } else {
                        // Below the limit the live list itself is posted, so subscribers see
                        // points added later.
                        event.trackList = trackPoints;
                    }
                    EventBus.getDefault().post(event);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Keeps each element whose index is a multiple of mul, then appends the last element unless it
     * was already kept, so the first and last points both survive. The list must be non-empty,
     * because its last element is read before the loop.
     */
    private ArrayList<TrackGpsBean> downsample(ArrayList<TrackGpsBean> originalList, int mul) {
        ArrayList<TrackGpsBean> resList = new ArrayList<TrackGpsBean>();
        int size = originalList.size();
        TrackGpsBean endBean = originalList.get(originalList.size() - 1);
        for (int i = 0; i < size; i++) {
            if (i % mul == 0) {
                resList.add(originalList.get(i));
            }
        }
        if (endBean != resList.get(resList.size() - 1)) {
            resList.add(endBean);
        }
        return resList;
    }

	@Override // 定位回调
	public void onLocationChange(LocationManager.LocData locData) {
		if (locData != null
				&& state == TrackRecordState.RECORDING) {
			boolean ignoreGPS = false;
			TrackGpsBean lastBean = null;
			if (trackPoints.size() > 0) {
				lastBean = trackPoints.get(trackPoints.size() - 1);
			}

			Point currentLoc = new Point(locData.longitude, locData.latitude);

			// 计算这一次和上一次的距离，如果太大(2km以上),忽略掉
			if (lastLocation.isValid()) {
				double gpsDis = AppTools.getDistanceByMc(currentLoc, new Point(
						lastLocation.longitude, lastLocation.latitude));
				Log.e(LOG_TAG, "gpsDis=" + gpsDis);

				if (!ignoreGPS && gpsDis > 2000.0) {
					// 两次定位相差大于2000米，过滤掉
					ignoreGPS = true;
				}

				// 速度大于100米每秒,过滤掉
				if (!ignoreGPS) {
					long gpsCosts = System.currentTimeMillis()
							- lastLocation.timeMillis;
					// Speed uses the time since the previous raw fix; for example, 30 m over 3000
					// ms gives 10 m/s. Distance is added for every fix that passes this test, even
					// if a later check drops the point.
					double speed = gpsDis / (gpsCosts / 1000.0);
					if (speed > 0 && speed < 100) {
						totalDistance += gpsDis;
					} else {
						ignoreGPS = true;
					}
				}

				// 与上次的定位点距离小于5米，过滤掉
				if (!ignoreGPS && lastBean != null) {
					double dis = AppTools.getDistanceByMc(currentLoc,
							new Point(lastBean.longitude, lastBean.latitude));
					if (dis < 5.0) {
						ignoreGPS = true;
					}
					dis = AppTools.getDistanceByMc(currentLoc, new Point(
							lastBean.longitude, lastBean.latitude));
					// The buffer holds fixes more than 2000 m from the last stored point. A lone
					// jump is buffered rather than stored, and a nearby fix empties the buffer.
					// Once more than five far fixes are held, they are stored, and the current fix
					// follows unless it was already dropped.
					if (bufferedPoints.isEmpty()) {
						if (dis > 2000.0) {
							bufferedPoints.add(TrackGpsBean.fromLocData(locData));
							ignoreGPS = true;
						}
					} else {
						if (dis < 2000.0) {
							bufferedPoints.clear();
						} else if (bufferedPoints.size() > 5) {
							// 缓存超过5个点以后，把缓存的点记录下来
							for (TrackGpsBean bufferedBean : bufferedPoints) {
								trackPoints.add(bufferedBean);
								pointCount++;
							}
							bufferedPoints.clear();
						} else {
							bufferedPoints.add(TrackGpsBean.fromLocData(locData));
							ignoreGPS = true;
						}
					}
				}
			} else {
				ignoreGPS = false;
			}

			// lastLocation is updated for every fix, dropped or not, so the next jump and speed
			// tests compare against the latest raw fix.
			lastLocation = new LocationSample(locData.longitude, locData.latitude);

			TrackGpsBean dataBean = null;
			if (!ignoreGPS) {
				dataBean = TrackGpsBean.fromLocData(locData);
				trackPoints.add(dataBean);
				pointCount++;
				// Fires when pointCount reaches the end of the next full batch, for example at 100
				// with savedBatchCount 0 and at 200 with 1. Progress then goes to TrackPrefs, and
				// indices savedBatchCount*100 to +99 are appended to the file.
				if (pointCount - (savedBatchCount + 1) * 100 >= 0) {
					// 保存到SharePrefs
					TrackPrefs.getInstance().saveCustomTrack(guid, totalDistance, startTime, System.currentTimeMillis());
					for (int i = savedBatchCount * 100; i < savedBatchCount * 100 + 100; i++) {
						pendingPoints.add(trackPoints.get(i));
					}
					// 保存数据点到文件 guid不为空
					TrackFileStore.appendTrackPoints(guid, pendingPoints);
					pendingPoints.clear();
					savedBatchCount++;
				}
				recordedBytes += dataBean.toCsvLine().length() + 1;
				if (recordedBytes > 2097152) {
					overflowed = true;
					// Stops through the normal path; the return skips the what=4 post for this
					// fix.
					stopRecording();
					return;
				} else {
				    overflowed = false;
				}
			}

			// what=4 is posted for every fix while recording; trackNaviGpsBean is null when the
			// fix was dropped.
			CustomTrackBean trackData = new CustomTrackBean();
			trackData.trackNaviGpsBean = dataBean;
			// 广播Track数据
			CustomTrackEvent event = new CustomTrackEvent();
			event.what = 4;
			event.customTrackBean = trackData;
			EventBus.getDefault().post(event);
		}

	}

	@Override
	public CoordType onGetCoordType() {
		// Tells the location manager to deliver BD09 coordinates, the system used for stored
		// points and distances.
		return CoordType.CoordType_BD09;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 *  记录用的定位参数结构
	 */
	private LocationSample lastLocation = new LocationSample();
	/**
	 * Last raw fix with its arrival time; the no-argument form stands for "no previous fix".
	 */
	private static class LocationSample {
		public double latitude = 0D;
		public double longitude = 0D;
		public long timeMillis = 0L;

		public LocationSample() {
		}

		public LocationSample(double lng, double lat) {
			latitude = lat;
			longitude = lng;
			timeMillis = System.currentTimeMillis();
		}

		public boolean isValid() {
			// A fix at exactly zero latitude or longitude also counts as invalid.
			return (latitude != 0) && (longitude != 0) && (timeMillis != 0);
		}
	}

	/**
	 * 显示正在运行notification
	 */
	private void showRecordingNotification() {

        // Builds the ongoing notification with id 20000, which stopRecording and releaseService
        // cancel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.track_notification_start_bar);
        mRemoteViews.setImageViewResource(R.id.notify_icon,
                R.drawable.ic_launcher);

        // 停止按钮
        Intent buttonIntent = new Intent(this, MapsActivity.class);
        // Both pending intents open MapsActivity; the extra 1000 or 1001 selects the page, and
        // request codes 2 and 1 keep the two intents distinct.
        buttonIntent.putExtra("track_notification_invoke_which_page",
                1000);
        PendingIntent intent_stop = PendingIntent.getActivity(this, 2,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 绑定按钮点击事件
        mRemoteViews.setOnClickPendingIntent(R.id.ll_stop_button, intent_stop);

        Intent resultIntent = new Intent(this, MapsActivity.class);
        resultIntent.putExtra("track_notification_invoke_which_page",
                1001);
        resultIntent.putExtra("track_notification_invoke_stop", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, resultIntent,
                2);
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setContent(mRemoteViews)
                .setWhen(System.currentTimeMillis())
                .setTicker("正在为您记录轨迹")
                .setPriority(Notification.PRIORITY_DEFAULT)
                // 设置该通知优先级
                .setOngoing(true).setSmallIcon(R.drawable.ic_launcher);

        Notification notify = mBuilder.build();
        notify.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(20000, notify);
    
	}

	/**
	 * 显示轨迹记录达到上限notification
	 */
	private void showLimitNotification(String guid) {

        // Id 20001 is separate from the recording notification, so cancelling 20000 leaves this
        // one visible; an empty guid extra means no track was saved.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Intent resultIntent = new Intent(this, MapsActivity.class);
        resultIntent.putExtra("track_notification_invoke_which_page",
                1002);
        resultIntent.putExtra("track_result_page_guid", guid);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentTitle("轨迹记录已停止").setContentText("您记录的数据已经超过上限")
                .setWhen(System.currentTimeMillis()).setTicker("轨迹记录已停止")
                .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)// 点击后通知自动消失
                .setOngoing(false);

        notificationManager.notify(20001, mBuilder.build());
    
	}

    /**
     * 记录轨迹点的状态
     */
    class StatusTickTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, not the main thread; rangeStart carries elapsed seconds
            // and rangeEnd the distance truncated to int.
            elapsedSeconds++;
            TrackSize info = new TrackSize();
            info.rangeStart = elapsedSeconds;
            info.rangeEnd = (int) totalDistance;
            CustomTrackEvent event = new CustomTrackEvent();
            event.what = 7;
            event.statusInfo = info;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Intent actions are these constant names, which handleIntent maps back with valueOf.
     */
    public enum ServiceAction {
        /** 空动作 */
        ACTION_NONE,
        /** 开始记录 */
        ACTION_START,
        /** 暂停记录 */
        ACTION_PAUSE,
        /** 停止记录 */
        ACTION_STOP,
        /** 获取服务状态 */
        ACTION_GET_STATUS,
        /** 获取轨迹点数据 */
        ACTION_GET_TRACK_DATA;
    }
}
