/*
 * Runs a step-by-step voice recording screen: for each prompt index it shows the prompt text, lets
 * the user hold a button to record it through VoiceRecordController, and plays it back through
 * VoicePlayController. initValues picks the task id and starting index, then initView fills the
 * views for that index, and the end button moves the index forward until the last entry of
 * VOICE_RECORD_ORGWORD_DETAIL, where it calls back instead. A long press starts recording and sets
 * isLongClick, the touch listener stops recording when the finger lifts, and handleStopRecordView
 * maps the stop result onto the views and clears the flag. isLongClick is shared by the back,
 * replay and next handlers, which ignore clicks while it is set. onResume and onPause set up and
 * release the recorder and player, and an orientation change stops any recording before the layout
 * is re-inflated.
 */
package com.baidu.navisdk.ui.voice.view;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.controller.VoicePlayController;
import com.baidu.navisdk.ui.voice.controller.VoiceRecordController;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

public class VoiceRecordView extends VoiceBaseView {
	/* 最长录音时间 */
	private static final long MAX_TIME_MILLIS = 10000;
	/**
	 * Above this elapsed time the timer switches to the alert colour; at exactly 8000 it keeps the
	 * normal colour because the check is strictly greater.
	 */
	private static final long ALERT_TIME_MILLIS = 8000;
	private static final String TAG = "VoiceRecordView";
	private ViewGroup mVoiceRecordView = null;
	private VoiceInfo mVoiceInfo = null;
	/**
	 * True from a successful long-press start until the stop is handled; the touch listener only
	 * acts on ACTION_UP while it is set.
	 */
	private boolean isLongClick = false;
	/**
	 * Zero-based index into the BNVoiceParams prompt arrays and VOICE_RECORD_ORGWORD_DETAIL;
	 * initView indexes them without a bounds check, so it must stay within those arrays.
	 */
	private int position = 0;
	private FrameLayout mRootView;
	private TextView record_org, record_org_detail, record_org_status, record_org_btn_again, record_org_btn_end,
			record_org_time;
	private String mTitleFormatter;
	private TextView record_org_save_tips;
	private ImageView record_org_btn_record;
	/**
	 * Keys are prompt words that already have a recording for this task; a key for the current
	 * prompt makes initView show the re-record state.
	 */
	private Map<String, String> mRecordVoiceDetailInfo = null;
	/**
	 * Assigned in onInitView; its length decides which index counts as the last step.
	 */
	private static String[] VOICE_RECORD_ORGWORD_DETAIL;
	private static final String PERMISSION_RECORD = "android.permission.RECORD_AUDIO";
	private BNCommonTitleBar mBNCommonTitleBar = null;
	private VoiceWaveView mVoiceWaveView = null;
	private boolean mMapMode;

	public VoiceRecordView() {
		mMapMode = BNSettingManager.isUsingMapMode();
	}

