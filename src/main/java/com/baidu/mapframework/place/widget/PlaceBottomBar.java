/*
 * Bottom bar of a place detail page with comment, photo and favourite buttons and a prompt bubble,
 * all driven through a PlaceBottomBarController. Callers pass the POI with setPoiDetailInfo, which
 * hands it to the controller and hooks a callback that toasts the sync message and refreshes the
 * favourite label. Attaching to a window registers the controller with SearchResolver, and
 * detaching cancels any POI favourite sync and unregisters it. A preferences counter limits how
 * often the bubble shows. The comment and error dialogs share the listItem and listImage fields
 * and tell which list is loaded by its length.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.widget.group.ClickGroup;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.Arrays;
import java.util.List;

public class PlaceBottomBar extends LinearLayout {

    //提示气泡计数的偏好文件名
    private static final String PREFERENCES_MAINKEY = "poi_bottom_bar_count";
    //提示气泡出现的次数统计
    private static final String PREFERENCES_COUNT_KEY = "count";
    //用户日志
    private static final boolean USER_LOG = true;
    //地点不存在
    private static final String SITE_NON_EXIST = "sitenotexist";
    //位置错误
    private static final String LOCATION_ERROR = "locationerror";
    //信息错误
    private static final String SITE_INFO_ERROR = "siteinfoerror";
    //其他错误
    private static final String OTHER_ERROR = "othererror";
    //提示气泡显示时长(ms)
    private static final int TIME_LIMIT = 10 * 1000;

    //评论项
    public static final String COMMENT_BTN_CLICK = "cmt_btn_clk";
    public static final String SUBMIT_COMMENT_BTN_CLICK = "ugc_comment_submit_click";
    public static final String CANCEL_COMMENT_BTN_CLICK = "ugc_comment_out_click";

    /**
     * Row indices of the dialog ListView; the last "取消" row has no case, so clicking it only
     * dismisses the dialog.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int THIRD = 2;
    private static final int FOURTH = 3;
    private static final int FIFTH = 4;
    private static final int DEFAULT_VALUE = -1;

    //语音报错
    private static final String VOICE_ERR_REPORT = "语音报错";

    /**
     * Instance field that starts null, so each constructor builds it; getNoticeViewCount returns
     * -1 when it is still null.
     */
    private Preferences mPreferences = null;

    private TextView mFavorTextView = null;
    private ImageView mFavorImageView = null;

    private ImageView mPromptView = null;

    /**
     * Texts pair by index with COMMENT_ITEM_IMAGE; four entries here against six in
     * ERROR_ITEM_TEXT, a difference the two dialog methods rely on.
     */
    private static final String[] COMMENT_ITEM_TEXT = {"评论", "拍照", "从相册上传", "取消"};

    private static final String[] ERROR_ITEM_TEXT = {"该地点不存在", "位置错误", "信息错误", "其他错误", VOICE_ERR_REPORT, "取消"};

    /**
     * The trailing 0 is the image entry for the cancel row.
     */
    private static final Integer[] COMMENT_ITEM_IMAGE = new Integer[]{R.drawable.icon_poidetail_bar_comment, R.drawable.icon_poidetail_bar_photo, R.drawable.icon_poidetail_bar_album, 0};

    private static final Integer[] ERROR_ITEM_IMAGE = new Integer[]{R.drawable.poi_error_non_exist, R.drawable.poi_location_error, R.drawable.poi_error_site_info, R.drawable.poi_other_error, R.drawable.poi_error_voice_report, 0};

    /**
     * Shared by both dialogs and read by DialogAdapter.getView for images and the last-row check,
     * so it must match the list the open dialog shows.
     */
    private List<String> listItem = null;

    private List<Integer> listImage = null;

    private BMAlertDialog listDialog;

    private PlaceBottomBarController mController = new PlaceBottomBarController();
    /**
     * Passed to the controller in setPoiDetailInfo; called after a favourite sync finishes.
     */
    private IPlaceBottomBarCallback mActionCallBack = new IPlaceBottomBarCallback(){
        @Override
        public void onFavSyncDone(String retmsg) {
            // A null or empty message skips the toast, but the label is refreshed either way.
            if (!TextUtils.isEmpty(retmsg)) {
                if (getContext() != null) {
                    MToast.show(getContext().getApplicationContext(), retmsg);
                }
            }
            updateFavorButton();
        }
    };


    public PlaceBottomBar(Context context) {
        super(context);
        if (mPreferences == null) {
            mPreferences = Preferences.build(AppContext.getContext(), PREFERENCES_MAINKEY);
        }
        // Children are attached before ensureUI, whose findViewById calls need them.
        LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar, this, true);
        ensureUI();
    }

    public PlaceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mPreferences == null) {
            mPreferences = Preferences.build(AppContext.getContext(), PREFERENCES_MAINKEY);
        }
        LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar, this, true);
        ensureUI();
    }

    /**
     * 设置poi详情信息
     *
     * @param info poi详情信息
     */
    public void setPoiDetailInfo(PoiDetailInfo info, String options) {
        // init runs before updateFavorButton so the label shows the favourite state of the new
        // POI.
        mController.init(info, options);
        mController.setCallback(mActionCallBack);
        updateFavorButton();
    }

    public void setPoiDetailInfo(PoiDetailInfo info) {
        mController.init(info);
        mController.setCallback(mActionCallBack);
        updateFavorButton();
    }

    public void isFromComponent(boolean from) {
        mController.isFromComponent(from);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment; onDetachedFromWindow undoes it.
        SearchResolver.getInstance().regSearchModel(mController);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending POI favourite sync is cancelled before the controller is unregistered.
        FavoriteSyncHelper.getInstance().cancelSync(FavoriteSyncHelper.FavoriteType.POI);
        SearchResolver.getInstance().unRegSearchModel(mController);

    }

    private void ensureUI() {
        mFavorTextView = (TextView) findViewById(R.id.tv_collect);
        mFavorImageView = (ImageView) findViewById(R.id.iv_collect);
        mPromptView = (ImageView) findViewById(R.id.iv_prompt);
        mPromptView.setOnClickListener(onButtonClickListener);
        View commentBtn = findViewById(R.id.btn_poidetail_place_comment);
        View favourBtn = findViewById(R.id.btn_poidetail_place_fav);
        View photoBtn = findViewById(R.id.btn_poidetail_place_photo);

        ClickGroup clickGroup = new ClickGroup();

        clickGroup.add(commentBtn);
        clickGroup.add(favourBtn);
        clickGroup.add(photoBtn);

        commentBtn.setOnClickListener(onButtonClickListener);
        favourBtn.setOnClickListener(onButtonClickListener);
        photoBtn.setOnClickListener(onButtonClickListener);
        // The stored count starts at 0 and each construction up to count 10 adds one, so the
        // bubble shows at counts 0, 5 and 10, that is on the 1st, 6th and 11th bar; from 11 on the
        // count stops growing and the bubble stays hidden. -1 means no preferences.
        int count = getNoticeViewCount();
        if (count == -1) {
            hideNoticeView();
        } else {
            if (count <= 10) {
                if (count == 0 || count == 5 || count == 10) {
                    showNoticeView();
                    plusNoticeViewCount();
                } else {
                    hideNoticeView();
                    plusNoticeViewCount();
                }
            } else {
                hideNoticeView();
            }
        }
    }

    private int getNoticeViewCount() {
        if (mPreferences == null) {
            return -1;
        }
        return mPreferences.getInt(PREFERENCES_COUNT_KEY, 0);
    }

    private void plusNoticeViewCount() {
        int count = getNoticeViewCount();
        if (count == -1) {
            return;
        }
        // No null check on mPreferences is needed: getNoticeViewCount returned -1 for that case.
        mPreferences.putInt(PREFERENCES_COUNT_KEY, count + 1);
    }

    private void showNoticeView() {
        mPromptView.setVisibility(View.VISIBLE);
        // new Handler() binds to the Looper of the calling thread, here the constructor's; the
        // bubble hides itself after TIME_LIMIT, 10 s.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hideNoticeView();
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, TIME_LIMIT);
    }

    private void hideNoticeView() {
        mPromptView.setVisibility(View.GONE);
    }

    private OnClickListener onButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bubble itself is clickable and hides on tap, ahead of the timer.
            switch (v.getId()) {
                case R.id.iv_prompt:
                    hideNoticeView();
                    break;
                //评论按钮
                case R.id.btn_poidetail_place_comment:
                    showCommentDialog();
                    break;
                //拍照按钮
                case R.id.btn_poidetail_place_photo:
                    // The photo button calls share on the controller, not a capture.
                    mController.share();
                    break;
                //收藏按钮
                case R.id.btn_poidetail_place_fav:
                    mController.doFav();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 评论弹窗
     */
    public void showCommentDialog() {

        //列表内容与当前弹窗不一致时重新加载
        if (listItem != null && listItem.size() != COMMENT_ITEM_TEXT.length) {
            listItem = null;
            listImage = null;
        }
        if (listImage == null) {
            listImage = Arrays.asList(COMMENT_ITEM_IMAGE);
        }
        if (listItem == null) {
            listItem = Arrays.asList(COMMENT_ITEM_TEXT);
        }
        //自定义dialog
        ListView listView = new ListView(getContext());
        ArrayAdapter<String> adapter = new DialogAdapter<String>(getContext(), listItem);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        //listView点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Dismissal comes first so the dialog closes for every row, including the cancel
                // row that hits default.
                dismissListDialog();
                if (null == mController) {
                    return;
                }
                switch (position) {
                    case FIRST:
                        if (USER_LOG) {
                            StatisticsManager.getInstance().addLog(COMMENT_BTN_CLICK);
                        }
                        mController.goToCommentPage();
                        break;
                    case SECOND:
                        // The photo row passes 1 and the album row 2 to the same capture call.
                        mController.goToCapture(1);
                        break;
                    case THIRD:
                        mController.goToCapture(2);
                        break;
                    default:
                        break;
                }
            }

        });
        // The dialog is built on the task manager's context rather than this view's.
        listDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(listView)
                .create();
        listDialog.show();
    }

    /**
     * 错误报错弹窗
     */
    public void showErrorDialog() {
        //列表内容与当前弹窗不一致时重新加载
        if (listItem != null && listItem.size() != ERROR_ITEM_TEXT.length) {
            listItem = null;
            listImage = null;
        }
        if (listImage == null) {
            listImage = Arrays.asList(ERROR_ITEM_IMAGE);
        }
        if (listItem == null) {
            listItem = Arrays.asList(ERROR_ITEM_TEXT);
        }
        //自定义dialog
        ListView listView = new ListView(getContext());
        ArrayAdapter<String> adapter = new DialogAdapter<String>(getContext(), listItem);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        //listView点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Dismissed before dispatch, so the sixth "取消" row (position 5) just closes the
                // dialog.
                dismissListDialog();
                if (null == mController) {
                    return;
                }
                switch (position) {
                    case FIRST:
                        if (USER_LOG) {
                            ControlLogStatistics.getInstance().addLog("errNoPlace");
                        }
                        mController.goToReportError(SITE_NON_EXIST);
                        break;
                    case SECOND:
                        if (USER_LOG) {
                            ControlLogStatistics.getInstance().addLog("errPosition");
                        }
                        mController.goToReportError(LOCATION_ERROR);
                        break;
                    case THIRD:
                        if (USER_LOG) {
                            ControlLogStatistics.getInstance().addLog("errInfo");
                        }
                        mController.goToReportError(SITE_INFO_ERROR);
                        break;
                    case FOURTH:
                        if (USER_LOG) {
                            ControlLogStatistics.getInstance().addLog("errOther");
                        }
                        mController.goToReportError(OTHER_ERROR);
                        break;
                    // The voice row also clears the "new" flag, so the red dot is hidden when the
                    // rows are next drawn.
                    case FIFTH:
                        if (USER_LOG) {
                            ControlLogStatistics.getInstance().addLog("errVoice");
                        }
                        if (CommonSettingManager.getInstance().isVoiceErrorReportNew()) {
                            CommonSettingManager.getInstance().setVoiceErrorReportNew(false);
                        }
                        mController.goToVoiceReportError();
                        break;
                    default:
                        break;
                }
            }
        });
        listDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(listView)
                .create();
        listDialog.show();
    }

    /**
     * listDialog is nulled even when it was not showing, so a later call starts clean.
     */
    private void dismissListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    @SuppressWarnings("hiding")
    private class DialogAdapter<T> extends ArrayAdapter<T> {

        DialogAdapter(Context context, List<T> list) {
            // The -1 resource and field ids are never used, because getView is overridden and
            // builds each row itself.
            super(context, -1, -1, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when no context or inflater is available; convertView is ignored, so
            // every row is inflated anew.
            RelativeLayout view = null;
            Context context = getContext();
            if (context != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    view = (RelativeLayout) inflater.inflate(R.layout.alertdialog_image_text, null);
                    TextView textContent = (TextView) view.findViewById(R.id.text_content);
                    String text = (String) getItem(position);
                    textContent.setText(text);
                    ImageView imageContent = (ImageView) view.findViewById(R.id.image_title);
                    // Guards against an image list shorter than the text list; the 0 entry of the
                    // cancel row is passed as well.
                    if (position < listImage.size()) {
                        imageContent.setImageResource(listImage.get(position));
                    }
                    //语音报错项的小红点显示
                    if (VOICE_ERR_REPORT.equals(text)) {
                        if (CommonSettingManager.getInstance().isVoiceErrorReportNew()) {
                            view.findViewById(R.id.image_new).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.image_new).setVisibility(View.GONE);
                        }
                    }
                    //为最后一项背景进行特殊处理
                    if (position == listItem.size() - 1) {
                        view.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        view.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return view;
        }
    }

    //收藏按钮文字刷新
    private void updateFavorButton() {
        // The label and icon follow the controller's current favourite state, read on each
        // refresh.
        if (mController.isHaveFav()) {
            mFavorImageView.setImageResource(R.drawable.icon_details_collect_selected);
            mFavorTextView.setText("已收藏");
        } else {
            mFavorImageView.setImageResource(R.drawable.icon_details_collect_normal);
            mFavorTextView.setText("收藏");
        }
    }

    /**
     * Forwards the activity result to the controller; it does nothing when mController is null.
     */
    public void handleSinaCallback(int requestCode, int resultCode,
                                   Intent data) {
        if (mController != null) {
            mController.handleSinaCallback(requestCode, resultCode, data);
        }
    }
}
