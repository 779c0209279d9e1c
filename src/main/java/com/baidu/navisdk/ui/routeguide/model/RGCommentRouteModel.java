/*
 * Keeps the route comment the user is composing in one shared instance, so dialogs that come and
 * go see the same text, contact and ticks. When the comment is sent, setTypeFlagByVomitSlot turns
 * the ticks into a comma-separated code list. uploadCommentRoute then copies the text, the contact
 * and that list into request parameters and posts them from a new thread, where the registered
 * callback is told of success or failure. clearCommentRouteContent empties the comment and ticks
 * but leaves the walking-offer flags and the callback.
 */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.navisdk.util.http.NaviFeedbackServer;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the route comment page (text, contact, ticked problems) and of the end-of-navigation
 * walking offer, kept across dialogs until cleared.
 */
public class RGCommentRouteModel {

    /**
     * These methods are called on the upload thread, not the main thread, so UI work must be
     * posted back.
     */
    public interface UploadCommentRouteCallback {
        void onUploadCommentRouteSuccess();

        void onUploadCommentRouteFail(Exception exception);
    }

    private static final RGCommentRouteModel sInstance = new RGCommentRouteModel();

    private UploadCommentRouteCallback mUploadCommentRouteCallback;
    private String mCommentInputView;
    private String mContactWayInputView;
    /**
     * Comma-separated tick codes as built by setTypeFlagByVomitSlot, or null until built.
     */
    private String mTypeFlag;
    /**
     * These three flags are only stored and returned here, and no method in this class reads them.
     */
    private boolean mIsArrived;
    private boolean mRealStartWalkNavi;
    private boolean mHasSetWalkNavi;

    /**
     * The twelve ticks, which setTypeFlagByVomitSlot numbers 1 to 12 in this order.
     */
    private boolean mCbRpDetour;
    private boolean mCbRpCongestion;
    private boolean mCbRpTraffic;
    private boolean mCbRpHighway;
    private boolean mCbRpRoadBad;
    private boolean mCbRpRoadComplex;
    private boolean mCbRpDataError;
    private boolean mCbVgTimeBad;
    private boolean mCbVgContentBad;
    private boolean mCbVgContentError;
    private boolean mCbVgTooMuch;
    private boolean mCbVgSoundUgly;

    /**
     * A single instance, created eagerly and shared by every caller.
     */
    public static RGCommentRouteModel getInstance() {
        return sInstance;
    }

