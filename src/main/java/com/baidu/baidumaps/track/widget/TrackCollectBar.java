/*
 * A bar view with two alternate panels: a start panel, whose track button switches between an idle
 * look and a recording look, and a stop panel. onFinishInflate looks up the child views, makes
 * this view the click handler for the three buttons and enters the idle look. After that, the
 * show*State methods swap panels and styling, and onClick forwards taps to a single
 * CollectListener. The recording flag set by the show methods decides whether a track-button tap
 * is reported as start or pause.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class TrackCollectBar extends RelativeLayout implements View.OnClickListener {
    private View startLayout;
    private ImageView trackIcon;
    private TextView trackText;
    private View markView;
    private TextView infoText;
    private View stopLayout;

    /**
     * Receives the taps; while it is null, onClick drops every click.
     */
    private CollectListener listener = null;

    /**
     * Set only by showIdleState and showRecordingState. showStopState leaves it as it was, so
     * going back to the start panel keeps the earlier start/pause meaning until a show method
     * resets it.
     */
    private boolean recording = false;

    public TrackCollectBar(Context context) {
        super(context);
    }

    public TrackCollectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CollectListener listener) {
        this.listener = listener;
    }

    /**
     * Usable only after inflation has filled infoText; before that the field is null.
     */
    public void setInfoText(String content) {
        infoText.setText(content);
    }

    public void showIdleState() {
        startLayout.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.GONE);

        recording = false;
        trackIcon.setImageResource(R.drawable.track_collect_start);
        trackText.setText("记录轨迹");
        trackText.setTextColor(Color.parseColor("#FFFFFF"));
        markView.setVisibility(View.GONE);
    }

    public void showRecordingState() {
        startLayout.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.GONE);

        recording = true;
        trackIcon.setImageResource(R.drawable.track_collect_running);
        trackText.setText("正在记录");
        trackText.setTextColor(Color.parseColor("#FF605D"));
        markView.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps the panels; the icon, text and mark keep whatever the last idle or recording call
     * set.
     */
    public void showStopState() {
        startLayout.setVisibility(View.GONE);
        stopLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                // One button with two meanings: it reports pause while recording is true and start
                // otherwise.
                case R.id.ll_track_collect:
                    if (recording) {
                        listener.onPauseClick();
                    } else {
                        listener.onStartClick();
                    }
                    break;

                case R.id.ll_footprint_collect:
                    listener.onFootprintClick();
                    break;

                case R.id.ll_stop:
                    listener.onStopClick();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup assumes the inflated layout holds that ID; a missing one leaves a null field
        // that later calls dereference.
        startLayout = findViewById(R.id.ll_start_layout);
        stopLayout = findViewById(R.id.rl_stop_layout);

        trackIcon = (ImageView) findViewById(R.id.iv_track);
        trackText = (TextView) findViewById(R.id.tv_track);
        markView = findViewById(R.id.tv_track_mark);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setText("");

        findViewById(R.id.ll_footprint_collect).setOnClickListener(this);
        findViewById(R.id.ll_track_collect).setOnClickListener(this);
        findViewById(R.id.ll_stop).setOnClickListener(this);

        // Starts the bar in the idle look, so recording begins false and the first track-button
        // tap reports start.
        showIdleState();
    }

    public interface CollectListener {
        void onStartClick();

        void onPauseClick();

        void onFootprintClick();

        void onStopClick();
    }
}
