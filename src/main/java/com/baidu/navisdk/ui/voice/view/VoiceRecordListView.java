/*
 * Shows a fixed list of prompt entries from BNVoiceParams for one recording task, marks which
 * entries already have a recording, and lets the user play a recording, open a row's recording
 * page, or save the whole set under a name. initValues fills mVoiceInfo from the incoming bundle
 * or creates a new task id, and onResume reloads the recorded map for that task id and hooks the
 * play-completion listener. The current play state (mLastPlayPos, mPlayState and one shared
 * AnimationDrawable) is shared between updatePlayState and the adapter's getView, and completion
 * reaches it through a main-looper handler message. Saving runs from the name dialog to
 * VoiceRecordController.saveRecordVoice and a waiting dialog, and handleVoiceBuildTTS reports the
 * result and advances a stored counter used for default names.
 */
package com.baidu.navisdk.ui.voice.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.AudioPlayer;
import com.baidu.navisdk.ui.voice.controller.VoiceDownloadController;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.controller.VoicePlayController;
import com.baidu.navisdk.ui.voice.controller.VoiceRecordController;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;
import com.baidu.navisdk.ui.widget.BNBaseDialog;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;
import com.baidu.navisdk.ui.widget.BNMessageDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.Map;

/**
 * 录制语音列表界面。
 */
public class VoiceRecordListView extends VoiceBaseView {

    /**
     * Preference key for the counter behind default names; it reads as 1 when nothing is stored
     * and is raised by one after each successful save.
     */
    private static final String LOCAL_VOICE_CNT_PREF_KEY = "my_local_voice_cnt";

    /**
     * 播放完成消息
     */
    private static final int MSG_PLAY_COMPLETE = 0;

    /**
     * 主界面
     */
    private ViewGroup mVoiceInfoView = null;

    /**
     * 传入的语音信息
     */
    private VoiceInfo mVoiceInfo = null;

    /**
     * 录制的所有语音内容及名称
     */
    private Map<String, String> mRecordVoiceDetailInfo = null;

    /**
     * 展示所有text的ListView
     */
    private ListView mListView = null;

    /**
     * 标题栏view
     */
    private BNCommonTitleBar mBNCommonTitleBar = null;

    /**
     * list适配器
     */
    private ItemAdapter mListAdapter = null;

    /**
     * 语音保存对话框
     */
    private BNMessageDialog mVoiceSaveDialog = null;

    /**
     * 等待对话框
     */
    private BNCommonProgressDialog mWaitingLoading = null;


    /**
     * Created in onInitView on the main looper; completion callbacks and onPause post
     * MSG_PLAY_COMPLETE here so row icons are only changed on the main thread.
     */
    private Handler mHandler = null;

    /**
     * Adapter position of the row currently shown as playing, or -1 when none; set and cleared by
     * updatePlayState and reset in onResume.
     */
    private int mLastPlayPos = -1;
    /**
     * Read by getView together with mLastPlayPos to decide whether a row bound later (for example
     * after scrolling) should show the running animation.
     */
    private boolean mPlayState = false;
    /**
     * A single animation instance shared by all rows, so stopping it stops whichever row is
     * showing it and only one row animates at a time.
     */
    private AnimationDrawable mPlayingDrawable = null;

    /**
     * Read once when the view object is built, so later changes to the setting are not seen by
     * onUpdateStyle on this instance.
     */
    private boolean mMapMode = BNSettingManager.isUsingMapMode();

    private TextView voice_Record_detail;
    private LinearLayout voice_info_listview_bg;

