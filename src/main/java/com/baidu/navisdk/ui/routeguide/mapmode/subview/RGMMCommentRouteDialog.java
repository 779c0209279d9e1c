/*
 * Shows a feedback dialog during route guidance where the user ticks route-plan or voice-guide
 * complaint rows, types a comment and a contact, and submits. The selections and texts live in the
 * RGCommentRouteModel singleton rather than in the views: each row tap and each text edit writes
 * through to the model, initViewStatus copies the model back into freshly built views, and the
 * submit check reads only the model. Hiding, quitting and uploading are requested through
 * OnRGSubViewListener, while the model reports upload results to a callback that posts back
 * through a Handler. The static mActivity is shared across instances and supplies the context for
 * toasts and the loading dialog.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class RGMMCommentRouteDialog extends Dialog {

    /**
     * This field is static, so all instances share it. The activity of the most recently
     * constructed or attached dialog is the one used for toasts and the loading dialog, until
     * that dialog's window is detached.
     */
    protected static Activity mActivity = null;

    /**
     * The host this instance was built with. Unlike the static mActivity it never changes;
     * onAttachedToWindow copies it into the static and onDetachedFromWindow compares against it.
     */
    private Activity mHostActivity = null;

    /**
     * Created lazily by showLoading and reused by later calls and by dismissLoading.
     */
    private BNCommonProgressDialog mWaitProgress = null;

    /**
     * The only route for hiding, quitting and uploading. When it is null those actions are
     * skipped, but toasts and model updates still happen.
     */
    private OnRGSubViewListener mSubViewListener = null;

    /**
     * One listener serves the back button, both tabs, the submit button and every complaint row,
     * telling them apart by view identity.
     */
    private View.OnClickListener mOnClickListener = null;
    // 返回
    private BNCommonTitleBar mBackView = null;
    // tab
    private TextView mTabRoutePlan = null;
    private TextView mTabVoiceGuide = null;
    //  输入框
    private EditText mCommentInputView = null;
    private EditText mContactWayInputView = null;
    // 提交
    private TextView mCommitView = null;

    /**
     * Shows the comment length in the form "n/300".
     */
    private TextView mContentNumCount;

    /**
     * Only one of the two comment panels is visible at a time; the tab clicks switch between them.
     */
    private LinearLayout mRoutePlanCommentListPanel = null;
    private View middleTitleView = null;
    private LinearLayout mVoiceGuideCommentListPanel = null;

    /**
     * These checkboxes only mirror model state; initListener makes them unclickable so that taps
     * reach the rows instead.
     */
    private CheckBox mCbRpDetour;
    private CheckBox mCbRpCongestion;
    private CheckBox mCbRpTraffic;
    private CheckBox mCbRpHighway;
    private CheckBox mCbRpRoadBad;
    private CheckBox mCbRpRoadComplex;

    private CheckBox mCbRpDataError;
    private CheckBox mCbVgTimeBad;
    private CheckBox mCbVgContentBad;
    private CheckBox mCbVgContentError;

    private CheckBox mCbVgTooMuch;
    private CheckBox mCbVgSoundUgly;

    /**
     * Inflated root view; when it is null, the constructor skips all view setup.
     */
    private View mCommentLayout = null;

    /**
     * Panels coloured through their child TextViews by index in initDayStyle.
     */
    private RelativeLayout bnav_rg_rpc_additional_question_panel;
    private LinearLayout bnav_rg_contact_way_panel;

    /**
     * Tappable rows, each holding its label TextView at child 0 and toggling one model flag.
     */
    private RelativeLayout bnav_rg_rpc_detour_item;
    private RelativeLayout bnav_rg_rpc_congestion_sections_item;
    private RelativeLayout bnav_rg_rpc_traffic_lights_item;
    private RelativeLayout bnav_rg_rpc_not_highway_money_item;
    private RelativeLayout bnav_rg_rpc_road_bad_item;
    private RelativeLayout bnav_rg_rpc_road_complex_item;

    private RelativeLayout bnav_rg_rpc_data_error_item;
    private RelativeLayout bnav_rg_rpc_voice_time_bad_item;
    private RelativeLayout bnav_rg_rpc_voice_content_understand_hardly_item;
    private RelativeLayout bnav_rg_rpc_voice_content_error_item;

    private RelativeLayout bnav_rg_rpc_voice_too_much_item;
    private RelativeLayout bnav_rg_rpc_voice_sound_ugly_item;

    /**
     * Bound to the looper of the thread running the constructor, so both upload runnables run on
     * that thread.
     */
    private Handler handler = null;
    /**
     * Success path: sends action 8 with second argument 0, requests hiding, then leaves guidance
     * with onQuitNaviGuide(false). All three are skipped when there is no listener.
     */
    Runnable runnableUiOk = new Runnable() {
        @Override
        public void run() {
            if (mSubViewListener != null) {
                mSubViewListener.onOtherAction(8, 0, 0, null);
                hideSelf();// 返回导航界面
                mSubViewListener.onQuitNaviGuide(false);
            }
        }
    };
    /**
     * Failure path: sends action 8 with second argument 1 and leaves the dialog open, so the user
     * can submit again after the wait.
     */
    Runnable runnableUiFail = new Runnable() {
        @Override
        public void run() {
            if (mSubViewListener != null) {
                mSubViewListener.onOtherAction(8, 1, 0, null);

            }
        }
    };

    /**
     * Handed to the model in setupUploadCommentRouteCallback. Both methods post to handler, so the
     * runnables run on the looper captured in the constructor whatever thread the model calls
     * from.
     */
    private RGCommentRouteModel.UploadCommentRouteCallback mUploadCommentRouteCallback = new RGCommentRouteModel.UploadCommentRouteCallback() {
        @Override
        public void onUploadCommentRouteSuccess() {
            LogUtil.e("RGCommentRouteModel", "result:  11111");
            // Clears the saved feedback before posting, so a dialog built after a successful
            // upload starts with empty fields and no ticks.
            RGCommentRouteModel.getInstance().clearCommentRouteContent();
            // 起个线程回到 ui 线程
            new Thread() {
                @Override
                public void run() {
                    handler.post(runnableUiOk);
                }
            }.start();

        }

        // The exception is ignored and the model content is not cleared, so the typed text and
        // selections survive for another try.
        @Override
        public void onUploadCommentRouteFail(Exception e) {
            // 起个线程回到 ui 线程
            new Thread() {
                @Override
                public void run() {
                    handler.post(runnableUiFail);
                }
            }.start();
        }
    };

    /**
     * Builds the whole view tree up front. If inflation returns null, no content view is set and
     * no field, handler or listener is initialised.
     */
    public RGMMCommentRouteDialog(Activity context, OnRGSubViewListener lis, int orientation) {
        // FEATURE_NO_TITLE is requested before setContentView, because Android only accepts window
        // features before the content is set.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the shared static and this instance's own copy are set. initTitleBar reads the
        // static, so it must be assigned before that call.
        mActivity = context;
        mHostActivity = context;
        mSubViewListener = lis;

        // Only the value 1 selects nsdk_layout_rg_mapmode_comment_route; any other value, such as
        // 0 or 2, selects the _land layout.
        if (1 == orientation) {
            mCommentLayout = JarUtils.inflate(context, R.layout.nsdk_layout_rg_mapmode_comment_route, null);
        } else {
            mCommentLayout = JarUtils.inflate(context, R.layout.nsdk_layout_rg_mapmode_comment_route_land, null);
        }

        if (mCommentLayout != null) {
            this.setContentView(mCommentLayout);
            // Created here on the constructing thread; it stays null when inflation failed.
            handler = new Handler();
            // Any exception in these casts is swallowed, and every field after the failing lookup
            // stays null. The init methods below null-check most of these views before use.
            try{
                mBackView = (BNCommonTitleBar) mCommentLayout.findViewById(R.id.title_bar);
                mCommentInputView = (EditText) mCommentLayout.findViewById(R.id.bnav_rg_rpc_input);
                mContactWayInputView = (EditText) mCommentLayout.findViewById(R.id.bnav_rg_contact_way_input);
                mCommitView = (TextView) mCommentLayout.findViewById(R.id.bnav_rg_commit);
                mContentNumCount = (TextView) mCommentLayout.findViewById(R.id.bnav_rg_rpc_input_count);
                mRoutePlanCommentListPanel = (LinearLayout) mCommentLayout.findViewById(R.id.bnav_rg_route_plan_comment_selection_list_panel);
                mVoiceGuideCommentListPanel = (LinearLayout) mCommentLayout.findViewById(R.id.bnav_rg_voice_guide_comment_selection_list_panel);

                mCbRpDetour = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_detour_cb);
                mCbRpCongestion = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_congestion_sections_cb);
                mCbRpTraffic = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_traffic_lights_cb);
                mCbRpHighway = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_not_highway_money_cb);
                mCbRpRoadBad = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_road_bad_cb);
                mCbRpRoadComplex = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_road_complex_cb);

                mCbRpDataError = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_data_error_cb);
                mCbVgTimeBad = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_time_bad_cb);
                mCbVgContentBad = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_content_understand_hardly_cb);
                mCbVgContentError = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_content_error_cb);

                mCbVgTooMuch = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_too_much_cb);
                mCbVgSoundUgly = (CheckBox) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_sound_ugly_cb);

                bnav_rg_rpc_additional_question_panel = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_additional_question_panel);
                bnav_rg_contact_way_panel = (LinearLayout) mCommentLayout.findViewById(R.id.bnav_rg_contact_way_panel);


                bnav_rg_rpc_detour_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_detour_item);
                bnav_rg_rpc_congestion_sections_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_congestion_sections_item);
                bnav_rg_rpc_traffic_lights_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_traffic_lights_item);
                bnav_rg_rpc_not_highway_money_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_not_highway_money_item);
                bnav_rg_rpc_road_bad_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_road_bad_item);
                bnav_rg_rpc_road_complex_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_road_complex_item);


                bnav_rg_rpc_data_error_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_data_error_item);
                bnav_rg_rpc_voice_time_bad_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_time_bad_item);
                bnav_rg_rpc_voice_content_understand_hardly_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_content_understand_hardly_item);
                bnav_rg_rpc_voice_content_error_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_content_error_item);

                bnav_rg_rpc_voice_too_much_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_too_much_item);
                bnav_rg_rpc_voice_sound_ugly_item = (RelativeLayout) mCommentLayout.findViewById(R.id.bnav_rg_rpc_voice_sound_ugly_item);
            }catch (Exception e){}
            // Order matters. initTitleBar creates the two tab views that initListener registers
            // and initDayStyle colours. initViewStatus fills the inputs before
            // setupMaxLongListener attaches the text watchers, so restoring saved text does not
            // fire them, write back to the model or raise toasts.
            initTitleBar();
            initListener();

            initDayStyle();
            initViewStatus();
            setupMaxLongListener();
            // From here on, upload results reported by the model reach this instance's handler.
            setupUploadCommentRouteCallback();
        }
    }


    /**
     * Inflates a separate two-tab header and places it in the title bar's middle slot. Both tabs
     * get a fixed 80x30 dp size with 10 dp side padding, converted to pixels by ScreenUtil. The
     * route-plan tab starts in the pressed style and the voice-guide tab in the normal one.
     */
    private void initTitleBar() {
        // Uses the shared static activity, which the constructor has just set to this dialog's
        // host.
        middleTitleView = JarUtils.inflate(mActivity, R.layout.nsdk_layout_offline_data_middle_title, null);
        mTabRoutePlan = (TextView) middleTitleView.findViewById(R.id.offline_data_undownload);
        mTabVoiceGuide = (TextView) middleTitleView.findViewById(R.id.offline_data_download);
        // A single LayoutParams instance is shared by both tabs, so changing it later would resize
        // both.
        android.widget.LinearLayout.LayoutParams textView_params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_params.width = ScreenUtil.getInstance().dip2px(80);
        textView_params.height = ScreenUtil.getInstance().dip2px(30);
        mTabRoutePlan.setLayoutParams(textView_params);
        mTabVoiceGuide.setLayoutParams(textView_params);
        mTabRoutePlan.setPadding(ScreenUtil.getInstance().dip2px(10), 0, ScreenUtil.getInstance().dip2px(10), 0);
        mTabVoiceGuide.setPadding(ScreenUtil.getInstance().dip2px(10), 0, ScreenUtil.getInstance().dip2px(10), 0);
        mTabRoutePlan.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_undownload_list_pressed));
        mTabVoiceGuide.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_download_list_normal));
        mTabRoutePlan.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_route_plan));
        mTabVoiceGuide.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_voice_guide));

        mBackView.setMiddleContent(middleTitleView);
    }

    /**
     * Applies theme colours and drawables from BNStyleManager. Children 0 and 1 of the question
     * panel and child 0 of the contact panel must be TextViews, or the casts throw. The tab
     * styling repeats what initTitleBar set and adds text colours; mBackView must have been found,
     * since it is used without a check.
     */
    private void initDayStyle() {
        if (mCommentLayout != null) {
            mCommentLayout.setBackgroundColor(BNStyleManager.getColor(R.color.bnav_rp_od_bg_color));
        }
        if (bnav_rg_rpc_additional_question_panel != null) {
            ((TextView)bnav_rg_rpc_additional_question_panel.getChildAt(0)).setTextColor(BNStyleManager.getColor(R.color.bnav_rp_od_bg_text_color));
            ((TextView)bnav_rg_rpc_additional_question_panel.getChildAt(1)).setTextColor(BNStyleManager.getColor(R.color.bnav_rp_od_bg_text_color));

        }
        if (bnav_rg_contact_way_panel != null) {
            ((TextView)bnav_rg_contact_way_panel.getChildAt(0)).setTextColor(BNStyleManager.getColor(R.color.bnav_rp_od_bg_text_color));
        }

        if (mCommentInputView != null) {
            mCommentInputView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.feedback_bg));
        }
        if (mContactWayInputView != null) {
            mContactWayInputView.setHintTextColor(BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
            mContactWayInputView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.feedback_bg));
        }
        mTabRoutePlan.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_press));
        mTabVoiceGuide.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_normal));
        mTabRoutePlan.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_undownload_list_pressed));
        mTabVoiceGuide.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_download_list_normal));

        mBackView.updateStyle();
    }

    /**
     * Creates the shared click listener and registers it on every target view. The guard on
     * mOnClickListener makes a second call do nothing.
     */
    private void initListener() {
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {

                // Time of the last accepted submit in whole seconds, kept per listener and
                // therefore per dialog. It starts at 0, so the first submit is far outside the
                // 60-second window.
                private long mLastUploadTime;

                @Override
                public void onClick(View view) {
                    LogUtil.e("RGMMCommentRouteDialog", "view  " + view + "mSubViewListener " + mSubViewListener);
                    // The title bar's left content acts as the back button; it is the same View
                    // that receives this listener below.
                    if (view == mBackView.getLeftContent()) {
                        // Clears the saved feedback even when no listener is set; hiding and
                        // quitting happen only when there is a listener.
                        RGCommentRouteModel.getInstance().clearCommentRouteContent();
                        // 返回按钮
                        if (mSubViewListener != null) {
                            mSubViewListener.onQuitNaviGuide(false);
                            hideSelf();
                        }

                    } else if (view == mCommitView) {
                        // Seconds since the epoch, in the same units as mLastUploadTime.
                        long curentTime = System.currentTimeMillis() / 1000;
                        // Taps within 60 seconds of the last accepted upload are refused with the
                        // remaining wait. Example: last upload at 1000 and now 1045 gives a gap of
                        // 45, so the toast shows 15. The outer Math.abs also covers a clock that
                        // moved back: now at 990 gives a gap of 10 and a wait of 50.
                        if (Math.abs(curentTime - mLastUploadTime) < 60) {
                            // 60 秒内重复提交，提示还需等待的秒数
                            long wait = Math.abs(60 - Math.abs(curentTime - mLastUploadTime));
                            TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources()
                                    .getString(R.string.nsdk_string_rg_rpc_commit_wait, wait));
                        } else {
                            LogUtil.e("RGCommentRouteModel", "result:" + "RGCommentRouteModel.getInstance().getTypeFlag()  " + RGCommentRouteModel.getInstance().getTypeFlag());
                            // Validation reads only the model, which the row handlers and text
                            // watchers keep up to date. A null or empty type flag blocks
                            // submission with a content-error toast before the length and network
                            // checks run.
                            if (RGCommentRouteModel.getInstance().getTypeFlag() == null || "".equals(RGCommentRouteModel.getInstance().getTypeFlag())) {
                                TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.route_feedback_content_error));
                            } else {
                                // The limits are inclusive: 300 comment characters and 70 contact
                                // characters pass, while 301 and 71 are refused. A network state
                                // of 0 also refuses. Only the first failing check shows a toast.
                                if (RGCommentRouteModel.getInstance().getmCommentInputView() != null && RGCommentRouteModel.getInstance().getmCommentInputView().length() > 300) {
                                    TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.feedback_content_max_length));
                                } else if (RGCommentRouteModel.getInstance().getmContactWayInputView() != null && RGCommentRouteModel.getInstance().getmContactWayInputView().length() > 70) {
                                    TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.feedback_contact_max_length));
                                } else if (NetworkUtils.mConnectState == 0) {
                                    TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.network_unconnected));
                                } else {
                                    // The throttle time is recorded only after every check passes,
                                    // so refused taps never start the 60-second wait. It is
                                    // recorded even when no listener is set.
                                    mLastUploadTime = curentTime;
                                    // 上传数据
                                    if (mSubViewListener != null) {
                                        LogUtil.e("RGCommentRouteModel", "result: 00000");
                                        // Two actions are sent in this order, 7 and then 1, with
                                        // no further arguments.
                                        mSubViewListener.onOtherAction(7, 0, 0, null);
                                        mSubViewListener.onOtherAction(1, 0, 0, null);
                                    }
                                }
                            }
                        }
                    } else if (view == mTabRoutePlan) {
                        // Switching tabs swaps the text colours and backgrounds of both tabs and
                        // shows only the chosen panel. The model's selections are untouched, so
                        // ticks on the hidden panel stay set.
                        mTabRoutePlan.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_press));
                        mTabVoiceGuide.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_normal));
                        mTabRoutePlan.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_undownload_list_pressed));
                        mTabVoiceGuide.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_download_list_normal));
                        if (mTabRoutePlan != null) {
                            mRoutePlanCommentListPanel.setVisibility(View.VISIBLE);
                        }
                        if (mTabVoiceGuide != null) {
                            mVoiceGuideCommentListPanel.setVisibility(View.GONE);
                        }
                    } else if (view == mTabVoiceGuide) {
                        mTabRoutePlan.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_normal));
                        mTabVoiceGuide.setTextColor(BNStyleManager.getColor(R.color.nsdk_default_title_text_press));
                        mTabRoutePlan.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_undownload_list_normal));
                        mTabVoiceGuide.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.offline_data_download_list_pressed));
                        if (mTabRoutePlan != null) {
                            mRoutePlanCommentListPanel.setVisibility(View.GONE);
                        }
                        if (mTabVoiceGuide != null) {
                            mVoiceGuideCommentListPanel.setVisibility(View.VISIBLE);
                        }
                    } else if (view == bnav_rg_rpc_detour_item) {
                        // 绕路/偏离路线
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpDetour();
                        // status is the model's value before the tap. The model and the checkbox
                        // both take its inverse, and the row label at child 0 gets the matching
                        // colour. Example: status false makes the model true, checks the box and
                        // paints the label in the checked colour.
                        RGCommentRouteModel.getInstance().setmCbRpDetour(!status);
                        mCbRpDetour.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_detour_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        // Every toggle ends with this model call; the submit branch later reads
                        // the model's type flag and refuses while it is null or empty.
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_congestion_sections_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpCongestion();
                        RGCommentRouteModel.getInstance().setmCbRpCongestion(!status);
                        mCbRpCongestion.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_congestion_sections_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_traffic_lights_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpTraffic();
                        RGCommentRouteModel.getInstance().setmCbRpTraffic(!status);
                        mCbRpTraffic.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_traffic_lights_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_not_highway_money_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpHighway();
                        RGCommentRouteModel.getInstance().setmCbRpHighway(!status);
                        mCbRpHighway.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_not_highway_money_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_road_bad_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpRoadBad();
                        RGCommentRouteModel.getInstance().setmCbRpRoadBad(!status);
                        mCbRpRoadBad.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_road_bad_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_road_complex_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpRoadComplex();
                        RGCommentRouteModel.getInstance().setmCbRpRoadComplex(!status);
                        mCbRpRoadComplex.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_road_complex_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_data_error_item) {
                        // The remaining rows repeat the same four steps, each with its own model
                        // getter and setter, checkbox and label.
                        Boolean status = RGCommentRouteModel.getInstance().getmCbRpDataError();
                        RGCommentRouteModel.getInstance().setmCbRpDataError(!status);
                        mCbRpDataError.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_data_error_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_voice_time_bad_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbVgTimeBad();
                        RGCommentRouteModel.getInstance().setmCbVgTimeBad(!status);
                        mCbVgTimeBad.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_voice_time_bad_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_voice_content_understand_hardly_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbVgContentBad();
                        RGCommentRouteModel.getInstance().setmCbVgContentBad(!status);
                        mCbVgContentBad.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_voice_content_understand_hardly_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_voice_content_error_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbVgContentError();
                        RGCommentRouteModel.getInstance().setmCbVgContentError(!status);
                        mCbVgContentError.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_voice_content_error_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_voice_too_much_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbVgTooMuch();
                        RGCommentRouteModel.getInstance().setmCbVgTooMuch(!status);
                        mCbVgTooMuch.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_voice_too_much_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    } else if (view == bnav_rg_rpc_voice_sound_ugly_item) {
                        Boolean status = RGCommentRouteModel.getInstance().getmCbVgSoundUgly();
                        RGCommentRouteModel.getInstance().setmCbVgSoundUgly(!status);
                        mCbVgSoundUgly.setChecked(status ? false : true);
                        ((TextView)bnav_rg_rpc_voice_sound_ugly_item.getChildAt(0)).setTextColor(!status ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
                        RGCommentRouteModel.getInstance().setTypeFlagByVomitSlot();
                    }

                }
            };
            // The tabs, back button and submit button share the same listener as the rows; a view
            // that was not found stays unregistered.
            if (mTabRoutePlan != null) {
                mTabRoutePlan.setOnClickListener(mOnClickListener);
            }
            if (mTabVoiceGuide != null) {
                mTabVoiceGuide.setOnClickListener(mOnClickListener);
            }
            if (mBackView != null) {
                mBackView.getLeftContent().setOnClickListener(mOnClickListener);
            }
            if (mTabRoutePlan != null) {
                mTabRoutePlan.setOnClickListener(mOnClickListener);
            }
            if (mTabVoiceGuide != null) {
                mTabVoiceGuide.setOnClickListener(mOnClickListener);
            }
            if (mCommitView != null) {
                mCommitView.setOnClickListener(mOnClickListener);
            }
            // With clicks turned off, a tap on a box is left to its row, whose handler updates the
            // model and the box together. A clickable box would flip itself without updating the
            // model.
            if (mCbRpDetour != null) {
                mCbRpDetour.setClickable(false);
            }
            if (mCbRpCongestion != null) {
                mCbRpCongestion.setClickable(false);
            }
            if (mCbRpTraffic != null) {
                mCbRpTraffic.setClickable(false);
            }
            if (mCbRpHighway != null) {
                mCbRpHighway.setClickable(false);
            }
            if (mCbRpRoadBad != null) {
                mCbRpRoadBad.setClickable(false);
            }
            if (mCbRpRoadComplex != null) {
                mCbRpRoadComplex.setClickable(false);
            }
            if (mCbRpDataError != null) {
                mCbRpDataError.setClickable(false);
            }
            if (mCbVgTimeBad != null) {
                mCbVgTimeBad.setClickable(false);
            }
            if (mCbVgContentBad != null) {
                mCbVgContentBad.setClickable(false);
            }
            if (mCbVgContentError != null) {
                mCbVgContentError.setClickable(false);
            }
            if (mCbVgTooMuch != null) {
                mCbVgTooMuch.setClickable(false);
            }
            if (mCbVgSoundUgly != null) {
                mCbVgSoundUgly.setClickable(false);
            }

            // Each complaint row registers the shared listener; a row missing from the layout
            // simply gets no handler.
            if (bnav_rg_rpc_detour_item != null) {
                bnav_rg_rpc_detour_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_congestion_sections_item != null) {
                bnav_rg_rpc_congestion_sections_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_traffic_lights_item != null) {
                bnav_rg_rpc_traffic_lights_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_not_highway_money_item != null) {
                bnav_rg_rpc_not_highway_money_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_road_bad_item != null) {
                bnav_rg_rpc_road_bad_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_road_complex_item != null) {
                bnav_rg_rpc_road_complex_item.setOnClickListener(mOnClickListener);
            }

            if (bnav_rg_rpc_data_error_item != null) {
                bnav_rg_rpc_data_error_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_voice_time_bad_item != null) {
                bnav_rg_rpc_voice_time_bad_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_voice_content_understand_hardly_item != null) {
                bnav_rg_rpc_voice_content_understand_hardly_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_voice_content_error_item != null) {
                bnav_rg_rpc_voice_content_error_item.setOnClickListener(mOnClickListener);
            }

            if (bnav_rg_rpc_voice_too_much_item != null) {
                bnav_rg_rpc_voice_too_much_item.setOnClickListener(mOnClickListener);
            }
            if (bnav_rg_rpc_voice_sound_ugly_item != null) {
                bnav_rg_rpc_voice_sound_ugly_item.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Copies the model into the views, so a new dialog reopens with the last unsent text and
     * selections. A null model text leaves that field as inflated, and the counter is set only
     * when the comment is non-null.
     */
    private void initViewStatus() {
        if (RGCommentRouteModel.getInstance().getmCommentInputView() != null && mCommentInputView != null) {
            mCommentInputView.setText(RGCommentRouteModel.getInstance().getmCommentInputView());
            if (mContentNumCount != null) {
                // For example, 42 saved characters shows "42/300", the same format the content
                // watcher writes.
                mContentNumCount.setText(RGCommentRouteModel.getInstance().getmCommentInputView().length() + "/300");
            }
            mCommentInputView.clearFocus();
        }
        if (RGCommentRouteModel.getInstance().getmContactWayInputView() != null && mContactWayInputView != null) {
            mContactWayInputView.setText(RGCommentRouteModel.getInstance().getmContactWayInputView());
            mContactWayInputView.clearFocus();
        }

        // Each checkbox is set from the model, given the shared selector drawable, and its row
        // label is coloured to match. These label lookups assume that the row and its child 0
        // TextView exist whenever the checkbox does.
        if (mCbRpDetour != null) {
            mCbRpDetour.setChecked(RGCommentRouteModel.getInstance().getmCbRpDetour());
            mCbRpDetour.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_detour_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpDetour() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbRpCongestion != null) {
            mCbRpCongestion.setChecked(RGCommentRouteModel.getInstance().getmCbRpCongestion());
            mCbRpCongestion.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_congestion_sections_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpCongestion() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbRpTraffic != null) {
            mCbRpTraffic.setChecked(RGCommentRouteModel.getInstance().getmCbRpTraffic());
            mCbRpTraffic.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_traffic_lights_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpTraffic() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbRpHighway != null) {
            mCbRpHighway.setChecked(RGCommentRouteModel.getInstance().getmCbRpHighway());
            mCbRpHighway.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_not_highway_money_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpHighway() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbRpRoadBad != null) {
            mCbRpRoadBad.setChecked(RGCommentRouteModel.getInstance().getmCbRpRoadBad());
            mCbRpRoadBad.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_road_bad_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpRoadBad() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbRpRoadComplex != null) {
            mCbRpRoadComplex.setChecked(RGCommentRouteModel.getInstance().getmCbRpRoadComplex());
            mCbRpRoadComplex.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_road_complex_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpRoadComplex() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }

        if (mCbRpDataError != null) {
            mCbRpDataError.setChecked(RGCommentRouteModel.getInstance().getmCbRpDataError());
            mCbRpDataError.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_data_error_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbRpDataError() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbVgTimeBad != null) {
            mCbVgTimeBad.setChecked(RGCommentRouteModel.getInstance().getmCbVgTimeBad());
            mCbVgTimeBad.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_voice_time_bad_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbVgTimeBad() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbVgContentBad != null) {
            mCbVgContentBad.setChecked(RGCommentRouteModel.getInstance().getmCbVgContentBad());
            mCbVgContentBad.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_voice_content_understand_hardly_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbVgContentBad() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbVgContentError != null) {
            mCbVgContentError.setChecked(RGCommentRouteModel.getInstance().getmCbVgContentError());
            mCbVgContentError.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_voice_content_error_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbVgContentError() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbVgTooMuch != null) {
            mCbVgTooMuch.setChecked(RGCommentRouteModel.getInstance().getmCbVgTooMuch());
            mCbVgTooMuch.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_voice_too_much_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbVgTooMuch() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
        if (mCbVgSoundUgly != null) {
            mCbVgSoundUgly.setChecked(RGCommentRouteModel.getInstance().getmCbVgSoundUgly());
            mCbVgSoundUgly.setButtonDrawable(BNStyleManager.getDrawable(R.drawable.common_checkbox_selector));
            ((TextView)bnav_rg_rpc_voice_sound_ugly_item.getChildAt(0)).setTextColor(RGCommentRouteModel.getInstance().getmCbVgSoundUgly() ? BNStyleManager.getColor(R.color.bnav_vomit_text_checked) : BNStyleManager.getColor(R.color.bnav_vomit_text_unchecked));
        }
    }

    /**
     * Asks the listener to hide the dialog through action 2 rather than dismissing it directly;
     * without a listener nothing happens.
     */
    private void hideSelf() {
        if (mSubViewListener != null) {
            mSubViewListener.onOtherAction(2, 0, 0, null);
        }
    }

    /**
     * super is not called, so the default Dialog cancel on back does not run. This clears the
     * saved feedback and sends the same action 2 as hideSelf, but unlike the title-bar back button
     * it does not call onQuitNaviGuide.
     */
    @Override
    public void onBackPressed() {
        RGCommentRouteModel.getInstance().clearCommentRouteContent();
        if (mSubViewListener != null) {
            mSubViewListener.onOtherAction(2, 0, 0, null);
        }
    }

    /**
     * Adds watchers that copy each edit of the comment and contact fields into the model. The
     * comment input, the contact input and the counter must all have been found by the
     * constructor.
     */
    private void setupMaxLongListener() {
        TextWatcher mContentTextWatcher = new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts characters and has no cap: 301 characters shows "301/300".
                mContentNumCount.setText(s.length() + "/300");

                selectionStart = mCommentInputView.getSelectionStart();
                selectionEnd = mCommentInputView.getSelectionEnd();
                boolean nOverMaxLength;
                // Going over 300 only changes the counter colour; the text is kept, and the submit
                // check refuses it.
                if (s.length() > 300) {
                    nOverMaxLength = true;
                } else {
                    nOverMaxLength = false;
                }
                if (nOverMaxLength) {
                    mContentNumCount.setTextColor(BNStyleManager.getColor(R.color.bnav_feedback_text_overmax_color));
                } else {
                    mContentNumCount.setTextColor(BNStyleManager.getColor(R.color.bnav_rp_od_bg_text_color));
                }
                // 同步到 RGCommentRouteModel
                RGCommentRouteModel.getInstance().setmCommentInputView(s.toString());
            }
        };

        TextWatcher mContactTextWatcher = new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mContactWayInputView.getSelectionStart();
                selectionEnd = mContactWayInputView.getSelectionEnd();
                boolean nOverMaxLength;
                // The contact limit works differently: every change made while the text is over 70
                // characters shows a toast, but nothing is cut.
                if (s.length() > 70) {
                    nOverMaxLength = true;
                } else {
                    nOverMaxLength = false;
                }
                LogUtil.e("RGCommentRouteModel", "result:  44444  nOverMaxLength " + nOverMaxLength);
                if (nOverMaxLength) {
                    LogUtil.e("RGCommentRouteModel", "result:  5555  nOverMaxLength " + nOverMaxLength);
                    TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.nsdk_string_rg_rpc_contact_max_length));
                }

                // len is taken before any deletion, so the loop starts from the last original
                // index.
                int len = s.length();
                String str = s.toString();
                boolean haveChinese = false;
                // 联系方式中不允许出现汉字
                // From the end, checking the text as it is now: setTextKeepState runs this watcher
                // again on the same text, which may already have dropped characters.
                for (int i = len - 1; i >= 0; --i) {
                    // Tests one character at a time against a range of CJK ideographs from the
                    // Unicode standard. Deleting from the end means indexes not yet checked never
                    // shift: with a match at index 2 of a four-character text, indexes 1 and 0
                    // still point at the same characters afterwards. The i < s.length() guard
                    // skips indexes already removed by nested runs.
                    if (i < s.length() && s.subSequence(i, i + 1).toString().matches("[\u4e00-\u9fa5]")) {
                        haveChinese = true;
                        try {
                            s.delete(i, i + 1);
                            // setTextKeepState writes the shortened text back while keeping the
                            // cursor selection.
                            mContactWayInputView.setTextKeepState(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One toast is shown for this pass, however many characters it removed.
                if (haveChinese) {
                    LogUtil.e("RGCommentRouteModel", "result:  222222");
                    TipTool.onCreateToastDialog(RGMMCommentRouteDialog.mActivity, JarUtils.getResources().getString(R.string.nsdk_string_rg_rpc_contact_error));
                }
                // 同步到 RGCommentRouteModel
                RGCommentRouteModel.getInstance().setmContactWayInputView(s.toString());
            }
        };
        // The counter is updated only by the comment watcher; the contact watcher only writes to
        // the model and shows toasts.
        mCommentInputView.addTextChangedListener(mContentTextWatcher);
        mContactWayInputView.addTextChangedListener(mContactTextWatcher);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reclaims the shared slot in case another instance replaced it after this one was
        // constructed.
        mActivity = mHostActivity;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the slot only if it still holds this host, so detaching an older dialog does not
        // erase the activity of a newer one with a different host.
        if (mActivity == mHostActivity) {
            mActivity = null;
        }
        super.onDetachedFromWindow();
    }

    private void setupUploadCommentRouteCallback() {
        RGCommentRouteModel.getInstance().setmUploadCommentRouteCallback(mUploadCommentRouteCallback);
    }

    /**
     * Creates the progress dialog once on the shared activity and reuses it. Every call resets the
     * message, makes it cancelable and calls setYawingStyleGrivity(false). It is shown only when
     * it is not already showing and the shared activity is set and not finishing; an exception
     * from show is swallowed. Returns the stored instance.
     */
    public BNCommonProgressDialog showLoading(String strTip) {
        // When mActivity is null on the first call, no progress dialog is created.
        if (mWaitProgress == null && mActivity != null) {
            mWaitProgress = new BNCommonProgressDialog(mActivity);
        }

        if (mWaitProgress != null) {
            mWaitProgress.setMessage(strTip).setCancelable(true);
            mWaitProgress.setYawingStyleGrivity(false);
        }

        if (!mWaitProgress.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            try {
                mWaitProgress.show();
            } catch (Exception e) {
            }
        }

        return mWaitProgress;
    }

    /**
     * Dismisses only while the shared activity is set and not finishing; otherwise the call does
     * nothing.
     */
    public void dismissLoading() {
        if (mWaitProgress != null && mActivity != null && !mActivity.isFinishing()) {
            mWaitProgress.dismiss();
        }
    }

}
