/*
 * One row of a map layer list, made of an icon, a label, a "new" badge and a checkable button, all
 * inflated into this RelativeLayout. The owner fills the row through the setters and must attach a
 * MapLayerModel before the button can change state or be clicked. Toggling the button hides the
 * badge and posts the model's show or hide event on the shared EventBus. A click also logs
 * statistics and posts the model's optional button event.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

public class ItemLayerLayout extends RelativeLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private ImageView mLayerIcon;
    private TextView mLayerText;
    private CompoundButton mLayerButton;
    private TextView mNewText;
    private MapLayerModel mModel;

    public ItemLayerLayout(Context context) {
        this(context, null);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends here, so the child views exist and the listeners are attached
        // before any setter runs.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_layer_layout, this);
        mLayerIcon = (ImageView) findViewById(R.id.iv_layer);
        mLayerText = (TextView) findViewById(R.id.tv_layer);
        mNewText = (TextView) findViewById(R.id.tv_new);
        mLayerButton = (CompoundButton) findViewById(R.id.cb_layer);
        mLayerButton.setOnCheckedChangeListener(this);
        mLayerButton.setOnClickListener(this);
    }

    //设置按钮的图标
    public void setLayerIcon(int i) {
        mLayerIcon.setImageResource(i);
    }

    //设置按钮的文本
    public void setLayerText(String i) {
        mLayerText.setText(i);
    }

    /**
     * CompoundButton reports only real changes, so setting a new value from code also posts a show
     * or hide event and hides the badge; mModel must already be set.
     */
    public void setLayerIsChecked(boolean isChecked) {
        mLayerButton.setChecked(isChecked);
    }

    public void setIsLayerNew(boolean isNew) {
        mNewText.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setMapLayerModel(MapLayerModel model) {
        mModel = model;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNewText.setVisibility(GONE);
        EventBus.getDefault().post(isChecked ? mModel.getShowEvent() : mModel.getHideEvent());
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the button when onClick runs, so isChecked is the new
        // state: cat is "open" for a layer just turned on.
        if (!TextUtils.isEmpty(mModel.getStaticsStr())) {
            ControlLogStatistics.getInstance().addArg("cat", mLayerButton.isChecked() ? "open" : "close");
            ControlLogStatistics.getInstance().addLog("BaseMapPG." + mModel.getStaticsStr());
        }
        if (mModel.getButtonEvent() != null) {
            // The model's event object is reused: its checked flag is overwritten on every click,
            // and then the same instance is posted.
            LayerButtonEvent event = mModel.getButtonEvent();
            event.setChecked(mLayerButton.isChecked());
            EventBus.getDefault().post(mModel.getButtonEvent());
        }
    }
}