	@Override
	protected View onInitView(Bundle configBundle) {
		// Must be assigned before initView runs, because initView indexes this array and the end
		// button compares position against its length.
		VOICE_RECORD_ORGWORD_DETAIL = BNVoiceParams.VOICE_RECORD_ORGWORD_DETAIL_FORMAP;
		int orientation = mActivity.getResources().getConfiguration().orientation;
		LogUtil.e("BNVoice", "onInitView ori = " + orientation);
		// Format string filled by initView with the one-based step number.
		mTitleFormatter = JarUtils.getResources().getString(R.string.nsdk_string_voice_record_title_format);
		// The outline root is kept so the inner layout can be swapped on rotation while the
		// returned root view stays the same.
		mRootView = (FrameLayout) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view_outline, null);
		inflateRecordViewByOrientation(orientation == Configuration.ORIENTATION_PORTRAIT);
		return mRootView;
	}

	private void inflateRecordViewByOrientation(boolean isVertical) {
		LogUtil.e("BNVoice", "inflateRecordViewByOrientation isVertical : " + isVertical);
		// Clearing first means a call from onUpdateOrientation leaves only one inner layout
		// attached.
		if (mRootView != null)
			mRootView.removeAllViews();
		if (isVertical) {
			// Portrait and landscape use separate layouts, and both must carry the same view ids
			// because findViews looks the views up by id either way.
			mVoiceRecordView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view,
					mRootView);
		} else {
			mVoiceRecordView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.nsdk_layout_voice_record_view_land,
					mRootView);
		}
		// Rebinds every view field and listener to the newly inflated layout, replacing references
		// to the old one.
		findViews();
	}

	@Override
	public void onResume() {
		LogUtil.e("VoiceRecordView", "  MyClickListener isLongClick onResume");
		// Below API 23 the recorder is set up directly; otherwise it is only set up once the
		// permission is held, and onRecordPermissonResult sets it up when a grant result arrives.
		if (Build.VERSION.SDK_INT < 23 || (BNVoice.getInstance().hasPermission(PERMISSION_RECORD))) {
			VoiceRecordController.getInstance().initRecord();
		}

		VoicePlayController.getInstance().initPlayer();
		// The wave view becomes visible one second after resume; onPause cancels this post and
		// hides the view again.
		mHandler.postDelayed(mSetWaveViewRunnable, 1000);
	}

	@Override
	public void onPause() {
		mHandler.removeCallbacks(mSetWaveViewRunnable);
		if (mVoiceWaveView != null) {
			mVoiceWaveView.setVisibility(View.INVISIBLE);
		}
		// An active recording is stopped and its result applied before the recorder is released,
		// so the views and isLongClick match the stopped state.
		if (VoiceRecordController.getInstance().isRecord()) {
			int ret = VoiceRecordController.getInstance().stopRecord();
			handleStopRecordView(ret);
		}
		VoiceRecordController.getInstance().releaseRecord();
		VoicePlayController.getInstance().releasePlayer();
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void initValues(Bundle bundle) {
		if (mVoiceInfo == null) {
			mVoiceInfo = new VoiceInfo();
		}
		if (bundle != null) {
			if (bundle.containsKey("TASK_ID")) {
				mVoiceInfo.taskId = bundle.getString("TASK_ID");
			}

			if (bundle.containsKey("ORG_POSITION")) {
				position = bundle.getInt("ORG_POSITION");
			}
		}

		// Without a task id from the bundle, a new random id is created and any ORG_POSITION given
		// is reset to 0, so a new task always starts at the first prompt.
		if (mVoiceInfo.taskId == null) {
			mVoiceInfo.taskId = VoiceHelper.getInstance().generateRandTaskId();
			position = 0;
		}
		initView(position);
	}

	private void initView(int position) {
		if (mVoiceInfo != null) {
			// Reloaded on every call, so a recording saved since the previous call is taken into
			// account.
			mRecordVoiceDetailInfo = VoiceHelper.getInstance().getRecordVoiceDetailInfo(mVoiceInfo.taskId);
		}
		// The step shown is one-based: for example, position 2 gives 3 as the first format
		// argument.
		String middleText = String.format(mTitleFormatter, position + 1, 8);
		mBNCommonTitleBar.setMiddleText(Html.fromHtml(middleText));
		record_org.setText(BNVoiceParams.VOICE_RECORD_SHOWWORD[position]);
		record_org_detail.setText(VOICE_RECORD_ORGWORD_DETAIL[position]);
		// On the last detail entry the button reads finish, otherwise next; with n entries, index
		// n-1 is the last.
		record_org_btn_end.setText(position == VOICE_RECORD_ORGWORD_DETAIL.length - 1 ? BNStyleManager
				.getString(R.string.nsdk_string_voice_Record_view_finish) : BNStyleManager
				.getString(R.string.nsdk_string_voice_Record_view_next));
		// If this prompt already has a recording, replay and end are shown; otherwise both are
		// hidden, so the user must record before moving on.
		if (mRecordVoiceDetailInfo != null
				&& mRecordVoiceDetailInfo.containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[position])) {
			record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_rerecord));
			record_org_btn_again.setVisibility(View.VISIBLE);
			record_org_btn_end.setVisibility(View.VISIBLE);
			record_org_save_tips.setVisibility(View.VISIBLE);
			record_org_save_tips
					.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_save_tips));
			record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.common_list_bg_color));
			record_org_time.setVisibility(View.INVISIBLE);
		} else {
			record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_record));
			record_org_btn_again.setVisibility(View.INVISIBLE);
			record_org_btn_end.setVisibility(View.INVISIBLE);
			record_org_save_tips.setVisibility(View.VISIBLE);
			record_org_save_tips.setText(BNStyleManager
					.getString(R.string.nsdk_string_voice_Record_view_save_tips_default));
			record_org_time.setVisibility(View.INVISIBLE);
			record_org_detail.setTextColor(JarUtils.getResources().getColor(
					R.color.nsdk_voice_main_progress_percent_color));
		}
	}

	private void findViews() {
		mBNCommonTitleBar = (BNCommonTitleBar) mVoiceRecordView.findViewById(R.id.record_title_bar);

		record_org = (TextView) mVoiceRecordView.findViewById(R.id.record_org);
		record_org_detail = (TextView) mVoiceRecordView.findViewById(R.id.record_org_detail);
		record_org_status = (TextView) mVoiceRecordView.findViewById(R.id.record_org_status);
		record_org_btn_again = (TextView) mVoiceRecordView.findViewById(R.id.record_org_btn_again);
		record_org_btn_end = (TextView) mVoiceRecordView.findViewById(R.id.record_org_btn_end);
		record_org_btn_record = (ImageView) mVoiceRecordView.findViewById(R.id.record_org_btn_record);
		record_org_save_tips = (TextView) mVoiceRecordView.findViewById(R.id.record_org_save_tips);
		record_org_time = (TextView) mVoiceRecordView.findViewById(R.id.record_org_time);
		mVoiceWaveView = (VoiceWaveView) mVoiceRecordView.findViewById(R.id.record_wave);

		mBNCommonTitleBar.setTitleBarBackgroundColor(JarUtils.getResources().getColor(
				R.color.nsdk_voice_color_record_title_bar_bg));
		mBNCommonTitleBar.setLeftIcon(BNStyleManager.getDrawable(R.drawable.voice_title_back_icon));
		if (!BNSettingManager.isUsingMapMode()) {
			mBNCommonTitleBar.setLeftContenVisible(false);
		}
		mBNCommonTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isLongClick && mJumpListener != null) {
					mJumpListener.onBack(null);
				}
			}

		});

		record_org_btn_record.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				LogUtil.e(TAG, "  setOnLongClickListener isLongClick " + isLongClick);

				// On API 23+ without the permission, the press only requests it and nothing is
				// recorded; the user must long-press again after granting.
				if (Build.VERSION.SDK_INT >= 23 && !BNVoice.getInstance().hasPermission(PERMISSION_RECORD)) {
					BNVoice.getInstance().requestPermission(1, new String[]{PERMISSION_RECORD});
				} else {
					VoicePlayController.getInstance().stopPlayVoice();

					boolean ret = VoiceRecordController.getInstance().startRecord(mVoiceInfo.taskId,
							BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
					// The views and statistics change only when startRecord reports success, so a
					// failed start leaves isLongClick false and the touch listener inactive.
					if (ret) {
						if (mJumpListener != null) {
							mJumpListener.onVoiceUserBehaviour("voice_record");
						}

						// The first event fires once per task id, tracked through BNVoice's last
						// task id; the second fires on every successful start and carries the
						// prompt word.
						if (!mVoiceInfo.taskId.equals(BNVoice.getInstance().getLastTaskId())) {
							BNVoice.getInstance().setLastTaskId(mVoiceInfo.taskId);
							BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
									"410354",
									"410354");
						}
						BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(),
								"410355",
								BNVoiceParams.VOICE_RECORD_ORGWORD[position]);

						// Setting this flag lets the touch listener stop the recording on the next
						// ACTION_UP.
						isLongClick = true;
						record_org_save_tips.setVisibility(View.INVISIBLE);
						record_org_time.setVisibility(View.VISIBLE);
						record_org_time.setText("00:00");
						record_org_time.setTextColor(JarUtils.getResources().getColor(
								R.color.nsdk_voice_record_time_color));
						record_org_status.setText(BNStyleManager
								.getString(R.string.nsdk_string_voice_Record_view_status_recording));
						if (mVoiceWaveView != null) {
							mVoiceWaveView.start();
						}
					}
				}
				return true;

			}

		});

		// The touch listener returns false so the touch events still reach long-press detection.
		record_org_btn_record.setOnTouchListener(new MyClickListener());

		record_org_btn_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replay is ignored while recording, so the player never runs at the same time as
				// the recorder.
				if (!isLongClick && mVoiceInfo != null) {
					VoicePlayController.getInstance().playVoice(mVoiceInfo.taskId,
							BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
				}
			}

		});

		record_org_btn_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops playback first so the current prompt's audio does not carry over into the
				// next step or the back call.
				if (!isLongClick) {
					VoicePlayController.getInstance().stopPlayVoice();
					if (position == VOICE_RECORD_ORGWORD_DETAIL.length - 1) {
						if (mJumpListener != null) {
							mJumpListener.onBack(null);
						}
					} else {
						// No bounds check is needed here because the last index is handled in the
						// branch above.
						position++;
						initView(position);
					}
				}
			}

		});
	}

	/**
	 * Acts only while isLongClick is set; down and move are ignored, and lifting the finger ends
	 * the recording.
	 */
	private class MyClickListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			LogUtil.e(TAG, "  MyClickListener isLongClick " + isLongClick);
			if (isLongClick) {
				LogUtil.e(TAG, "  MyClickListener isLongClick " + isLongClick + " event.getAction() "
						+ event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				// Stops and applies the result only if the controller is still recording; the flag
				// is cleared either way.
				case MotionEvent.ACTION_UP:
					if (VoiceRecordController.getInstance().isRecord()) {
						int ret = VoiceRecordController.getInstance().stopRecord();
						handleStopRecordView(ret);
					}
					isLongClick = false;
					break;
				}
			}
			return false;
		}

	};

	/**
	 * Result codes: 0 switches to the saved state with replay and end buttons; 2, 3 and 1 each
	 * show a different toast and restore the record status text; any other value only stops the
	 * wave and clears the flag.
	 */
	private void handleStopRecordView(int ret) {
		LogUtil.e(TAG, "  MyClickListener isLongClick ret " + ret);
		if (ret == 0) {
			record_org_btn_again.setVisibility(View.VISIBLE);
			record_org_btn_end.setVisibility(View.VISIBLE);
			record_org_save_tips.setVisibility(View.VISIBLE);
			record_org_save_tips.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_save_tips));
			record_org_status.setText(BNStyleManager
					.getString(R.string.nsdk_string_voice_Record_view_status_rerecord));
			record_org_detail.setTextColor(JarUtils.getResources().getColor(R.color.common_list_bg_color));
		} else if (ret == 2) {
			TipTool.onCreateToastDialog(mActivity,
					JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_too_short));
			record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_record));
		} else if (ret == 3) {
			TipTool.onCreateToastDialog(mActivity,
					JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_result_error));
			record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_record));
		} else if (ret == 1) {
			TipTool.onCreateToastDialog(mActivity,
					JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_unknowm_error));
			record_org_status.setText(BNStyleManager.getString(R.string.nsdk_string_voice_Record_view_status_record));
		}

		if (mVoiceWaveView != null) {
			mVoiceWaveView.end();
		}
		isLongClick = false;
	}

	@Override
	public void onUpdateStyle(boolean day) {

	}

	/**
	 * Delegates to handleStopRecordView, so a stop reported from outside this view updates the
	 * screen the same way a finger lift does.
	 */
	public void handleRecordTimeout(int recordResult) {
		handleStopRecordView(recordResult);
	}

	/**
	 * Formats elapsed milliseconds as mm:ss; for example, 8500 shows as 00:08 in the alert colour,
	 * and 12000 is clamped to 10000 and shown as 00:10.
	 */
	public void handleRecordRefreshTime(long time) {
		if (time >= MAX_TIME_MILLIS) {
			time = MAX_TIME_MILLIS;
		}
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// the value is an elapsed duration, not a wall-clock time
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeStr = formatter.format(date);
		if (time > ALERT_TIME_MILLIS) {
			record_org_time.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_record_time_alert_color));
		} else {
			record_org_time.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_record_time_color));
		}
		record_org_time.setVisibility(View.VISIBLE);
		record_org_time.setText(timeStr);
	}

	/**
	 * Posted by onResume and removed in onPause; it only reveals the wave view if one is bound.
	 */
	private Runnable mSetWaveViewRunnable = new Runnable() {
		@Override
		public void run() {
			if (mVoiceWaveView != null) {
				mVoiceWaveView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onUpdateOrientation(int orientation) {
		// Recording is stopped before the layout is replaced, because the views that the stop
		// result updates are about to be discarded.
		if (VoiceRecordController.getInstance().isRecord()) {
			int ret = VoiceRecordController.getInstance().stopRecord();
			handleStopRecordView(ret);
		}
		LogUtil.e("BNVoice", "onConfiguationChanged ori = " + orientation);
		inflateRecordViewByOrientation(orientation == Configuration.ORIENTATION_PORTRAIT);
		// Restores the current step on the fresh views, which carry none of the old state.
		initView(position);
	}

	/**
	 * On a grant the recorder is set up; on a denial a toast is shown and the recorder stays
	 * uninitialised.
	 */
	public void onRecordPermissonResult(boolean result) {
		if (result) {
			VoiceRecordController.getInstance().initRecord();
		} else {
			TipTool.onCreateToastDialog(mActivity, "请在手机设置中打开录音权限");
		}
	}

}
