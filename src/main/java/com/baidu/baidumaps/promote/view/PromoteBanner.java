/*
 * Inflates the promote_banner layout, loads its image from a URL and sets its caption; each
 * createView call returns a new view that is not attached to any parent.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.widget.AsyncImageView;

public class PromoteBanner {

    private String _imageUrl = null; // 图片地址
    private String _text = ""; 

    /**
     * Both values are fixed here and there are no setters, so a changed banner needs a new
     * instance.
     */
    public PromoteBanner(String ImageUrl, String text) {
		super();
		this._imageUrl = ImageUrl;
		this._text = text;
	}

	public View createView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.promote_banner, null);
		
        //设置图片
		AsyncImageView iv_img = (AsyncImageView) contentView.findViewById(R.id.iv_img);
        iv_img.setImageUrl(_imageUrl);
        
        //设置标题
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(_text);
        
        return contentView;
	}

}
