/*
 * Inflates a top bar with a back text button and a delete image button, and passes clicks on each
 * to a listener the caller supplies, logging a statistics event first. The back button's
 * background turns the touch color on press and returns to the default color on release or cancel.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;

/**
 * 带“返回”按钮的导航栏
 */
public class GoBackTopbar extends RelativeLayout implements View.OnClickListener {

    /**
     * inflate with this as the parent attaches the layout and returns this view itself, so
     * findViewById searches its children.
     */
    private View topbarView = null;
    private TextView backButton;
    private ImageView deleteButton;

    private OnClickListener backListener;
    private OnClickListener deleteListener;

    /**
     * The other two constructors chain to this one, so initViews runs once for every construction
     * path.
     */
    public GoBackTopbar(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GoBackTopbar(Context context) {
        this(context, null);
    }

    public GoBackTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        topbarView = LayoutInflater.from(getContext()).inflate(R.layout.common_topbar_goback, this);
        backButton = (TextView) (topbarView.findViewById(R.id.common_go_back_bar_left_back));
        backButton.setOnClickListener(this);
        // Returning false leaves the event unconsumed, so the normal click still reaches onClick.
        backButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(AppContext.getInstance().getResources()
                                .getColor(R.color.go_back_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(AppContext.getInstance().getResources()
                                .getColor(R.color.go_back_default));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setBackgroundColor(AppContext.getInstance().getResources()
                                .getColor(R.color.go_back_default));
                        break;
                }
                return false;
            }
        });
        deleteButton = (ImageView) (topbarView.findViewById(R.id.common_go_back_bar_right_delete));
        deleteButton.setOnClickListener(this);
    }

    /**
     * While the listener is null, back clicks neither log nor call anything.
     */
    public void setBackListener(View.OnClickListener l) {
        this.backListener = l;
    }

    public void setDeleteListener(View.OnClickListener l) {
        this.deleteListener = l;
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by view id; a click with no listener registered is not
        // logged.
        switch (view.getId()) {
            case R.id.common_go_back_bar_left_back:
                if (backListener != null) {
                    StatisticsManager.getInstance().log("openapi_back");
                    backListener.onClick(view);
                }
                break;
            case R.id.common_go_back_bar_right_delete:
                if (deleteListener != null) {
                    StatisticsManager.getInstance().log("openapi_close");
                    deleteListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }
}
