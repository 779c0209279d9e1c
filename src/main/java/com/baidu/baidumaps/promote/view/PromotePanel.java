/*
 * Inflates a promote_panel view with a title and an optional badge icon chosen by IconMode.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class PromotePanel {

    private String _text = "";
    /**
     * Defaults to NONE, which hides the icon; setIconMode must run before createView to take
     * effect.
     */
    private IconMode iconMode = IconMode.NONE;
    
    // 图标模式
    public enum IconMode{
    	NONE, ICON_HOT, ICON_NEW
    }

	public PromotePanel(String _text) {
		super();
		this._text = _text;
	}
	
    public void setIconMode(IconMode m) {
    	iconMode = m;
    }

	public View createView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.promote_panel, null);
        
        //设置标题
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(_text);
        
        //设置热点图标
        ImageView iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
        // ICON_HOT and ICON_NEW each set their own drawable; NONE, the only other value, falls to
        // default and removes the icon from the layout with GONE.
        switch (iconMode) {
		case ICON_HOT:
			iv_icon.setImageResource(R.drawable.icon_promote_hot);
			break;
			
		case ICON_NEW:
			iv_icon.setImageResource(R.drawable.icon_promote_new);
			break;
			
		default:
			iv_icon.setVisibility(View.GONE);
			break;
		}
        
        return contentView;
	}

}
