/*
 * Runs a page where the user fills up to six photo slots from the camera or the album, sets a star
 * rating and a comment, and then uploads each photo as a shrunken thumbnail. onCreate copies the
 * launch arguments into the static fields of UploadGlobals, and onCreateView either opens the
 * slide-up choose menu or shows the upload panel. The finish button calls startUpload, which
 * compresses every path in UploadGlobals.photoPaths on a background thread. It then calls
 * checkLoginAndFetch, and submitPhotos fetches the shop info once before uploadPhoto sends one
 * request per thumbnail. uploadCallback counts the replies and updates the loading dialog, then
 * offers a retry or opens the result page. Login is handled by gotoLogin setting needLogin, and
 * onResume restarts the upload once an account is present.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.model.PoiUploadModel;
import com.baidu.baidumaps.poi.model.RatingTextUtil;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.baidumaps.ugc.result.page.UGCUploadResutlPage;
import com.baidu.net.RequestAdapter;
import com.baidu.net.RequestContext;
import com.baidu.components.uploadpic.request.action.ApiPaths;
import com.baidu.components.uploadpic.request.action.UploadPicAction;
import com.baidu.components.uploadpic.request.action.ShopInfoAction;
import com.baidu.components.uploadpic.request.action.UserHabitAction;
import com.baidu.components.uploadpic.request.ActionManager;
import com.baidu.components.uploadpic.request.RequestDispatcher;
import com.baidu.components.uploadpic.request.UploadListener;
import com.baidu.components.uploadpic.request.ActionStatus;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.ShopInfoModel;
import com.baidu.components.uploadpic.model.CategoryModel;
import com.baidu.components.uploadpic.util.UploadGlobals;
import com.baidu.components.uploadpic.util.PathConfig;
import com.baidu.components.uploadpic.util.ImageUtils;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * ugc图片上传fragment
 *
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UploadPicFragment extends BaseGPSOffPage implements View.OnClickListener {

    private static final String TAG = "UploadPicFragment";

    private ImageView backButton;
    private TextView finishButton;
    private RelativeLayout choosePhotoLayout;

    /**
     * The six photo slot views; each one is stored in holders under its own view id, together with
     * its frame and its category label.
     */
    private AsyncImageView image1;
    private AsyncImageView image2;
    private AsyncImageView image3;
    private AsyncImageView image4;
    private AsyncImageView image5;
    private AsyncImageView image6;

    private TextView cancelButton;
    private TextView galleryButton;
    private TextView takePhotoButton;

    private TextView commentEdit;

    private CommentRatingBarView ratingBar;
    private TextView ratingText;

    /**
     * File the camera app is asked to write to; onActivityResult adds it to
     * UploadGlobals.photoPaths only for request code 1 with RESULT_OK.
     */
    private String photoPath;
    /**
     * Slot holders keyed by image view id. SparseArray keeps its keys sorted, so valueAt(i) walks
     * the slots in ascending resource-id order, and that order is the photo index used by
     * refreshPhotoSlots, refreshCategoryLabels and openPhotoEdit.
     */
    private SparseArray<PhotoHolder> holders;

    /**
     * Comment text handed back by the comment page through the backward arguments in onCreate;
     * onViewCreated writes it into commentEdit.
     */
    private String comment;
    /**
     * Star rating, where 0 means not rated yet; the rating bar listener lifts a 0 to 1, so a set
     * rating can't be cleared back to 0.
     */
    private int rating;

    /**
     * Both counters stay at -1 until startUpload sets them to 0. With -1, none of the onStop
     * statistics branches matches, so nothing is logged when no upload was started.
     */
    private int uploadSuccessNum = -1;
    private int uploadFailNum = -1;

    private LinearLayout uploadLayout;

    /**
     * chooseGroupView is the part of the choose menu that slides. dividerView is not part of the
     * page: showLoadingDialog rebinds it to the loading dialog's divider before each use.
     */
    private View chooseGroupView;
    private View dividerView;

    /**
     * True when the choose menu was opened from an empty slot on the upload panel. Cancel then
     * only slides the menu away instead of leaving the page.
     */
    private boolean choosePending = false;
    /**
     * 1 means the choose menu is showing and 0 means the upload panel is showing. It can be preset
     * by the "choosephoto_or_uploadpic" argument, and onBackPressed picks its behaviour from it.
     */
    private int pageMode = 1;
    /**
     * Shortcut from the caller: 1 opens the camera at once and 2 opens the album at once. If the
     * user comes back from that shortcut with no photos, the page closes instead of showing the
     * menu.
     */
    private int gotoDeepPage = 0;

    private final String tempPath = null;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * What the end of the slide-out animation does next: 0 shows the upload panel, 1 opens the
     * camera and 2 opens the album. It is reset to 0 after each run.
     */
    private int pendingAction = 0;
    /**
     * Set by both animation listeners. While it is true, menu clicks, showChooseMenu and
     * hideChooseMenu do nothing, so an animation is never restarted halfway.
     */
    private boolean animating = false;

    /**
     * Read only by reportUserHabit: 3 and 4 replace the reported category with fixed codes, and
     * any other value uses the shop's own category.
     */
    private int shopType = 0;
    public String publicText = "";
    public String sharedText = "";

    /**
     * needLogin is set by gotoLogin so that onResume knows to pick up the new account.
     * tokenExpired marks a token rejected by the server (errno 21003), which stops onResume from
     * restarting the upload by itself. retryUpload makes startUpload resend only the thumbnails
     * that are left instead of compressing again.
     */
    private boolean needLogin = false;
    private boolean tokenExpired = false;
    private boolean retryUpload = false;
    /**
     * The dialog is created lazily and set to null on dismiss. Its title, content, cancel and
     * upload views are rebound to a freshly inflated layout on every showLoadingDialog call, so
     * they refer to the last dialog built.
     */
    private AlertDialog loadingDialog;
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView dialogCancel;

    /**
     * Number of thumbnails in the current round. The round is complete when the success and
     * failure counts add up to it.
     */
    private int thumbPathsSize;
    private UploadPicAction uploadAction;

    private ShopInfoAction shopInfoAction;
    private ShopInfoModel shopInfoModel;
    private TextView dialogUpload;
    /**
     * Receives one reply per upload request. A success removes that thumbnail from
     * UploadGlobals.thumbPaths, so a later retry resends only the failures. A failure is counted
     * and reported, and an errno of 21003 clears the stored tokens and opens the login page. When
     * every reply of the round is in, it either switches the dialog to retry mode or, if all
     * succeeded, clears the module state and opens the result page.
     */
    private UploadListener uploadCallback = new UploadListener() {
        @Override
        public void onResult(BaseModel baseModel, ActionStatus status, RequestAdapter adapter) {
            Logger.d(TAG, "status =" + status);
            Logger.d(TAG, "adapter=" + adapter);
            if (adapter instanceof UploadPicAction) {
                UploadPicAction action = (UploadPicAction)adapter;
                String path = action.getFilePath();
                baseModel.getErrorNo();// 上传失败时返回errno
                Logger.d(TAG, "pathpath=" + path);
                Logger.d(TAG, "baseModel.isRightModel()=" + baseModel.isRightModel());
                if (baseModel.isRightModel()) {
                    if (path != null) {
                        UploadGlobals.thumbPaths.remove(path);
                    }
                    uploadSuccessNum++;
                } else {
                    uploadFailNum++;
                    // A negative errno is reported under the fixed code "99999"; a non-negative
                    // errno is reported as its decimal text.
                    if (baseModel.getErrorNo() < 0) {
                        reportUploadError("99999", ApiPaths.UPLOAD_PIC[1], "");
                    } else {
                        reportUploadError(baseModel.getErrorNo() + "", ApiPaths.UPLOAD_PIC[1], "");
                        // 21003 is treated as a rejected token: the dialog closes, both tokens are
                        // emptied and the login page opens. Because tokenExpired is set, onResume
                        // takes the new token but leaves the restart to the user.
                        if (baseModel.getErrorNo() == 21003) {
                            dismissLoadingDialog();
                            tokenExpired = true;
                            // reset token to be null string
                            UploadGlobals.bduid = "";
                            UploadGlobals.bduss = "";
                            gotoLogin();
                        }
                    }
                }
            }
            Logger.d(TAG, "uploadFailNum=" + uploadFailNum);
            Logger.d(TAG, "uploadSuccessNum=" + uploadSuccessNum);
            Logger.d(TAG, "Global.thumPaths.size()=" + thumbPathsSize);
            // Shows progress as successes over the round total, for example "2/3".
            dialogTitle.setText(uploadSuccessNum + "" + "/" + thumbPathsSize);
            // Example: with 3 thumbnails, 2 successes and 1 failure, the sum 3 equals
            // thumbPathsSize. The retry button appears and the content reads uploaded 2, remaining
            // 1.
            if (uploadFailNum + uploadSuccessNum == thumbPathsSize) {
                if (uploadFailNum > 0) {
                    dividerView.setVisibility(View.VISIBLE);
                    dialogUpload.setVisibility(View.VISIBLE);
                    dialogTitle.setText("上传失败");
                    dialogContent.setText("已上传" + uploadSuccessNum
                            + "张,剩余" + uploadFailNum + "张");
                } else {
                    dismissLoadingDialog();
                    // The bundle is filled before UploadGlobals.clear runs, because clear resets
                    // the shopId and placeType it reads.
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "upload_pic_fragment");
                    bundle.putString("uid", UploadGlobals.shopId);
                    bundle.putString("place_name", UploadGlobals.placeType);
                    UploadGlobals.clear();
                    PoiUploadModel.getInstance().reset();
                    goBack();
                    TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(), UGCUploadResutlPage.class.getName(), bundle);
                }
            }
        }
    };

    private boolean showUploadButton = false;

    /**
     * 根据uid主要获取shopinfo的回调
     */
    public UploadListener shopInfoCallback = new UploadListener() {
        @Override
        public void onResult(BaseModel baseModel, ActionStatus status, RequestAdapter adapter) {
            if (adapter instanceof ShopInfoAction && baseModel.isRightModel()) {
                shopInfoModel = (ShopInfoModel)baseModel;
                Logger.log("tag", "shopInfoModel=" + shopInfoModel);
                int index = 0;
                // Recomputed here because the number of thumbnails sets when uploadCallback
                // considers the round finished.
                thumbPathsSize = UploadGlobals.thumbPaths.size();
                for (String path : UploadGlobals.thumbPaths) {
                    uploadPhoto(path, index++);
                }
            } else {
                dismissLoadingDialog();
                if (baseModel.getErrorNo() < 0) {
                    reportUploadError("99999", ApiPaths.SHOP_INFO[1], "");
                } else {
                    reportUploadError(baseModel.getErrorNo() + "", ApiPaths.SHOP_INFO[1], "");
                }
                Toast.makeText(getActivity(), "上传图片失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs in one of two modes. When the user returns from a page this one opened, it only
        // reads the returned values: a quit flag, the comment and the page mode. On a fresh entry
        // it sets up the request context and copies every launch argument into UploadGlobals. It
        // leaves at once if there are no arguments or no shop_id.
        super.onCreate(savedInstanceState);

        if (isNavigateBack()) {
            Bundle bundle = this.getBackwardArguments();
            if (bundle != null) {
                if (bundle.containsKey("quit")) {
                    boolean quitModule = bundle.getBoolean("quit", false);
                    if (quitModule) {

                        // Passes the same bundle on, so the quit request also reaches the page
                        // below this one.
                        getTask().goBack(bundle);
                    }
                }
                if (bundle.containsKey("comment")) {
                    comment = bundle.getString("comment");
                }
                if (bundle.containsKey("choosephoto_or_uploadpic")) {
                    pageMode = bundle.getInt("choosephoto_or_uploadpic");
                }
            }
        } else {
            UploadGlobals.context = AppContext.getContext();
            UploadGlobals.requestContext = new RequestContext(getActivity());
            initRequests();
            Bundle arguments = getArguments();
            if (arguments == null) {
                showLoadFailAndExit();
            } else {
                // The token is overwritten only when a non-empty one is passed, so a token already
                // stored in UploadGlobals survives a launch without one.
                String tempBDUSS = arguments.getString("bduss");
                if (!TextUtils.isEmpty(tempBDUSS)) {
                    UploadGlobals.bduss = tempBDUSS;
                }

                UploadGlobals.placeType = arguments.getString("place_type");
                String tempShopId = arguments.getString("shop_id");
                if (!TextUtils.isEmpty(tempShopId)) {
                    UploadGlobals.shopId = tempShopId;
                } else {
                    showLoadFailAndExit();
                    // Returning here skips the rest of the arguments; the page is already on its
                    // way out.
                    return;
                }

                if (arguments.containsKey("choosephoto_or_uploadpic")) {
                    pageMode = arguments.getInt("choosephoto_or_uploadpic");
                }

                if (arguments.containsKey("goto_deep_page")) {
                    gotoDeepPage = arguments.getInt("goto_deep_page");
                }

                if (arguments.containsKey("position_x")) {
                    UploadGlobals.positionX = arguments.getDouble("position_x");
                }

                if (arguments.containsKey("position_y")) {
                    UploadGlobals.positionY = arguments.getDouble("position_y");
                }

                if (arguments.containsKey("cuid")) {
                    UploadGlobals.cuid = arguments.getString("cuid");
                }

                if (arguments.containsKey("bduid")) {
                    UploadGlobals.bduid = arguments.getString("bduid");
                }

                if (arguments.containsKey("sys_device_name")) {
                    UploadGlobals.sysDeviceName = arguments.getString("sys_device_name");
                }

                if (arguments.containsKey("sys_device_system")) {
                    UploadGlobals.sysDeviceSystem = arguments.getString("sys_device_system");
                }

                if (arguments.containsKey("sys_device_version")) {
                    UploadGlobals.sysDeviceVersion = arguments.getString("sys_device_version");
                }

                if (arguments.containsKey("sys_product_name")) {
                    UploadGlobals.sysProductName = arguments.getString("sys_product_name");
                }

                if (arguments.containsKey("sys_product_version")) {
                    UploadGlobals.sysProductVersion = arguments.getString("sys_product_version");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.uploadpic_upload_picture_layout, container, false);

        backButton = (ImageView)contentView.findViewById(R.id.iv_topbar_left_back);
        backButton.setOnClickListener(this);

        TextView titleView = (TextView)contentView.findViewById(R.id.tv_topbar_middle_detail);
        titleView.setText(R.string.upload_pic);

        finishButton = (TextView)contentView.findViewById(R.id.tv_topbar_right_map);
        finishButton.setOnClickListener(this);
        finishButton.setText(R.string.edit_finish);

        // The key is the image view id, so onClick can find a slot from v.getId(), and the sorted
        // key order gives each slot its index.
        holders = new SparseArray<PhotoHolder>();

        image1 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_1);
        image1.setOnClickListener(this);
        FrameLayout container1 = (FrameLayout)contentView.findViewById(R.id.image_container_1);
        TextView text1 = (TextView)contentView.findViewById(R.id.tv_image_catogery_1);
        holders.put(R.id.uploadpic_upload_picture_layout_image_1, new PhotoHolder(image1, false, container1, text1));

        image2 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_2);
        image2.setOnClickListener(this);
        FrameLayout container2 = (FrameLayout)contentView.findViewById(R.id.image_container_2);
        TextView text2 = (TextView)contentView.findViewById(R.id.tv_image_catogery_2);
        holders.put(R.id.uploadpic_upload_picture_layout_image_2, new PhotoHolder(image2, false, container2, text2));

        image3 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_3);
        image3.setOnClickListener(this);
        FrameLayout container3 = (FrameLayout)contentView.findViewById(R.id.image_container_3);
        TextView text3 = (TextView)contentView.findViewById(R.id.tv_image_catogery_3);
        holders.put(R.id.uploadpic_upload_picture_layout_image_3, new PhotoHolder(image3, false, container3, text3));

        image4 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_4);
        image4.setOnClickListener(this);
        FrameLayout container4 = (FrameLayout)contentView.findViewById(R.id.image_container_4);
        TextView text4 = (TextView)contentView.findViewById(R.id.tv_image_catogery_4);
        holders.put(R.id.uploadpic_upload_picture_layout_image_4, new PhotoHolder(image4, false, container4, text4));

        image5 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_5);
        image5.setOnClickListener(this);
        FrameLayout container5 = (FrameLayout)contentView.findViewById(R.id.image_container_5);
        TextView text5 = (TextView)contentView.findViewById(R.id.tv_image_catogery_5);
        holders.put(R.id.uploadpic_upload_picture_layout_image_5, new PhotoHolder(image5, false, container5, text5));

        image6 = (AsyncImageView)contentView.findViewById(R.id.uploadpic_upload_picture_layout_image_6);
        image6.setOnClickListener(this);
        FrameLayout container6 = (FrameLayout)contentView.findViewById(R.id.image_container_6);
        TextView text6 = (TextView)contentView.findViewById(R.id.tv_image_catogery_6);
        holders.put(R.id.uploadpic_upload_picture_layout_image_6, new PhotoHolder(image6, false, container6, text6));

        ratingText = (TextView)contentView.findViewById(R.id.tv_ratingbar_text);
        ratingBar = (CommentRatingBarView)contentView.findViewById(R.id.room_ratingbar);
        ratingBar.setOnRatingChangeListener(new CommentRatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int rating) {
                // A rating of 0 from the bar is turned into 1, both on the bar and in the stored
                // field, so a rated comment always carries at least one star.
                if (rating == 0) {
                    ratingBar.setRating(1);
                    rating = 1;
                }
                UploadPicFragment.this.rating = rating;
                ratingText.setVisibility(View.VISIBLE);
                ratingText.setText(RatingTextUtil.getRatingText(UploadPicFragment.this.rating));
            }
        });

        takePhotoButton = (TextView)contentView.findViewById(R.id.btn_takephoto);
        takePhotoButton.setOnClickListener(this);

        galleryButton = (TextView)contentView.findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(this);

        cancelButton = (TextView)contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        uploadLayout = (LinearLayout)contentView.findViewById(R.id.uploadpic_linearlayout);

        choosePhotoLayout = (RelativeLayout)contentView.findViewById(R.id.choosephoto_linearlayout);
        // Tapping the dimmed area around the menu behaves like the cancel button: it closes the
        // menu when it was opened from a slot, and otherwise resets the model and leaves the page.
        choosePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating && v.getVisibility() == View.VISIBLE) {
                    if (choosePending) {
                        pendingAction = 0;
                        hideChooseMenu();
                    } else {
                        PoiUploadModel.getInstance().reset();
                        getTask().goBack();
                    }
                }
            }
        });

        chooseGroupView = contentView.findViewById(R.id.choose_group_animation);

        // The animations are loaded once per fragment instance, but their listeners are set on
        // every view creation so that they refer to the current views.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        }
        slideInAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        }

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the slide-out ends, so taps on the camera and
                // album buttons take effect after the animation, through pendingAction.
                choosePhotoLayout.setVisibility(View.INVISIBLE);

                switch (pendingAction) {
                case 0:
                    showUploadPanel();
                    break;
                case 1:
                    takePhoto();
                    break;
                case 2:
                    openGallery();
                    break;
                }

                pendingAction = 0;
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Picks the first screen. A fresh entry honours the camera and album shortcuts or opens
        // the menu. A return from another page shows the panel if UploadGlobals.photoPaths already
        // holds photos, leaves if a shortcut produced none, and reopens the menu otherwise.
        if (pageMode == 1) {
            if (!isNavigateBack()) {

                if (gotoDeepPage == 1) {

                    takePhoto();

                } else if (gotoDeepPage == 2) {

                    openGallery();

                } else {

                    showChooseMenu();

                }

            } else {

                if (UploadGlobals.photoPaths != null && UploadGlobals.photoPaths.size() > 0) {

                    showUploadPanel();
                    refreshPhotoSlots();

                } else {

                    if (gotoDeepPage != 0) {

                        gotoDeepPage = 0;
                        goBack();
                    } else {
                          showChooseMenu();
                    }

                }

            }
        } else {
            showUploadPanel();
        }

        // A plain TextView used as a button. A tap opens the comment page, and the result comes
        // back through the backward arguments.
        commentEdit = (TextView)contentView.findViewById(R.id.uploadpic_sendcomment_edittext);
        commentEdit.setOnClickListener(this);

        return contentView;
    }

    /**
     * Restores the comment, the slots and the rating on every view creation, since the views are
     * new but the fields and UploadGlobals keep their values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(comment)) {
            commentEdit.setText(comment);
        }

        refreshPhotoSlots();

        ratingBar.setRating(rating);

        if (rating != 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(RatingTextUtil.getRatingText(rating));
        } else {
            ratingText.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the launch arguments are unusable: it shows a failure toast and leaves the page.
     */
    private void showLoadFailAndExit() {
        Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
        getTask().goBack();
    }

    /**
     * Switches to the upload panel without an animation and clears choosePending, so cancel in the
     * menu later means leave the page again.
     */
    private void showUploadPanel() {
        uploadLayout.setVisibility(View.VISIBLE);
        choosePhotoLayout.setVisibility(View.INVISIBLE);
        pageMode = 0;
        choosePending = false;
    }

    /**
     * Returns early if the menu is already visible or an animation is running, which keeps
     * slideInAnimation from restarting.
     */
    private void showChooseMenu() {
        if (choosePhotoLayout.getVisibility() == View.VISIBLE || animating) {
            return;
        }

        choosePhotoLayout.setVisibility(View.VISIBLE);
        pageMode = 1;

        chooseGroupView.startAnimation(slideInAnimation);
    }

    /**
     * Only starts the slide-out. The slide-out listener hides the layout and then runs
     * pendingAction, so callers must set pendingAction first.
     */
    private void hideChooseMenu() {
        if (animating) {
            return;
        }

        chooseGroupView.startAnimation(slideOutAnimation);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissLoadingDialog();
        // Classifies the last round against the number of chosen photos. Example: with 4 photos, 0
        // successes logs allFail, 4 logs allSucceed and 3 logs partSucceed.
        if (uploadSuccessNum == 0) {
            StatisticsManager.getInstance().addArg("uploadRes", "allFail");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessNum == UploadGlobals.photoPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes", "allSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        } else if (uploadSuccessNum > 0 && uploadSuccessNum < UploadGlobals.photoPaths.size()) {
            StatisticsManager.getInstance().addArg("uploadRes", "partSucceed");
            StatisticsManager.getInstance().addLog("UploadRes");
        }

        // Temporary image files are removed on every stop, whether or not an upload ran.
        ImageUtils.clearTempFiles(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.iv_topbar_left_back:
            confirmCancelUpload();
            break;

        case R.id.tv_topbar_right_map:
            // ClickGuard rejects a second finish tap within 3 seconds of the last accepted one, so
            // one tap can't start two uploads.
            if (ClickGuard.isRepeatClick()) {
                if (getActivity() != null)
                    MToast.show(getActivity(), "请不要重复上传");
                return;
            }

            StatisticsManager.getInstance().addLog("UploadImagePG.confirm");
            retryUpload = false;
            // 上传之前添加用户是否登录的判断
            startUpload();
            break;

        case R.id.btn_takephoto:
            // The camera or album opens only once the menu has slid out, through pendingAction in
            // the slide-out listener.
            pendingAction = 1;
            hideChooseMenu();
            break;

        case R.id.btn_gallery:
            pendingAction = 2 ;
            hideChooseMenu();
            break;

        case R.id.btn_cancel:
            // Taps are ignored during an animation or while the menu is hidden; otherwise it
            // behaves like a tap on the dimmed area.
            if (animating || choosePhotoLayout.getVisibility() != View.VISIBLE) {
                break;
            }

            if (choosePending) {
                pendingAction = 0;
                hideChooseMenu();
            } else {
                PoiUploadModel.getInstance().reset();
                getTask().goBack();
            }
            break;

        case R.id.uploadpic_sendcomment_edittext:
            // Hands the current rating and the trimmed comment to the comment page. An empty
            // comment is left out of the bundle.
            Bundle bundle = new Bundle();
            bundle.putInt("rating_num", rating);
            String comment = commentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                bundle.putString("comment", comment);
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SendCommentFragment.class.getName(), bundle);
            break;

        case R.id.uploadpic_upload_picture_layout_image_1:
        case R.id.uploadpic_upload_picture_layout_image_2:
        case R.id.uploadpic_upload_picture_layout_image_3:
        case R.id.uploadpic_upload_picture_layout_image_4:
        case R.id.uploadpic_upload_picture_layout_image_5:
        case R.id.uploadpic_upload_picture_layout_image_6:
            // The slot's position in sorted id order is also its photo index, which the photo edit
            // page receives.
            int index = holders.indexOfKey(v.getId());
            // With fewer than six photos, a filled slot opens the editor and an empty slot opens
            // the menu in choosePending mode. With six photos every slot opens the editor.
            if (UploadGlobals.photoPaths.size() < 6) {

                if (holders.get(v.getId()).hasPhoto) {
                    openPhotoEdit(index);
                } else {
                    choosePending = true;
                    showChooseMenu();
                }

            } else {
                openPhotoEdit(index);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Opens the photo edit page for the photo at the given index, which is its position in
     * UploadGlobals.photoPaths.
     */
    public void openPhotoEdit(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_index", index);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PhotoEditFragment.class.getName(), bundle);
    }

    private void confirmCancelUpload() {
        BMAlertDialog alertDialog = new BMAlertDialog.Builder(getActivity())
        .setTitle("提示")
        .setMessage("确认要取消上传图片吗？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming resets the shared upload model, leaves the page and clears
                // UploadGlobals, in that order.
                PoiUploadModel.getInstance().reset();

                getTask().goBack();

                UploadGlobals.clear();
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }).create();
        alertDialog.show();

    }

    /**
     * Checks that the device reports a camera, names a new output file with the current time in
     * milliseconds and starts the capture with request code 1, which onActivityResult matches.
     */
    private void takePhoto() {
        PackageManager pm = BaiduMapApplication.getInstance().getPackageManager();
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                photoPath = "/mnt/sdcard/mapPlugTemp" + System.currentTimeMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                MToast.show(getActivity(), "未找到拍照应用");
            } catch (Exception ex) {
                MToast.show(getActivity(), R.string.load_fail);
            }
        } else {
            MToast.show(getActivity(), "未找到摄像头");
        }
    }

    private void openGallery() {
        // The album page adds its choices to UploadGlobals.photoPaths. The returning branch of
        // onCreateView reads them from there, not from a result.
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AlbumFragment.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture adds a path. Any other result, such as a cancelled camera,
        // still falls through to the screen choice below.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            UploadGlobals.photoPaths.add(photoPath);
        }

        if (UploadGlobals.photoPaths != null && UploadGlobals.photoPaths.size() > 0) {

            showUploadPanel();
            refreshPhotoSlots();

        } else {

            // If the camera was opened by the shortcut and no photo exists, the page closes
            // instead of showing the menu.
            if (gotoDeepPage == 1) {

                gotoDeepPage = 0;
                goBack();
            } else {

                showChooseMenu();
            }
        }
    }

    /**
     * Always consumes the back key. On the panel it asks for confirmation; in the menu it closes
     * the menu or leaves, following the same rule as cancel.
     */
    @Override
    public boolean onBackPressed() {
        if (pageMode == 0) {
            confirmCancelUpload();
        } else {
            if (choosePending) {
                pendingAction = 0;
                hideChooseMenu();
            } else {
                PoiUploadModel.getInstance().reset();
                getTask().goBack();
            }
        }
        return true;
    }

    /**
     * Shows one slot more than there are photos, up to six, and fills the filled ones. Example:
     * with 2 photos, slots 0 to 2 are visible and 3 to 5 are invisible, slots 0 and 1 load their
     * images, and slot 2 gets the add icon with its label hidden. Finish is enabled only when
     * there is at least one photo.
     */
    private void refreshPhotoSlots() {
        int index = 0;

        for (index = 0; index < 6; index++) {
            if (index <= UploadGlobals.photoPaths.size()) {
                holders.valueAt(index).container.setVisibility(View.VISIBLE);
                holders.valueAt(index).categoryText.setVisibility(View.VISIBLE);
            } else {
                holders.valueAt(index).container.setVisibility(View.INVISIBLE);
            }
        }

        index = 0;
        for (String path : UploadGlobals.photoPaths) {
            holders.valueAt(index).image.loadLocalImage(path);
            holders.valueAt(index++).hasPhoto = true;
        }

        finishButton.setEnabled(index > 0);

        if (index < 6) {
            holders.valueAt(index).image.setImage(R.drawable.uploadpic_addphoto_default);
            holders.valueAt(index).categoryText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes one photo, shrinks it and saves a thumbnail in PathConfig.thumbDir under the same
     * file name, then adds that path to UploadGlobals.thumbPaths. It returns null and shows a
     * toast (MToast, which shows it on the main thread) on a null path, a missing file, an
     * undecodable image, an aspect ratio beyond 2:1 or any exception. startUpload calls it on the
     * AsyncTask background thread.
     */
    private Bitmap compressPhoto(String path) {
        Bitmap bitmap = null;

        String mImagePath = path;
        if (mImagePath == null) {
            MToast.show(getActivity(), R.string.load_fail);
            return bitmap;
        }

        File file = new File(mImagePath);
        if (!file.exists()) {
            MToast.show(getActivity(), R.string.load_fail);
            return bitmap;
        }

        InputStream is = null;

        try {
            is = new FileInputStream(file);
            // The file size in KB is taken from available() on a newly opened stream and drives
            // both the sampling and the scaling below.
            int sizeKB = is.available() / 1024;
            is.close();

            BitmapFactory.Options options = new BitmapFactory.Options();

            if (sizeKB >= 50) {
                // Example: an 800 KB file gives 800/50 = 16, and sqrt(16) = 4, so the decoder
                // keeps every fourth pixel per side. A 120 KB file gives 2, sqrt about 1.41, cast
                // to 1. Files under 50 KB are decoded at full size and not scaled.
                options.inSampleSize = (int)Math.sqrt(sizeKB / 50);
            }

            bitmap = BitmapFactory.decodeFile(mImagePath, options);

            if (bitmap == null) {
                MToast.show(getActivity(), R.string.please_modify_picture);
                return bitmap;
            }

            if (sizeKB >= 50) {
                // Only files of 50 KB or more go through ImageUtils.scaleBitmap with 600.
                bitmap = ImageUtils.scaleBitmap(bitmap, 600);
            }

            // Example: a 1000x400 bitmap fails because 400*2 = 800 is less than 1000, while
            // 1000x600 passes both checks.
            if (bitmap != null &&
                    bitmap.getWidth() * 2 >= bitmap.getHeight() &&
                    bitmap.getHeight() * 2 >= bitmap.getWidth()) {
                String filePath = ImageUtils.saveBitmap(bitmap,
                        PathConfig.thumbDir, file.getName());
                if (TextUtils.isEmpty(filePath)) {
                    MToast.show(getActivity(), R.string.load_fail);
                    bitmap = null;
                } else {
                    UploadGlobals.thumbPaths.add(filePath);
                }

            } else {
                MToast.show(getActivity(), R.string.please_modify_picture);
                bitmap = null;
            }

        } catch (Exception e) {
            MToast.show(getActivity(), R.string.load_fail);
            bitmap = null;
            return bitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logException(UploadPicFragment.class.getSimpleName(), "exception", e);
                }
            }
        }

        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes an upload that was waiting for login. When no token is stored, login was
        // requested and an account is now present, it takes that account's token. It restarts the
        // upload unless the earlier failure was a rejected token, and it clears both flags either
        // way.
        if (TextUtils.isEmpty(UploadGlobals.bduss)) {
            if (needLogin && UserAccount.getInstance()
                    .isLogin()) {
                UploadGlobals.bduss = UserAccount.getInstance()
                        .getBduss();
                if (!tokenExpired) {
                    startUpload();
                }
                tokenExpired = false;
                needLogin = false;
            }
        }

        // Fills a missing user id from the logged-in account, whichever path led here.
        if (TextUtils.isEmpty(UploadGlobals.bduid) && UserAccount.getInstance()
                .isLogin()) {
            UploadGlobals.bduid = UserAccount.getInstance()
                    .getUid();
        }

        if (isNavigateBack()) {
            Bundle bundle = this.getBackwardArguments();
            // The comment page returns the rating it may have changed. It is applied here because
            // onCreate reads only the comment and mode from the backward arguments.
            if (bundle != null && bundle.containsKey("rating_num")) {

                rating = bundle.getInt("rating_num");
                ratingBar.setRating(rating);
                ratingText.setVisibility(View.VISIBLE);
                ratingText.setText(RatingTextUtil.getRatingText(rating));
            }
        }

        refreshCategoryLabels();
    }

    /**
     * Writes the name of the i-th category from UploadGlobals.getCategories into the label of the
     * i-th slot in sorted id order, skipping null names.
     */
    private void refreshCategoryLabels() {
        ArrayList<CategoryModel> list = UploadGlobals.getCategories();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String category = list.get(i).getName();
                if (category != null) {
                    PhotoHolder holder = holders.valueAt(i);
                    if (holder != null) {
                        TextView textView = holder.categoryText;
                        if (textView != null) {
                            textView.setText(category);
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        }
    }

    // start upload operations
    private void startUpload() {
        // The counters restart at 0 each round, including a retry. A retry then counts only the
        // thumbnails still left in UploadGlobals.thumbPaths.
        uploadSuccessNum = 0;
        uploadFailNum = 0;
        Logger.d(TAG, "goupload!");
        // Does nothing if the fragment is detached, since dialogs and resources below need the
        // activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        ImageUtils.clearTempFiles(getActivity());

        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
            // Resetting the click guard lets the user tap finish again at once after reconnecting.
            ClickGuard.reset();
            return;
        }
        if (!UserAccount.getInstance()
                .isLogin()) {
            // needLogin is set in gotoLogin, so onResume restarts this method after a successful
            // login.
            gotoLogin();
            return;
        }

        // A retry reuses the dialog views from the last showLoadingDialog and hides the retry
        // button. It sets the round size to the remaining thumbnails and skips compression.
        if (retryUpload) {
            thumbPathsSize = UploadGlobals.thumbPaths.size();
            dividerView.setVisibility(View.GONE);
            dialogUpload.setVisibility(View.GONE);
            dialogTitle.setText(String.format(getString(R.string.upload_count), uploadSuccessNum, thumbPathsSize));
            dialogContent.setText(getString(R.string.uploading));
            checkLoginAndFetch();
        } else {
            showUploadButton = false;
            showLoadingDialog(
                    String.format(getString(R.string.upload_count), uploadSuccessNum,
                            UploadGlobals.photoPaths.size()),
                    getString(R.string.uploading));

            // Compression runs on a background thread. onPostExecute runs on the main thread and
            // continues only if at least one thumbnail was produced; failed photos have already
            // shown their own toast in compressPhoto.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    // 压缩单张图片缩略图
                    UploadGlobals.thumbPaths = new ArrayList<>();
                    for (String path : UploadGlobals.photoPaths) {
                        compressPhoto(path);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // 上传缩略图之前判断有没有登录
                    thumbPathsSize = UploadGlobals.thumbPaths.size();
                    if (thumbPathsSize == 0) {
                        dismissLoadingDialog();
                        return;
                    }
                    checkLoginAndFetch();
                }
            }.execute();
        }
    }

    /**
     * Marks that a login is pending and starts the login activity; onResume acts on the flag when
     * the page comes back.
     */
    private void gotoLogin() {
        needLogin = true;
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Cancels any shop-info request still held in shopInfoAction before a fresh entry starts.
     */
    private void initRequests() {
        cancelShopInfoRequest();
        clearState();
    }

    /**
     * Forwards the error number and API path to reportUserHabit; errMsg is not passed on.
     */
    private void reportUploadError(String errorNo, String openApiPath, String errMsg) {
        reportUserHabit(errorNo, openApiPath);
    }

    private void showLoadingDialog(String title, String content) {
        // The dialog object is reused while it exists, but a new content view is inflated each
        // time and the field references are rebound to it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog(getActivity()) {
            };
        }

        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_upload_loading, null);
        dialogTitle = (TextView)dialogView.findViewById(R.id.tv_title);
        dialogContent = (TextView)dialogView.findViewById(R.id.tv_content);
        dialogCancel = (TextView)dialogView.findViewById(R.id.tv_cancel);
        dialogUpload = (TextView)dialogView.findViewById(R.id.tv_upload);
        dividerView = dialogView.findViewById(R.id.divier2);
        if (showUploadButton) {
            dividerView.setVisibility(View.VISIBLE);
            dialogUpload.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            dialogUpload.setVisibility(View.GONE);
        }

        loadingDialog.setCancelable(true);
        loadingDialog.setView(dialogView);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            dialogContent.setVisibility(View.GONE);
        } else {
            dialogContent.setVisibility(View.VISIBLE);
            dialogContent.setText(content);
        }

        // Both the cancel button and a back-key cancel close the dialog. Replies still in flight
        // can arrive afterwards and write to the views of the closed dialog.
        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissLoadingDialog();
                clearState();
            }
        });

        // The retry button sets retryUpload before calling startUpload, so only the thumbnails
        // that failed are sent again.
        dialogUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                retryUpload = true;
                showUploadButton = false;
                startUpload();
            }
        });

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dismissLoadingDialog();
                clearState();
            }
        });

        // show is skipped when the dialog is already up, so the same dialog can be refilled and
        // kept on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Always set to null, so the next showLoadingDialog builds a new dialog.
        loadingDialog = null;
    }

    /**
     * Builds and dispatches one UploadPicAction for a thumbnail, with the shop, rating, comment
     * (only if not blank), map position, both tokens, device and product fields, and
     * uploadCallback as listener. The category at the same index supplies up to three tags. It
     * closes the dialog with a toast if external storage is not mounted, the thumbnail file is
     * gone or any step throws.
     */
    private void uploadPhoto(String thumbPath, int index) {
        Logger.log("tag", "path=" + thumbPath);
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
                dismissLoadingDialog();
                MToast.show(getActivity(), R.string.check_SDcard);
                return;
            }
            File thumbFile = new File(thumbPath);
            if (!thumbFile.exists()) {
                dismissLoadingDialog();
                MToast.show(getActivity(), R.string.load_fail);
                return;
            }

            clearState();

            Logger.d(TAG, "goUploadPicture!");
            // The field holds only the most recent action; each thumbnail gets its own action
            // object.
            uploadAction = new UploadPicAction();
            uploadAction.setShopId(UploadGlobals.shopId);
            uploadAction.setRating(rating);
            String ratingText = commentEdit.getText().toString();
            if (!ImageUtils.isBlank(ratingText)) { // 判断评价是否为空
                uploadAction.setContent(ratingText);
            }
            uploadAction.setPlaceType(UploadGlobals.placeType);
            uploadAction.setPositionX((float)UploadGlobals.positionX);
            uploadAction.setPositionY((float)UploadGlobals.positionY);
            uploadAction.setFilePath(thumbFile.getAbsolutePath());
            uploadAction.setBduss(UploadGlobals.bduss);
            uploadAction.setBduid(UploadGlobals.bduid);
            uploadAction.setCuid(UploadGlobals.cuid);
            uploadAction.setSysDeviceName(UploadGlobals.sysDeviceName);
            uploadAction.setSysDeviceSystem(UploadGlobals.sysDeviceSystem);
            uploadAction.setSysDeviceVersion(UploadGlobals.sysDeviceVersion);
            uploadAction.setSysProductName(UploadGlobals.sysProductName);
            uploadAction.setSysProductVersion(UploadGlobals.sysProductVersion);
            uploadAction.setListener(uploadCallback);
            uploadAction.setFilePath(thumbFile.getAbsolutePath());

            CategoryModel item = UploadGlobals.getCategory(index);
            if (item != null) {
                uploadAction.setTags(item.getFirstTag(), item.getSecondTag(), item.getThirdTag());
            }
            RequestDispatcher.dispatch(uploadAction);
        } catch (Exception e) {
            dismissLoadingDialog();
            MToast.show(getActivity(), R.string.load_fail);
            return;
        }
    }

    private void clearState() {
    }

    private void submitPhotos() {
        // The shop info is cached after its first successful fetch, so later rounds such as
        // retries upload at once. Otherwise the uploads start from shopInfoCallback after the
        // fetch.
        if (shopInfoModel != null) {
            Logger.d(TAG, "mThumPathsSize=" + thumbPathsSize);
            int index = 0;
            for (String path : UploadGlobals.thumbPaths) {
                uploadPhoto(path, index++);
            }
        } else {
            // 首先获取shopinfo
            cancelShopInfoRequest();
            Logger.d(TAG, "goGetShopInfo!");
            shopInfoAction = new ShopInfoAction();
            shopInfoAction.setShopId(UploadGlobals.shopId);
            shopInfoAction.setListener(shopInfoCallback);
            RequestDispatcher.dispatch(shopInfoAction);
        }
    }

    private void cancelShopInfoRequest() {
        if (shopInfoAction != null) {
            shopInfoAction.cancel();
        }
    }

    /**
     * Without a logged-in account it opens the login page and closes the dialog. Otherwise it
     * fills a missing user id and moves on to submitPhotos.
     */
    public void checkLoginAndFetch() {
        if (!UserAccount.getInstance()
                .isLogin()) {
            gotoLogin();
            dismissLoadingDialog();
        } else {
            if (TextUtils.isEmpty(UploadGlobals.bduid)) {
                UploadGlobals.bduid = UserAccount.getInstance()
                        .getUid();
            }
            submitPhotos();
        }
    }

    /**
     * Fills the reusable UserHabitAction with the user id ("0" when none is stored), the POI id
     * and category from the cached shop info ("0" before it is fetched), the error number and the
     * shortened API name, then dispatches it.
     */
    private void reportUserHabit(String errorNo, String openApiPath) {
        UserHabitAction action = (UserHabitAction)ActionManager.getAction(ApiPaths.USER_HABIT[0]);
        if (TextUtils.isEmpty(UploadGlobals.bduid)) {
            action.setUid("0");
        } else {
            action.setUid(UploadGlobals.bduid);
        }
        action.setSource("0");
        if (shopInfoModel == null) {
            action.setCategory("0");
            action.setPoiId("0");
        } else {
            action.setPoiId(shopInfoModel.poiId);
            if (shopType == 3) {
                action.setCategory("150");
            } else if (shopType == 4) {
                action.setCategory("153");
            } else {
                action.setCategory(shopInfoModel.category);
            }
        }
        action.setErrorNo(errorNo);
        action.setApiName(formatApiPath(openApiPath));
        action.setEventName("mapUploadFailed");
        action.setSource(UploadGlobals.source);
        RequestDispatcher.dispatch(action);
    }

    /**
     * Strips "v1/" and then every remaining slash; for example "v1/pic/upload" becomes
     * "picupload".
     */
    private String formatApiPath(String apipath) {
        return apipath.replace("v1/", "").replace("/", "");
    }

    /**
     * View bundle for one slot. hasPhoto decides in onClick whether a tap edits the photo or opens
     * the choose menu, and refreshPhotoSlots sets it to true for every filled slot.
     */
    private class PhotoHolder {
        public AsyncImageView image;
        public boolean hasPhoto;
        public TextView categoryText;
        public FrameLayout container;

        public PhotoHolder(AsyncImageView image, boolean hasPhoto, FrameLayout container, TextView categoryText) {
            this.image = image;
            this.hasPhoto = hasPhoto;
            this.categoryText = categoryText;
            this.container = container;
        }
    }

    /**
     * Static, so one timestamp is shared by every instance of the page.
     */
    public static class ClickGuard {

        private static long lastClickTime = 0;
        public static void reset() {
            lastClickTime = 0;
        }

        /**
         * Example: a tap accepted at 10,000 ms makes a tap at 11,500 ms a repeat, and
         * lastClickTime stays 10,000. A tap at 13,500 ms is accepted and becomes the new
         * reference. A difference of 0 or less counts as a fresh tap.
         */
        public static boolean isRepeatClick() {
            long lastClickCurrentTime = System.currentTimeMillis();
            long timeD = lastClickCurrentTime - lastClickTime;
            if (0 < timeD && timeD < 3000) {
                return true;
            } else {
                lastClickTime = lastClickCurrentTime;
                return false;
            }
        }
    }

    /**
     * Tells the page framework to apply its own orientation, which getDefaultRequestedOrientation
     * fixes to portrait.
     */
    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