    /**
     * Rebuilds the type flag from the ticked rows: their codes joined by commas, or "" when none.
     */
    public void setTypeFlagByVomitSlot() {
        // The array order fixes the codes, so reordering it changes what is sent; for example,
        // ticking the first, fourth and last gives "1,4,12".
        boolean[] ticks = {mCbRpDetour, mCbRpCongestion, mCbRpTraffic, mCbRpHighway, mCbRpRoadBad,
                mCbRpRoadComplex, mCbRpDataError, mCbVgTimeBad, mCbVgContentBad, mCbVgContentError,
                mCbVgTooMuch, mCbVgSoundUgly};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ticks.length; i++) {
            if (ticks[i]) {
                // A comma goes only between codes, so there is no leading or trailing comma.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(i + 1);
            }
        }
        mTypeFlag = sb.toString();
    }

    public String getTypeFlag() {
        return mTypeFlag;
    }

    public void clearCommentRouteContent() {
        mCommentInputView = null;
        mContactWayInputView = null;
        // The flag becomes null rather than "" after clearing; setTypeFlagByVomitSlot gives ""
        // when nothing is ticked.
        mTypeFlag = null;
        mCbRpDetour = mCbRpCongestion = mCbRpTraffic = mCbRpHighway = false;
        mCbRpRoadBad = mCbRpRoadComplex = mCbRpDataError = false;
        mCbVgTimeBad = mCbVgContentBad = mCbVgContentError = mCbVgTooMuch = mCbVgSoundUgly = false;
    }

    /**
     * Sends the comment on a worker thread; the callback hears the result there.
     */
    public void uploadCommentRoute() {
        // The parameters are copied on the calling thread before the thread starts, so edits or
        // clearing after this call do not change what is sent. The type is sent as stored, so call
        // setTypeFlagByVomitSlot first.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", mTypeFlag);
        params.put("content", mCommentInputView == null ? "" : mCommentInputView);
        params.put("contact", mContactWayInputView == null ? "" : mContactWayInputView);
        new Thread() {
            @Override
            public void run() {
                // The callback is read once, when the thread runs, so whichever callback is set at
                // that moment hears the outcome.
                UploadCommentRouteCallback callback = mUploadCommentRouteCallback;
                try {
                    NaviFeedbackServer.submit(params);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onUploadCommentRouteFail(e);
                    }
                    // Any exception from submit goes to the failure callback, and success is then
                    // not reported.
                    return;
                }
                if (callback != null) {
                    callback.onUploadCommentRouteSuccess();
                }
            }
        }.start();
    }

    /**
     * The upload thread reads this when it runs, so set it before uploading to hear the result.
     */
    public void setmUploadCommentRouteCallback(UploadCommentRouteCallback callback) {
        mUploadCommentRouteCallback = callback;
    }

    public String getmCommentInputView() {
        return mCommentInputView;
    }

    public void setmCommentInputView(String text) {
        mCommentInputView = text;
    }

    public String getmContactWayInputView() {
        return mContactWayInputView;
    }

    public void setmContactWayInputView(String text) {
        mContactWayInputView = text;
    }

    public boolean getIs_arrived() {
        return mIsArrived;
    }

    public void setIs_arrived(boolean arrived) {
        mIsArrived = arrived;
    }

    public boolean getRealStartWalkNavi() {
        return mRealStartWalkNavi;
    }

    public void setRealStartWalkNavi(boolean start) {
        mRealStartWalkNavi = start;
    }

    public boolean getHasSetWalkNavi() {
        return mHasSetWalkNavi;
    }

    public void setHasSetWalkNavi(boolean set) {
        mHasSetWalkNavi = set;
    }

    public boolean getmCbRpDetour() {
        return mCbRpDetour;
    }

    public void setmCbRpDetour(boolean b) {
        mCbRpDetour = b;
    }

    public boolean getmCbRpCongestion() {
        return mCbRpCongestion;
    }

    public void setmCbRpCongestion(boolean b) {
        mCbRpCongestion = b;
    }

    public boolean getmCbRpTraffic() {
        return mCbRpTraffic;
    }

    public void setmCbRpTraffic(boolean b) {
        mCbRpTraffic = b;
    }

    public boolean getmCbRpHighway() {
        return mCbRpHighway;
    }

    public void setmCbRpHighway(boolean b) {
        mCbRpHighway = b;
    }

    public boolean getmCbRpRoadBad() {
        return mCbRpRoadBad;
    }

    public void setmCbRpRoadBad(boolean b) {
        mCbRpRoadBad = b;
    }

    public boolean getmCbRpRoadComplex() {
        return mCbRpRoadComplex;
    }

    public void setmCbRpRoadComplex(boolean b) {
        mCbRpRoadComplex = b;
    }

    public boolean getmCbRpDataError() {
        return mCbRpDataError;
    }

    public void setmCbRpDataError(boolean b) {
        mCbRpDataError = b;
    }

    public boolean getmCbVgTimeBad() {
        return mCbVgTimeBad;
    }

    public void setmCbVgTimeBad(boolean b) {
        mCbVgTimeBad = b;
    }

    public boolean getmCbVgContentBad() {
        return mCbVgContentBad;
    }

    public void setmCbVgContentBad(boolean b) {
        mCbVgContentBad = b;
    }

    public boolean getmCbVgContentError() {
        return mCbVgContentError;
    }

    public void setmCbVgContentError(boolean b) {
        mCbVgContentError = b;
    }

    public boolean getmCbVgTooMuch() {
        return mCbVgTooMuch;
    }

    public void setmCbVgTooMuch(boolean b) {
        mCbVgTooMuch = b;
    }

    public boolean getmCbVgSoundUgly() {
        return mCbVgSoundUgly;
    }

    public void setmCbVgSoundUgly(boolean b) {
        mCbVgSoundUgly = b;
    }
}
