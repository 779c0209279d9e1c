/*
 * Bottom action bar for a place detail view, with search-around, phone and comment buttons and two
 * list dialogs built on demand. Button taps reach onClick, which forwards them to an optional
 * PlaceNewBottomBarListener; the comment button also opens the comment dialog. The inner
 * DialogAdapter draws each dialog row from the shared listItem and listImage fields. A row tap
 * dismisses the dialog and calls into the bar's own PlaceBottomBarController, which
 * setPoiDetailInfo initialises. On Android M and later, the camera, album and voice rows first
 * check a runtime permission and request it if it is missing; the result comes back through
 * EventBus while the view is attached.
 */
package com.baidu.mapframework.place.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.permission.PermissionResultEvent;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.Arrays;
import java.util.List;

public class PlaceNewBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Labels for the comment dialog rows. Each index matches COMMENT_ITEM_IMAGE and the FIRST to
     * THIRD cases in showCommentDialog. The last entry has no case, so tapping it only dismisses
     * the dialog.
     */
    private final static String[] COMMENT_ITEM_TEXT = {"评论", "拍照",
            "从相册上传", "取消"};

    private final static String[] ERROR_ITEM_TEXT = {"该地点不存在", "位置错误",
            "信息错误", "其他错误", "语音报错", "取消"};

    /**
     * Icons that pair with COMMENT_ITEM_TEXT by position. The trailing 0 fills the slot of the
     * last label so both arrays have the same length.
     */
    private final static Integer[] COMMENT_ITEM_IMAGE = {
            R.drawable.icon_poidetail_bar_comment,
            R.drawable.icon_poidetail_bar_photo,
            R.drawable.icon_poidetail_bar_album, 0};

    /**
     * Icons that pair with ERROR_ITEM_TEXT by position. Both arrays have six entries, so
     * DialogAdapter can index them with the same row position.
     */
    private final static Integer[] ERROR_ITEM_IMAGE = {
            R.drawable.poi_error_non_exist, R.drawable.poi_location_error,
            R.drawable.poi_error_site_info, R.drawable.poi_other_error,
            R.drawable.poi_error_voice_report, 0};

    /**
     * Report types passed to goToReportError by the first four rows of the error dialog.
     */
    private static final String LOCATION_ERROR = "locationerror";
    private static final String SITE_INFO_ERROR = "siteinfoerror";
    private static final String OTHER_ERROR = "othererror";
    private static final String SITE_NON_EXIST = "sitenotexist";
    /**
     * DialogAdapter.getView compares each row label to this value to find the voice report row. It
     * must stay equal to the fifth ERROR_ITEM_TEXT entry, or the new badge is never toggled.
     */
    private static final String VOICE_ERR_REPORT = "语音报错";

    /**
     * Holds the rows of whichever dialog was shown last and is read by DialogAdapter. The two show
     * methods tell the lists apart by size (4 for comment, 6 for error) and rebuild both lists
     * when the size does not match.
     */
    private List<String> listItem = null;
    private List<Integer> listImage = null;
    private RelativeLayout mSearchBtn = null;
    private RelativeLayout mPhoneBtn = null;
    private RelativeLayout mCommentBtn = null;
    private View mDividerPhone = null;
    private View mDividerComment = null;

    private PlaceNewBottomBarListener mListener = null;
    private PlaceBottomBarController mController = new PlaceBottomBarController();
    /**
     * Passed to ArrayAdapter as both the layout id and the text view id. DialogAdapter.getView
     * builds every row itself rather than from these ids.
     */
    private static final int DEFAULT_VALUE = -1;
    /**
     * Row positions, compared against the index that onItemClick receives.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int THIRD = 2;
    private static final int FOURTH = 3;
    private static final int FIFTH = 4;
    /**
     * The dialog opened by either show method; dismissListDialog closes it before any row action
     * runs.
     */
    private BMAlertDialog listDialog;

    public interface PlaceNewBottomBarListener {
        public void onSearchAroundClick();

        public void onPhoneNumClick();

        public void onCommentClick();
    }

    public PlaceNewBottomBar(Context context) {
        super(context);
        initView(context);
    }

    public PlaceNewBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this bar and wires the three buttons to onClick. The dividers are
     * kept so the visibility setters can hide each button together with its divider.
     */
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.common_placebar_bottom,
                this, true);
        mSearchBtn = (RelativeLayout) findViewById(R.id.ll_search_around);
        mSearchBtn.setOnClickListener(this);
        mPhoneBtn = (RelativeLayout) findViewById(R.id.ll_phone_num);
        mPhoneBtn.setOnClickListener(this);
        mDividerPhone = findViewById(R.id.vw_divider_phone);
        mDividerComment = findViewById(R.id.vw_divider_comment);
        mCommentBtn = (RelativeLayout) findViewById(R.id.ll_add_comment);
        mCommentBtn.setOnClickListener(this);
    }

    /**
     * Both overloads only pass the data to the controller, and every dialog row action relies on
     * what the controller was given here.
     */
    public void setPoiDetailInfo(PoiDetailInfo info, String qid) {
        mController.init(info, qid);
    }

    public void setPoiDetailInfo(PoiDetailInfo info) {
        mController.init(info);
    }

    public void isFromComponent(boolean isFromComponent){
        mController.isFromComponent(isFromComponent);
    }

    /**
     * Builds a new ListView and dialog on every call. It reuses listItem and listImage only when
     * they already hold the comment rows.
     */
    public void showCommentDialog() {

        // Example: after showErrorDialog, listItem has 6 rows; 6 != 4, so both lists are dropped
        // and refilled from the comment arrays. Clearing listImage as well keeps the icons aligned
        // with the labels.
        if (null != listItem && listItem.size() != COMMENT_ITEM_TEXT.length) {
            listItem = null;
            listImage = null;
        }

        if (null == listImage) {
            listImage = Arrays.asList(COMMENT_ITEM_IMAGE);
        }

        if (null == listItem) {
            listItem = Arrays.asList(COMMENT_ITEM_TEXT);
        }

        ListView listView = new ListView(getContext());
        DialogAdapter<String> adapter = new DialogAdapter<String>(
                getContext(), listItem);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // Dismisses first, so the dialog is gone before any page or permission prompt
                // opens.
                dismissListDialog();
                if (null != mController) {
                    switch (index) {
                        case FIRST:
                            mController.goToCommentPage();
                            break;
                        case SECOND:
                            // Runtime permissions apply only from Android M; on older versions
                            // capture starts at once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                if(activity.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                                    // Request code 20 is matched in onRequestPermissionsResult,
                                    // which starts the same capture once access is granted.
                                    // Nothing is captured here when the permission is missing.
                                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 20);
                                }else{
                                    mController.goToCapture(1);
                                }
                            } else {
                                mController.goToCapture(1);
                            }
                            break;
                        case THIRD:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                // Same pattern as the camera row, using the storage permission and
                                // request code 21. goToCapture receives 2 instead of 1 on both
                                // paths.
                                if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21);
                                }else{
                                    mController.goToCapture(2);
                                }
                            } else {
                                mController.goToCapture(2);
                            }
                            break;
                    }
                }
            }
        });

        // The dialog is built from the task manager's context, while the ListView uses this view's
        // context.
        listDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                .setView(listView).create();

        listDialog.show();
    }

    /**
     * Receives the PermissionResultEvent that EventBus delivers while the bar is attached, unpacks
     * it and routes it the same way as an activity permission callback.
     */
    private void onEventMainThread(PermissionResultEvent event) {
        onRequestPermissionsResult(event.getRequestCode(), event.getPermissions(), event.getGrantResults());
    }

    /**
     * For each known request code, the blocked action runs once the first grant result is
     * PERMISSION_GRANTED. An empty result array counts as a denial and shows a toast. Any other
     * code is ignored.
     */
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 20:
                if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
                    mController.goToCapture(1);
                }else {
                    MToast.show(BaiduMapApplication.getInstance(), "没有相机权限，请打开后重试");
                }
                break;
            case 21:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mController.goToCapture(2);
                }else{
                    MToast.show(BaiduMapApplication.getInstance(),"没有存储空间权限，请打开后重试");
                }
                break;
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mController.goToVoiceReportError();
                }else{
                    MToast.show(BaiduMapApplication.getInstance(),"没有语音权限，请打开后重试");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same flow as showCommentDialog but with the six error rows. A listItem left over from the
     * comment dialog (4 rows) fails the size check and is rebuilt.
     */
    public void showErrorDialog() {

        if (null != listItem && listItem.size() != ERROR_ITEM_TEXT.length) {
            listItem = null;
            listImage = null;
        }

        if (null == listImage) {
            listImage = Arrays.asList(ERROR_ITEM_IMAGE);
        }

        if (null == listItem) {
            listItem = Arrays.asList(ERROR_ITEM_TEXT);
        }

        ListView listView = new ListView(getContext());
        DialogAdapter<String> adapter = new DialogAdapter<String>(
                getContext(), listItem);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                dismissListDialog();
                if (null != mController) {
                    switch (index) {
                        case FIRST:
                            // Each report row logs its own statistics key before passing its type
                            // string to goToReportError.
                            ControlLogStatistics.getInstance().addLog("errNoPlace");
                            mController.goToReportError(SITE_NON_EXIST);
                            break;
                        case SECOND:
                            ControlLogStatistics.getInstance().addLog("errPosition");
                            mController.goToReportError(LOCATION_ERROR);
                            break;
                        case THIRD:
                            ControlLogStatistics.getInstance().addLog("errInfo");
                            mController.goToReportError(SITE_INFO_ERROR);
                            break;
                        case FOURTH:
                            ControlLogStatistics.getInstance().addLog("errOther");
                            mController.goToReportError(OTHER_ERROR);
                            break;
                        case FIFTH:
                            ControlLogStatistics.getInstance().addLog("errVoice");
                            // Clear the "new" badge of the voice report item once it is used
                            if (CommonSettingManager.getInstance().isShowVoiceReportNew()) {
                                CommonSettingManager.getInstance().setShowVoiceReportNew(false);
                            }
                            // Unlike the camera and album rows, the activity is fetched before the
                            // version check. The audio permission request uses code 22, which
                            // onRequestPermissionsResult handles.
                            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if(activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 22);
                                }else{
                                    mController.goToVoiceReportError();
                                }
                            } else {
                                mController.goToVoiceReportError();
                            }
                            break;
                    }
                }
            }
        });

        listDialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext())
                .setView(listView).create();

        listDialog.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bar is registered only while attached, so a permission result that arrives after
        // detach does not reach onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Hides or shows the phone button together with its divider so no separator is left behind.
     * Takes View visibility constants.
     */
    public void setPhoneNumVisibility(int visibility) {
        mDividerPhone.setVisibility(visibility);
        mPhoneBtn.setVisibility(visibility);
    }

    public void setCommentVisiblity(int visiblity) {
        mDividerComment.setVisibility(visiblity);
        mCommentBtn.setVisibility(visiblity);
    }

    /**
     * Handles a null or already hidden dialog. It always drops the reference, so the next show
     * method builds a new dialog.
     */
    private void dismissListDialog() {
        if (null != listDialog) {
            if (listDialog.isShowing()) {
                listDialog.dismiss();
            }
        }
        listDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ll_search_around:
                if (null != mListener) {
                    mListener.onSearchAroundClick();
                }
                break;
            case R.id.ll_phone_num:
                if (null != mListener) {
                    mListener.onPhoneNumClick();
                }
                break;
            case R.id.ll_add_comment:
                // The comment button both opens the dialog and notifies the listener. The other
                // two buttons only notify, and they do nothing when no listener is set.
                showCommentDialog();
                if (null != mListener) {
                    mListener.onCommentClick();
                }
                break;
        }
    }

    public void setListener(PlaceNewBottomBarListener listener) {
        mListener = listener;
    }

    /**
     * Used by both dialogs. Row labels come from the list passed in, and icons come from the outer
     * listImage at the same position.
     */
    private class DialogAdapter<T> extends ArrayAdapter<T> {

        DialogAdapter(Context context, List<T> objects) {
            super(context, DEFAULT_VALUE, DEFAULT_VALUE, objects);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Stays null when no context or inflater is available, and null is then returned as
            // the row view.
            RelativeLayout root = null;
            if (getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (null != inflater) {
                    root = (RelativeLayout) inflater.inflate(
                            R.layout.alertdialog_image_text, null);
                    TextView text = ((TextView) root
                            .findViewById(R.id.text_content));
                    // The cast assumes T is String, which holds for both dialogs because each
                    // passes listItem.
                    String temp = (String) getItem(position);
                    text.setText(temp);
                    ImageView icon = ((ImageView) root
                            .findViewById(R.id.image_title));
                    // The bounds check guards against a listImage shorter than the row list. With
                    // the paired arrays, both have 4 or 6 entries.
                    if (position < listImage.size()) {
                        int imageId = listImage.get(position);
                        icon.setImageResource(imageId);
                    }

                    // Only the voice report row changes the badge; other rows keep whatever
                    // visibility the layout gives image_new.
                    if (VOICE_ERR_REPORT.equals(temp)) {
                        if (CommonSettingManager.getInstance().isShowVoiceReportNew()) {
                            root.findViewById(R.id.image_new).setVisibility(View.VISIBLE);
                        } else {
                            root.findViewById(R.id.image_new).setVisibility(View.GONE);
                        }
                    }

                    // Only the last row gets the dark background selector; for example, position 5
                    // of the 6 error rows, or position 3 of the 4 comment rows.
                    if (position == listItem.size() - 1) {
                        root.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    } else {
                        root.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return root;
        }

    }

}
