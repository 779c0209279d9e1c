/*
 * Inflates the shop row into itself and wires its click and long-press handlers once in the
 * constructor. Each handler reads the model field when the event fires, so setModel can rebind the
 * same view to another shop without new listeners. The head area opens the shop's news list, the
 * news area opens that news, and a long press on either asks for the menu. setModel fills the
 * icon, title, unread count and latest news from the item.
 */
package com.baidu.baidumaps.ugc.favourite.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.favourite.FavFollowItem;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * One followed shop: logo, name and unread count (open the shop's news list), and its latest
 * news (open it); a long press asks for the shop's menu.
 */
public class FavShopItemLayout extends LinearLayout {

    public interface OnItemActionListener {
        void onOpenList(FavFollowItem model);

        void onOpenDetail(FavFollowItem model);

        void onShowMenu(FavFollowItem model);
    }

    private final AsyncImageView icon;
    private final TextView title;
    private final TextView count;
    private final TextView message;
    private final TextView time;
    /**
     * Null until setModel runs, so a click before that passes null to the listener.
     */
    private FavFollowItem model;

    /**
     * The listener must not be null, because every handler calls it without a check.
     */
    public FavShopItemLayout(Context context, final OnItemActionListener listener) {
        super(context);
        inflate(context, R.layout.fav_shop_item, this);
        icon = (AsyncImageView) findViewById(R.id.fav_shop_icon);
        title = (TextView) findViewById(R.id.fav_shop_title);
        count = (TextView) findViewById(R.id.fav_shop_count);
        message = (TextView) findViewById(R.id.fav_shop_message);
        time = (TextView) findViewById(R.id.fav_shop_time);
        findViewById(R.id.fav_shop_head).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenList(model);
            }
        });
        findViewById(R.id.fav_shop_news).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenDetail(model);
            }
        });
        // One listener serves both areas, and returning true keeps a long press from also firing
        // the click.
        OnLongClickListener menu = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onShowMenu(model);
                return true;
            }
        };
        findViewById(R.id.fav_shop_head).setOnLongClickListener(menu);
        findViewById(R.id.fav_shop_news).setOnLongClickListener(menu);
    }

    public void setModel(FavFollowItem item) {
        model = item;
        icon.setImageUrl(item.getIcon());
        title.setText(item.getTitle());
        count.setText(String.valueOf(item.getMessageNum()));
        // The count is always written but shown only above zero, so 3 shows "3" and 0 hides it.
        count.setVisibility(item.getMessageNum() > 0 ? VISIBLE : GONE);
        // getMessages must not be null. An empty list clears both texts, so a reused row does not
        // keep the previous shop's news, and index 0 is taken as the latest message.
        if (item.getMessages().isEmpty()) {
            message.setText("");
            time.setText("");
        } else {
            FavFollowItem.FollowMessage latest = item.getMessages().get(0);
            message.setText(latest.getMessage());
            time.setText(latest.getMessageTime());
        }
    }
}
