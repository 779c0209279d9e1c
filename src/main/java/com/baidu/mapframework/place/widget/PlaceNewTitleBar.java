/*
 * Top bar for a place detail view with back, favourite and share buttons. The bar's own
 * PlaceBottomBarController does the favourite and share work: setPoiDetailInfo gives it the place
 * and installs mActionCallBack, through which a finished favourite sync refreshes the button. The
 * controller is registered with SearchResolver while the view is attached, and detaching also asks
 * FavoriteSyncHelper to sync POI favourites. On a button tap, the controller action runs first and
 * then an optional PlaceNewTitleBarListener is notified.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;

public class PlaceNewTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView mBackBtn = null;
    private TextView mTitle = null;
    private ImageView mFavView = null;
    private TextView mFavText = null;
    private LinearLayout mFavBtn = null;
    private LinearLayout mShareBtn = null;
    private PlaceNewTitleBarListener mListener = null;
    private PlaceBottomBarController mController = new PlaceBottomBarController();

    public PlaceNewTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public PlaceNewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_titlebar_top,
                this, true);

        mBackBtn = (ImageView) findViewById(R.id.iv_titlebar_left_back);
        mBackBtn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_topbar_middle_detail);
        mFavView = (ImageView) findViewById(R.id.iv_titlebar_fav);
        mFavText = (TextView) findViewById(R.id.tv_titlebar_fav);
        mFavBtn = (LinearLayout) findViewById(R.id.ll_titlebar_fav);
        mFavBtn.setOnClickListener(this);
        mShareBtn = (LinearLayout) findViewById(R.id.ll_titlebar_share);
        mShareBtn.setOnClickListener(this);
    }

    public void setFavVisibility(int visibility) {
        mFavBtn.setVisibility(visibility);
    }

    public void setShareVisibility(int visibility) {
        mShareBtn.setVisibility(visibility);
    }

    /**
     * Replaces this bar as the favourite button's click listener, so onClick no longer calls doFav
     * or onFavBtnClick for it. setOnShareListener does the same for the share button.
     */
    public void setOnFavListener(View.OnClickListener listener) {
        mFavBtn.setOnClickListener(listener);
    }

    public void setOnShareListener(View.OnClickListener listener) {
        mShareBtn.setOnClickListener(listener);
    }

    /**
     * Both overloads set the callback and redraw the favourite button at once, so the initial look
     * matches isHaveFav before any sync finishes.
     */
    public void setPoiDetailInfo(PoiDetailInfo info, String qid) {
        mController.init(info, qid);
        mController.setCallback(mActionCallBack);
        updateFavorButton();
    }

    public void setPoiDetailInfo(PoiDetailInfo info) {
        mController.init(info);
        mController.setCallback(mActionCallBack);
        updateFavorButton();
    }

    public void isFromComponent(boolean isFromComponent) {
        mController.isFromComponent(isFromComponent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unRegSearchModel in onDetachedFromWindow, so the controller stays registered
        // only while the bar is attached.
        SearchResolver.getInstance().regSearchModel(mController);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every detach requests a POI favourite sync, whether or not the favourite state changed
        // in this bar.
        FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.FavoriteType.POI);
        SearchResolver.getInstance().unRegSearchModel(mController);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_titlebar_left_back:
                if (null != mListener) {
                    mListener.onBackBtnClick();
                }
                break;
            case R.id.ll_titlebar_fav:
                // The controller action runs before the listener is notified, and it runs even
                // when no listener is set.
                mController.doFav();
                if (null != mListener) {
                    mListener.onFavBtnClick();
                }
                break;
            case R.id.ll_titlebar_share:
                mController.share();
                if (null != mListener) {
                    mListener.onShareBtnClick();
                }
                break;
        }
    }

    /**
     * The look depends only on isHaveFav. onClick does not call this method directly, so after a
     * tap the button changes when the controller reports through onFavSyncDone.
     */
    private void updateFavorButton() {
        boolean fav = mController.isHaveFav();
        if (fav) {
            mFavText.setTextColor(Color.parseColor("#ff5026"));
            mFavView.setImageResource(R.drawable.icon_fav_place_selected);
        } else {
            mFavText.setTextColor(Color.parseColor("#57595a"));
            mFavView.setImageResource(R.drawable.icon_fav_place);
        }
    }

    /**
     * A null or empty message skips the toast but still refreshes the button; a null getContext
     * also skips the toast. The toast uses the application context.
     */
    private IPlaceBottomBarCallback mActionCallBack = new IPlaceBottomBarCallback() {

        @Override
        public void onFavSyncDone(String msg) {
            if (!TextUtils.isEmpty(msg) && getContext() != null) {
                MToast.show(getContext().getApplicationContext(), msg);
            }
            updateFavorButton();
        }
    };

    /**
     * Passes the request code, result code and intent to the controller unchanged.
     */
    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        if (null != mController) {
            mController.handleSinaCallback(requestCode,resultCode,data);
        }
    }

    public void setListener(PlaceNewTitleBarListener listener) {
        mListener = listener;
    }

    public interface PlaceNewTitleBarListener {
        public void onBackBtnClick();

        public void onFavBtnClick();

        public void onShareBtnClick();
    }
}