    /**
     * 初始化view
     *
     * @param bundle 上一PAGE传递过来的界面信息
     */
    @Override
    protected View onInitView(Bundle bundle) {
        // 确保下载控制器已初始化
        VoiceDownloadController.getInstance();

        // Inflated without a parent and returned as the page root; findViews must run after this
        // because it looks up children of this view.
        mVoiceInfoView = (ViewGroup) JarUtils.inflate(mActivity,
                R.layout.nsdk_layout_voice_info_layout, null);
        // 查找控件
        findViews();

        // The cast requires the resource to be an AnimationDrawable; updatePlayState and getView
        // skip or use it on that basis.
        mPlayingDrawable = (AnimationDrawable) BNStyleManager.getDrawable(R.drawable.nsdk_drawable_voice_play);

        // Bound to the main looper so the handling below runs on the UI thread whichever thread
        // posted the message.
        mHandler = new Handler(mActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PLAY_COMPLETE:
                        // Passing false with the current position only clears the playing row;
                        // when mLastPlayPos is already -1, updatePlayState returns at once and
                        // nothing changes.
                        updatePlayState(false, mLastPlayPos);
                        break;
                    default:
                        break;
                }
            }
        };

        return mVoiceInfoView;
    }

    /**
     * First resets any previously playing row, then, when state is true, marks pos as playing.
     * Rows on screen are changed directly through their child views; rows off screen are only
     * recorded in the fields and are redrawn by getView when bound.
     */
    private void updatePlayState(boolean state, int pos) {
        // With no recordings there are no play icons to change.
        if (mRecordVoiceDetailInfo == null || mRecordVoiceDetailInfo.isEmpty()) {
            return;
        }
        // A position of -1 means there is no row to start or stop; the other checks keep this from
        // running before findViews and onInitView have set the views.
        if (pos == -1 || mListView == null || mListAdapter == null || null == mPlayingDrawable) {
            return;
        }
        // ListView children are indexed from the first visible row, not from adapter position.
        int fristVisbilePos = mListView.getFirstVisiblePosition();
        int lastVisiblePos = mListView.getLastVisiblePosition();
        if (mLastPlayPos != -1) {
            mPlayState = false;
            // Example: first visible 5, last visible 12, playing 8 gives child index 3; playing 14
            // takes the else branch.
            if (mLastPlayPos >= fristVisbilePos && mLastPlayPos <= lastVisiblePos) {
                int lastIndex = mLastPlayPos - fristVisbilePos;
                View lastView = mListView.getChildAt(lastIndex);
                // A child without a GroupHolder tag is left untouched.
                if (lastView != null && lastView.getTag() != null && lastView.getTag() instanceof GroupHolder) {
                    GroupHolder lastHolder = (GroupHolder) lastView.getTag();
                    if (lastHolder.imageView.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable)lastHolder.imageView.getDrawable()).stop();
                    }
                    // Restores the stopped play icon on the old row.
                    lastHolder.imageView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_voice_record_play2));
                }
            } else {
                // The old row is off screen, so the shared animation is stopped and the list is
                // rebound; getView then sees mPlayState false and draws the stopped icon.
                mPlayingDrawable.stop();
                mListAdapter.notifyDataSetChanged();
            }
            // Cleared even when state is false, so a completion message leaves no row marked as
            // playing.
            mLastPlayPos = -1;
        }
        if (state) {
            // If the new row is off screen only the fields are set; getView starts the animation
            // once that row is bound.
            if (pos >= fristVisbilePos && pos <= lastVisiblePos) {
                int index = pos - fristVisbilePos;
                View view = mListView.getChildAt(index);
                if (view != null && view.getTag() != null && view.getTag() instanceof GroupHolder) {
                    GroupHolder newHolder = (GroupHolder) view.getTag();
                    newHolder.imageView.setImageDrawable(mPlayingDrawable);
                    mPlayingDrawable.start();
                }
            }
            // Set whether or not the row is visible so a later bind still shows it as playing.
            mPlayState = true;
            mLastPlayPos = pos;
        }
    }


    /**
     * 界面变换为可见时回调
     */
    @Override
    public void onResume() {
        // mVoiceInfo comes from initValues; when it is null the recorded map and title button are
        // left as they were.
        if (mVoiceInfo != null) {
            // Reloaded on every resume so rows recorded on the page opened from this list show as
            // recorded when returning.
            mRecordVoiceDetailInfo = VoiceHelper.getInstance().getRecordVoiceDetailInfo(mVoiceInfo.taskId);
            LogUtil.e("BNVoice", "VoiceRecordListView taskId = " + mVoiceInfo.taskId);
            if (mRecordVoiceDetailInfo != null) {
                LogUtil.e("VoiceRecordListView", "VoiceRecordListView onResume path :" + mRecordVoiceDetailInfo);
            }

            // The save button is enabled only with at least one recording; its click handler
            // checks the same condition again.
            if (mRecordVoiceDetailInfo != null && !mRecordVoiceDetailInfo.isEmpty()) {
                mBNCommonTitleBar.setRightEnabled(true);
                mBNCommonTitleBar.setRightTextColor(BNStyleManager.getColor(
                        R.color.nsdk_voice_main_progress_percent_color));
            } else {
                mBNCommonTitleBar.setRightEnabled(false);
                mBNCommonTitleBar.setRightTextColor(BNStyleManager.getColor(
                        R.color.nsdk_voice_titlebar_disable_save_color));
            }
        }

        // 更新视图
        mListAdapter.notifyDataSetChanged();
        // The player is set up on each resume and released in onPause, so these calls stay paired
        // with that release.
        VoicePlayController.getInstance().initPlayer();
        VoicePlayController.getInstance().setAudioPlayCompleteListener(mPlayCompleteListener);
        // A fresh player has nothing playing, so no row is treated as the playing one.
        mLastPlayPos = -1;
    }

    /**
     * 界面变换为不可见时回调
     */
    @Override
    public void onPause() {
        LogUtil.e("VoiceRecordListView", "VoiceRecordListView onPause ");
        if (mHandler != null) {
            // Queues a stop of the playing row on the main thread before the player is released.
            mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
        }
        VoicePlayController.getInstance().releasePlayer();
    }


    /**
     * 查找控件布局
     */
    private void findViews() {
        // Binds child views, styles the title bar, installs the adapter and wires the row, back
        // and save listeners.
        mListView = (ListView) mVoiceInfoView.findViewById(R.id.voice_info_listview);
        mBNCommonTitleBar = (BNCommonTitleBar) mVoiceInfoView.findViewById(R.id.voice_title_bar);
        voice_Record_detail = (TextView) mVoiceInfoView.findViewById(R.id.voice_Record_detail);
        voice_info_listview_bg = (LinearLayout) mVoiceInfoView.findViewById(R.id.voice_info_listview_bg);

        mBNCommonTitleBar.setTitleBarBackground(BNStyleManager.getDrawable(R.drawable.voice_title_bar_shadow));
        mBNCommonTitleBar.setLeftIcon(BNStyleManager.getDrawable(R.drawable.voice_title_back_icon));
        mBNCommonTitleBar.setMiddleTextColor(BNStyleManager.getColor(R.color.nsdk_color_voice_title));
        mBNCommonTitleBar.setRightTextColor(BNStyleManager.getColor(R.color.nsdk_voice_main_progress_percent_color));
        mBNCommonTitleBar.setRightTextBackground(BNStyleManager.getDrawable(R.drawable.nsdk_voice_title_right_bg_selector));
        mListAdapter = new ItemAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The bundle for the recording page carries the task id, the tapped row position
                // and whether that row already has a recording.
                Bundle bd = new Bundle();
                if (mVoiceInfo != null) {
                    bd.putString("TASK_ID", mVoiceInfo.taskId);
                    bd.putInt("ORG_POSITION", position);
                }

                // A row counts as recorded when the map holds the prompt key at the same index,
                // the same test getView uses for its colors.
                if (mRecordVoiceDetailInfo != null
                        && mRecordVoiceDetailInfo.containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[position])) {
                    bd.putBoolean("ORG_STATUS", true);
                } else {
                    bd.putBoolean("ORG_STATUS", false);
                }

                if (mJumpListener != null) {
                    mJumpListener.onPageJump(2, 3, bd);
                }
            }
        });

        // The back arrow calls onBack directly and does not go through the shouldSaveRecord check
        // in onBackPressed.
        mBNCommonTitleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mJumpListener != null) {
                    mJumpListener.onBack(null);
                }
            }
        });

        mBNCommonTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one recording; otherwise a toast asks the user to record
                // first.
                if (mRecordVoiceDetailInfo != null && !mRecordVoiceDetailInfo.isEmpty()) {
                    // false means the first button reads as cancel and closing the dialog keeps
                    // the user on this page.
                    showVoiceSaveDialog(false);
                } else {
                    TipTool.onCreateToastDialog(mActivity, "请先录制语音");
                }
            }
        });
    }


    /**
     * 初始上界面传进来的参数
     */
    @Override
    public void initValues(Bundle bundle) {
        // 根据传入参数获取语音信息，没有则生成新的taskId
        if (bundle != null) {
            // When both keys are present the full VOICEINFO bundle wins over the TASK_ID lookup.
            if (bundle.containsKey("VOICEINFO")) {
                mVoiceInfo = VoiceInfo.getVoiceInfo(bundle
                        .getBundle("VOICEINFO"));
            } else if (bundle.containsKey("TASK_ID")) {
                String taskId = bundle.getString("TASK_ID");
                mVoiceInfo = VoiceHelper.getInstance().getVoiceInfo(taskId);
            }
        }

        // Also reached when the task id lookup returns null, so mVoiceInfo is never left null
        // after this method.
        if (mVoiceInfo == null) {
            mVoiceInfo = new VoiceInfo();
            // A new random task id starts an empty task with no recordings.
            mVoiceInfo.taskId = VoiceHelper.getInstance().generateRandTaskId();
        }
    }

    /**
     * Maximum name length in characters, enforced by the dialog's LengthFilter.
     */
    private static final int MAX_NAME_LENGTH = 8;

    // 正则表达式的规则
    private static final String sRegEx = "[/\\:*?<>|\"\n\t,，]";

    /**
     * 显示语音信息保存弹窗
     */
    private void showVoiceSaveDialog(final boolean back) {
        // Always drops the previous dialog first, so a new one is built with the current name and
        // back mode each time unless the activity is finishing.
        dismissVoiceSaveDialog();

        String voiceName;
        if (mVoiceSaveDialog == null && mActivity != null && !mActivity.isFinishing()) {

            // With no saved name the default is a fixed prefix plus the stored counter, for
            // example counter 3 gives the prefix followed by 3.
            if (TextUtils.isEmpty(mVoiceInfo.name)) {
                voiceName = "我的语音" + getLocalRecordVoiceCnt();
            } else {
                voiceName = mVoiceInfo.name;
            }
            // Limits the name to 8 characters; sRegEx is passed separately to filter the listed
            // characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(MAX_NAME_LENGTH)};

            mVoiceSaveDialog = new BNMessageDialog(mActivity).setTitleText(
                            BNStyleManager.getString(R.string.nsdk_string_voice_Record_info_save_msg))
                    .setEditTextMessage(voiceName)
                    .setFilter(filters)
                    .setStringFilter(sRegEx)
                    .setLastSelection();

            // back is true only from onBackPressed, where the first button aborts and leaves the
            // page after dismissing.
            if (back) {
                mVoiceSaveDialog.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_abort));
            } else {
                mVoiceSaveDialog.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_cancel));
            }

            mVoiceSaveDialog.setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_save))
                    .setOnFirstBtnClickListener(new BNBaseDialog.OnNaviClickListener() {
                        @Override
                        public void onClick() {
                            // Resets the controller's save state before the dialog is dismissed,
                            // on both cancel and abort.
                            VoiceRecordController.getInstance().resetSaveState();
                            if (mVoiceSaveDialog != null) {
                                mVoiceSaveDialog.setEditTextFocus(false);
                            }
                            dismissVoiceSaveDialog();
                            if (back && mJumpListener != null) {
                                mJumpListener.onBack(null);
                            }
                        }
                    }).setOnSecondBtnClickListener(new BNBaseDialog.OnNaviClickListener() {
                        @Override
                        public void onClick() {
                            // An empty name keeps the dialog open and shows a toast instead of
                            // saving.
                            String strName = mVoiceSaveDialog.getEditTextMessage();
                            if (TextUtils.isEmpty(strName)) {
                                TipTool.onCreateToastDialog(mActivity, "请输入名称");
                            } else {
                                mVoiceSaveDialog.setEditTextFocus(false);
                                // The name is kept on mVoiceInfo, so a later dialog opens with it
                                // instead of the default name.
                                mVoiceInfo.name = strName;

                                boolean ret = VoiceRecordController.getInstance().saveRecordVoice(
                                        mVoiceInfo.taskId, mVoiceInfo.name, mVoiceInfo.tag, null);
                                // On success a waiting dialog is shown, which handleVoiceBuildTTS
                                // dismisses when it reports the outcome; on failure only a toast
                                // appears.
                                if (ret) {
                                    showWaitingLoading("保存中...");

                                } else {
                                    TipTool.onCreateToastDialog(mActivity, "保存失败");
                                }
                                // The controller's save state is reset whether saveRecordVoice
                                // returned true or false.
                                VoiceRecordController.getInstance().resetSaveState();
                            }
                        }
                    });
        }

        if (mActivity != null && !mActivity.isFinishing() && mVoiceSaveDialog != null) {
            // Any exception from showing the dialog is swallowed, so the page stays as it was.
            try {
                mVoiceSaveDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 隐藏语音信息保存弹窗
     */
    private boolean dismissVoiceSaveDialog() {
        // Only dismisses while the activity is alive and the dialog is showing; the field is
        // nulled and true returned in every case.
        if (mActivity != null && !mActivity.isFinishing() && mVoiceSaveDialog != null) {
            if (mVoiceSaveDialog.isShowing()) {
                try {
                    mVoiceSaveDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
        mVoiceSaveDialog = null;
        return true;
    }


    /**
     * Asks the controller to clean the recorded voice for this task id when the page is destroyed.
     */
    @Override
    public void onDestory() {
        // 清空录制的语音
        VoiceRecordController.getInstance().cleanRecordVoice(mVoiceInfo.taskId);
    }


    /**
     * 日夜间模式切换
     */
    @Override
    public void onUpdateStyle(boolean isDayStyle) {
        // In car mode the left content of the title bar is hidden after each style update.
        if (mBNCommonTitleBar != null) {
            mBNCommonTitleBar.updateStyle();
            if (!mMapMode) {
                mBNCommonTitleBar.setLeftContenVisible(false);
            }
        }

        // Text and background colors are chosen by mMapMode, not by the isDayStyle argument.
        if (voice_Record_detail != null) {
            if (mMapMode) {
                voice_Record_detail.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_record_voice_Record_detail));
            } else {
                voice_Record_detail.setTextColor(BNStyleManager.getColor(R.color.nsdk_carmode_voice_category_text_color));
            }
        }
        if (voice_info_listview_bg != null) {
            if (mMapMode) {
                voice_info_listview_bg.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_voice_category_bg_color));
            } else {
                voice_info_listview_bg.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_carmode_voice_category_bg_color));
            }
        }
    }

    /**
     * 录制文本列表适配器
     */
    private class ItemAdapter extends BaseAdapter {

        /**
         * 得到item的个数
         */
        @Override
        public int getCount() {
            // The row count is the prompt array length; getView also indexes VOICE_RECORD_SHOWWORD
            // by the same position, so both arrays must be at least this long.
            return BNVoiceParams.VOICE_RECORD_ORGWORD.length;
        }

        /**
         * 返回item的对象
         */
        @Override
        public Object getItem(int position) {
            return BNVoiceParams.VOICE_RECORD_ORGWORD[position];
        }

        /**
         * 返回item的id
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 实现显示列表每个item的文字
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses a view holder stored in the row tag; updatePlayState relies on that tag to
            // reach a visible row's image view.
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = JarUtils.inflate(mActivity,
                        R.layout.nsdk_layout_voice_info_item, null);
                groupHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_btn_play);
                groupHolder.marginView = convertView.findViewById(R.id.list_item_margin);
                groupHolder.textView = (TextView) convertView.findViewById(R.id.textview_voice_info);
                groupHolder.voice_info_play_layout =
                        (RelativeLayout)convertView.findViewById(R.id.voice_info_play_layout);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // Rows are numbered from 1, so position 0 shows as "1." followed by its display text.
            groupHolder.textView.setText((position + 1) + "."
                    + BNVoiceParams.VOICE_RECORD_SHOWWORD[position]);
            // 设置点击播放事件
            groupHolder.voice_info_play_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The listener is replaced on every bind and captures the current position, so
                    // a recycled row plays the entry it now shows.
                    if (mVoiceInfo != null) {
                        VoicePlayController
                                .getInstance()
                                .playVoice(mVoiceInfo.taskId,
                                        BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
                        // The row is marked as playing at once; the completion message later
                        // clears it through the handler.
                        updatePlayState(true, position);
                    }
                }
            });

            // Recorded rows get the recorded text color, a visible play icon and margin, and the
            // recorded selector background.
            if (mRecordVoiceDetailInfo != null
                    && mRecordVoiceDetailInfo.containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[position])) {
                groupHolder.textView.setTextColor(
                        BNStyleManager.getColor(R.color.nsdk_voice_record_voice_textview_voice_info_record));
                groupHolder.imageView.setVisibility(View.VISIBLE);
                groupHolder.marginView.setVisibility(View.VISIBLE);
                convertView.setBackgroundDrawable(
                        BNStyleManager.getDrawable(R.drawable.nsdk_drawable_voice_record_list_selector));
                // The row at mLastPlayPos shows the playing image while mPlayState is set; every
                // other recorded row shows the stopped image.
                if (position == mLastPlayPos && mPlayState) {
                    groupHolder.imageView.setImageDrawable(mPlayingDrawable);
                    // The shared animation is started here because it may have been stopped while
                    // the row was off screen.
                    mPlayingDrawable.start();
                } else {
                    // A recycled row may still hold the running animation, so it is stopped before
                    // the stopped icon replaces it.
                    if (groupHolder.imageView.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable)groupHolder.imageView.getDrawable()).stop();
                    }
                    groupHolder.imageView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_voice_record_play2));
                }
            } else {
                groupHolder.textView.setTextColor(
                        BNStyleManager.getColor(R.color.nsdk_voice_record_voice_textview_voice_info));
                // INVISIBLE rather than GONE keeps the icon and margin space, so unrecorded rows
                // keep the same layout as recorded ones.
                groupHolder.imageView.setVisibility(View.INVISIBLE);
                groupHolder.marginView.setVisibility(View.INVISIBLE);
                convertView.setBackgroundDrawable(
                        BNStyleManager.getDrawable(R.drawable.nsdk_drawable_voice_unrecord_list_selector));
            }
            return convertView;
        }
    }

    /**
     * list 每一项的缓存
     */
    private class GroupHolder {
        private ImageView imageView;
        private View marginView;
        private TextView textView;
        private RelativeLayout voice_info_play_layout;
    }

    /**
     * Reports a save result: success shows a toast, advances the name counter, dismisses the
     * waiting dialog and leaves the page; failure shows a toast and stays.
     */
    public void handleVoiceBuildTTS(boolean ret) {
        if (ret) {
            TipTool.onCreateToastDialog(
                    mActivity, JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_save_success));
            // Advancing the counter makes the next default name differ from the one just saved.
            autoIncLocalRecordVoiceCnt();
        } else {
            TipTool.onCreateToastDialog(
                    mActivity, JarUtils.getResources().getString(R.string.nsdk_string_voice_Record_save_fail));
        }
        dismissWaitingLoading();
        if (ret && mJumpListener != null) {
            mJumpListener.onBack(null);
        }

    }

    /**
     * When the controller says there is something to save, the name dialog opens in back mode and
     * false is returned so the page stays open; otherwise the base class handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        boolean shouldSave = VoiceRecordController.getInstance().shouldSaveRecord();
        boolean hasBack = false;
        LogUtil.e("BNVoice", "onBack shouldSave = " + shouldSave);
        if (shouldSave) {
            showVoiceSaveDialog(true);
        } else {
            hasBack = super.onBackPressed();
        }
        return hasBack;
    }

    /**
     * Forwards playback completion to the handler so the playing row is cleared on the main
     * thread.
     */
    private AudioPlayer.OnVoicePlayCompletedListener mPlayCompleteListener = new AudioPlayer.OnVoicePlayCompletedListener() {

        @Override
        public void onPlaycompleted() {
            if(mHandler != null) {
                mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
            }
        }
    };

    /**
     * 显示等待窗口
     */
    private void showWaitingLoading(String tips) {
        // Any earlier waiting dialog is dismissed first; the dialog object is reused when it still
        // exists and only its message changes.
        if (mActivity != null) {
            dismissWaitingLoading();

            try {
                if (mWaitingLoading == null && mActivity != null) {
                    mWaitingLoading = new BNCommonProgressDialog(mActivity);
                }
                if (mWaitingLoading != null) {
                    mWaitingLoading.setMessage(tips);
                }
                if (!mWaitingLoading.isShowing()) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mWaitingLoading.show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 隐藏等待窗口
     */
    private void dismissWaitingLoading() {
        // If dismissing throws, the reference is dropped so the next showWaitingLoading builds a
        // new dialog.
        try {
            if (mWaitingLoading != null) {
                if (mActivity != null && !mActivity.isFinishing()
                        && mWaitingLoading.isShowing()) {
                    mWaitingLoading.dismiss();
                }
            }
        } catch (Exception e) {
            mWaitingLoading = null;
        }
    }

    /**
     * Returns 1 when the key has never been stored, so the first default name ends in 1.
     */
    private int getLocalRecordVoiceCnt() {
        return PreferenceHelper.getInstance(mActivity).getInt(LOCAL_VOICE_CNT_PREF_KEY, 1);
    }

    private void autoIncLocalRecordVoiceCnt() {
        PreferenceHelper helper = PreferenceHelper.getInstance(mActivity);
        // Example: a stored 3 becomes 4; with nothing stored the first increment writes 2.
        int cnt = helper.getInt(LOCAL_VOICE_CNT_PREF_KEY, 1);
        helper.putInt(LOCAL_VOICE_CNT_PREF_KEY, cnt + 1);
    }
}
