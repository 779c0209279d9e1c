/*
 * Shows an app's icon in a layout that holds a full-size ImageView. loadPackIcon cancels any
 * pending load and blanks the image, then checks the shared bitmap cache under a key derived from
 * the ResolveInfo. On a hit it shows the cached bitmap; on a miss it starts a LoadIconTask with
 * this view as listener. onIconLoaded caches bitmap-backed results and displays them.
 * loadStartTime acts as a live-load marker: cancelLoad resets it so late results are ignored.
 */
package com.baidu.baidumaps.share.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mapframework.util.cache.BitmapCacheFactory;

public class PackIconLoadImageView extends RelativeLayout implements LoadIconTask.OnIconLoadedListener {

    protected ImageView iconView;
    protected ProgressBar progressBar;
    protected LoadIconTask loadTask;

    private boolean loading = false;
    private int loadingDrawableRes = 0;
    private Context context;
    private String iconCacheKey = null;
    private long loadStartTime = 0;

    public PackIconLoadImageView(Context context) {
        this(context, null);
    }

    public PackIconLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackIconLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Clears existing children so that rebuilding does not stack a second ImageView.
        removeAllViews();
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iconView, lp);

        // The spinner is built only for a nonzero resource; otherwise progressBar stays null,
        // which showProgress and hideProgress both check.
        if (loadingDrawableRes != 0) {
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(loadingDrawableRes));
            lp1.addRule(CENTER_IN_PARENT, 1);
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            addView(progressBar, lp1);
        }
    }

    public void loadPackIcon(ResolveInfo resolveInfo, PackageManager packageManager) {
        // Cancelling first detaches the previous task, so its icon cannot land on top of this
        // request's icon. Resource 0 leaves the view blank, including when either argument is
        // null.
        cancelLoad();
        iconView.setImageResource(0);
        if (resolveInfo == null || packageManager == null) {
            return;
        }
        // The key is kept in a field so onIconLoaded caches under the key of the request that
        // started the load; a hashCode of 12345 gives "load_icon:12345".
        iconCacheKey = buildCacheKey(resolveInfo);
        Bitmap bitmap = BitmapCacheFactory.getCache().get(iconCacheKey);
        if (bitmap == null) {
            startLoad(resolveInfo, packageManager);
        } else {
            iconView.setImageBitmap(bitmap);
        }
    }

    private String buildCacheKey(ResolveInfo resolveInfo) {
        return "load_icon:" + resolveInfo.hashCode();
    }

    public void setIconDrawable(Drawable drawable) {
        cancelLoad();
        iconView.setImageDrawable(drawable);
    }

    public void cancelLoad() {
        loadStartTime = 0;
        hideProgress();
        if (loadTask != null) {
            loadTask.detachListener();
            // The listener is detached before cancelling, so onIconLoaded is not called even if
            // the task still delivers a result.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    protected void startLoad(ResolveInfo resolveInfo, PackageManager packageManager) {
        showProgress();
        // A nonzero timestamp marks this load as live for the check in onIconLoaded.
        loadStartTime = System.currentTimeMillis();
        loadTask = new LoadIconTask(resolveInfo, packageManager, this);
        try {
            loadTask.execute();
        } catch (Exception e) {

        }
    }

    protected void showProgress() {
        // The flag is kept so initViews can give a newly built spinner the matching visibility.
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIconLoaded(Drawable drawable) {
        // A zero start time means the load was cancelled; ignore late results.
        if (loadStartTime == 0) {
            return;
        }
        hideProgress();
        if (drawable != null) {
            // Only BitmapDrawable results are cached, because the cache stores Bitmaps. Other
            // drawable types are shown but are loaded again on the next request.
            if (!TextUtils.isEmpty(iconCacheKey) && drawable instanceof BitmapDrawable) {
                BitmapCacheFactory.getCache().put(iconCacheKey, ((BitmapDrawable) drawable).getBitmap());
            }
            if (iconView != null) {
                iconView.setImageDrawable(drawable);
            }
        } else {
            if (iconView != null) {
                iconView.setImageResource(0);
            }
        }
    }
}
