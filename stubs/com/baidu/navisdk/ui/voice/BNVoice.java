package com.baidu.navisdk.ui.voice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.ui.voice.controller.VoiceDownloadController;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.ui.voice.view.VoiceBaseView;
import com.baidu.navisdk.ui.voice.view.VoiceRecordListView;
import com.baidu.navisdk.ui.voice.view.VoiceRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation SDK's voice module host. Pages by mode: 1 voice main (saved packs,
 * record, square), 2 record list, 3 record a word, 5 voice square (download and share packs).
 * Modes 2 and 3 are the module's own pages; 1 and 5 are plain lists here. The page last made or
 * resumed is in front.
 */
public class BNVoice {

    public interface OnVoicePageJumpListener {
        void onPageJump(int srcMode, int destMode, Bundle bundle);

        void onBack(Bundle bundle);

        void onVoiceUserBehaviour(String behaviour);
    }

    public interface RequestPermissionsListener {
        boolean hasPermission(String permission);

        void requestPermission(int requestCode, String[] permissions);
    }

    private static final BNVoice sInstance = new BNVoice();

    private final List<VoiceBaseView> mPages = new ArrayList<VoiceBaseView>();
    private final List<Integer> mModes = new ArrayList<Integer>();
    private VoiceBaseView mCurrent;
    private VoiceShareListener mShareListener;
    private RequestPermissionsListener mPermissionListener;
    private String mLastTaskId;

    public static BNVoice getInstance() {
        return sInstance;
    }

    public View initView(Activity activity, OnVoicePageJumpListener listener, Bundle bundle, int mode) {
        VoiceBaseView page;
        switch (mode) {
            case 2:
                page = new VoiceRecordListView();
                break;
            case 3:
                page = new VoiceRecordView();
                break;
            case 5:
                page = new ListPage(5);
                break;
            default:
                page = new ListPage(1);
                break;
        }
        mPages.add(page);
        mModes.add(mode);
        mCurrent = page;
        return page.initView(activity, listener, bundle);
    }

    private VoiceBaseView top() {
        return mCurrent;
    }

    /** The newest page of the mode comes to the front. */
    public void onResume(int mode) {
        int i = mModes.lastIndexOf(mode);
        if (i >= 0) {
            mCurrent = mPages.get(i);
            mCurrent.onResume();
        }
    }

    public void onPause() {
        VoiceBaseView page = top();
        if (page != null) {
            page.onPause();
        }
    }

    /** The newest page behind the front one goes, or the front one when it is the only one. */
    public void onDestory() {
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i) != mCurrent || mPages.size() == 1) {
                VoiceBaseView page = mPages.remove(i);
                mModes.remove(i);
                if (page == mCurrent) {
                    mCurrent = null;
                }
                page.onDestory();
                return;
            }
        }
    }

    public boolean onBackPressed() {
        VoiceBaseView page = top();
        return page == null || page.onBackPressed();
    }

    public void updateValues(Bundle bundle, int mode) {
        VoiceBaseView page = top();
        if (page != null) {
            page.initValues(bundle);
        }
    }

    public void onUpdateOrientation(int orientation) {
        VoiceBaseView page = top();
        if (page != null) {
            page.onUpdateOrientation(orientation);
        }
    }

    public void setVoiceShareListener(VoiceShareListener listener) {
        mShareListener = listener;
    }

    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        mPermissionListener = listener;
    }

    public boolean hasPermission(String permission) {
        return mPermissionListener != null && mPermissionListener.hasPermission(permission);
    }

    public void requestPermission(int requestCode, String[] permissions) {
        if (mPermissionListener != null) {
            mPermissionListener.requestPermission(requestCode, permissions);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VoiceBaseView page = top();
        if (page instanceof VoiceRecordView) {
            boolean granted = grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            ((VoiceRecordView) page).onRecordPermissonResult(granted);
        }
    }

    public void setLastTaskId(String taskId) {
        mLastTaskId = taskId;
    }

    public String getLastTaskId() {
        return mLastTaskId;
    }

    /** From the recorder: time recorded so far. */
    public void onRecordTime(long millis) {
        if (top() instanceof VoiceRecordView) {
            ((VoiceRecordView) top()).handleRecordRefreshTime(millis);
        }
    }

    /** From the recorder: it stopped at its limit with this result. */
    public void onRecordTimeout(int result) {
        if (top() instanceof VoiceRecordView) {
            ((VoiceRecordView) top()).handleRecordTimeout(result);
        }
    }

    /** From the pack builder: the saved pack is ready or failed. */
    public void onVoiceBuilt(boolean ok) {
        if (top() instanceof VoiceRecordListView) {
            ((VoiceRecordListView) top()).handleVoiceBuildTTS(ok);
        }
    }

    /** The voice main page (1) and the voice square (5) as plain lists. */
    private class ListPage extends VoiceBaseView {

        private final int mMode;
        private LinearLayout mList;

        ListPage(int mode) {
            mMode = mode;
        }

        @Override
        protected View onInitView(Bundle bundle) {
            ScrollView scroll = new ScrollView(mActivity);
            mList = new LinearLayout(mActivity);
            mList.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(mList);
            return scroll;
        }

        @Override
        public void onResume() {
            mList.removeAllViews();
            if (mMode == 1) {
                addButton("录制我的语音", 2, null);
                addButton("语音广场", 5, null);
                for (VoiceInfo info : VoiceHelper.getInstance().getSavedVoices()) {
                    Bundle b = new Bundle();
                    b.putBundle("VOICEINFO", info.toBundle());
                    addButton(info.name, 2, b);
                }
            } else {
                addButton("我的语音", 1, null);
                for (int i = 0; i < VoiceDownloadController.PACK_IDS.length; i++) {
                    addPack(VoiceDownloadController.PACK_IDS[i], VoiceDownloadController.PACK_NAMES[i]);
                }
            }
        }

        private void addButton(String text, final int dest, final Bundle bundle) {
            Button b = new Button(mActivity);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mJumpListener != null) {
                        mJumpListener.onPageJump(mMode, dest, bundle);
                    }
                }
            });
            mList.addView(b);
        }

        private void addPack(final String id, final String name) {
            LinearLayout row = new LinearLayout(mActivity);
            final TextView title = new TextView(mActivity);
            title.setText(name + (VoiceDownloadController.getInstance().isDownloaded(id) ? " 已下载" : ""));
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button download = new Button(mActivity);
            download.setText("下载");
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ok = VoiceDownloadController.getInstance().download(id);
                    title.setText(name + (ok ? " 已下载" : " 下载失败"));
                    if (mJumpListener != null) {
                        mJumpListener.onVoiceUserBehaviour("voice_download");
                    }
                }
            });
            row.addView(download);
            Button share = new Button(mActivity);
            share.setText("分享");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShareListener == null) {
                        return;
                    }
                    List<VoiceShareData> list = new ArrayList<VoiceShareData>();
                    for (int type = 0; type <= 3; type++) {
                        VoiceShareData d = new VoiceShareData();
                        d.shareType = type;
                        d.subject = name;
                        d.content = "我在用导航语音包：" + name;
                        d.shareUrl = VoiceDownloadController.getInstance().getShareUrl(id);
                        list.add(d);
                    }
                    mShareListener.share(list);
                }
            });
            row.addView(share);
            mList.addView(row);
        }
    }
}
