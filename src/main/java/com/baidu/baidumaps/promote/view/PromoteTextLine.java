/*
 * Inflates the promote_textline layout and sets its title to the text given at construction; each
 * call returns a new view that is not attached to any parent.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class PromoteTextLine {

    private String _text = "";

	public PromoteTextLine(String _text) {
		super();
		this._text = _text;
	}

	public View createView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.promote_textline, null);
		
        //设置标题
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(_text);
        
		return contentView;
	}

}
