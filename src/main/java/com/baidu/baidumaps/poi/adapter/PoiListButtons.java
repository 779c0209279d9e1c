/*
 * Builds the button bar under a POI list item: go-there, one of queue, booking or cooperation,
 * call or nearby, panorama, and the vertical lines between them. bindItem must run for each item;
 * it stores the adapter, which supplies the listeners and the activity every button needs. It then
 * calls bindButtons, which sets visibility and handlers, and setTicketButton, which may turn the
 * booking slot into ticket purchase. Clickable layouts are tagged with the item before the
 * adapter's listener is attached. Views are found once in initViews and rebound for each item.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.poi.event.BookClickEvent;
import com.baidu.baidumaps.poi.common.PoiViewTypes;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import de.greenrobot.event.EventBus;

/**
 * PoiList结果页下面的按钮栏
 */
public class PoiListButtons extends RelativeLayout {

    Button takeoutButton;
    RelativeLayout takeoutLayout;
    RelativeLayout telBookContainer;
    ImageView verticalLine1;
    ImageView verticalLine2;
    ImageView verticalLine3;

    RelativeLayout mapLayout;
    Button mapButton;
    RelativeLayout bookLayout;
    Button bookButton;
    RelativeLayout callLayout;
    Button callButton;
    Button nearbyButton;
    private PoiListAdapter mAdapter;
    RelativeLayout panoLayout;

    public PoiListButtons(Context context) {
        this(context, null);

    }

    public PoiListButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_list_buttons, this);
        mapLayout = (RelativeLayout) findViewById(R.id.button_map_layout);
        mapButton = (Button) findViewById(R.id.button_map);
        callLayout = (RelativeLayout) findViewById(R.id.button_call_layout);
        callButton = (Button) findViewById(R.id.button_call);
        nearbyButton = (Button) findViewById(R.id.nearby);
        bookLayout = (RelativeLayout) findViewById(R.id.button_book_layout);
        bookButton = (Button) findViewById(R.id.button_book);
        takeoutLayout = (RelativeLayout) this.findViewById(R.id.button_takeout_layout);
        takeoutButton = (Button) this.findViewById(R.id.button_takeout);
        panoLayout = (RelativeLayout) findViewById(R.id.button_pano_layout);

        telBookContainer = (RelativeLayout) findViewById(R.id.tel_and_book_container);
        verticalLine1 = (ImageView) findViewById(R.id.vertical_line1);
        verticalLine2 = (ImageView) findViewById(R.id.vertical_line2);
        verticalLine3 = (ImageView) findViewById(R.id.vertical_line3);
    }

    /**
     * 初始化布局
     *
     * @param adapter
     * @param placeItem
     * @param position
     */
    public void bindItem(PoiListAdapter adapter, PoiItem placeItem, int position) {
        // Stored first, because every bind helper reads listeners and the activity from the
        // adapter.
        mAdapter = adapter;
        bindButtons(placeItem);
        //门票按钮
        setTicketButton(placeItem, position);
    }

    /**
     * poi结果页下面的按钮
     *
     * @param placeItem
     */
    private void bindButtons(PoiItem placeItem) {
        mapLayout.setTag(placeItem);
        mapLayout.setOnClickListener(mAdapter.getGoThereListener());

        //是否显示、是否可用
        boolean bookshow = false;
        if (placeItem.place != null) {
            PlaceBookInfo bookinfo = placeItem.place.bookInfo;

            //如显示排队取号，则优先显示排队标签
            if (placeItem.place.caterQueueInfo != null && placeItem.place.caterQueueInfo.isOk) {
                showQueueButton(placeItem);
                bookshow = true;
            } else if (placeItem.mShowTemplet != null && PBConvertUtil.intToBool(placeItem.mShowTemplet.getBookInfo())
                    && bookinfo != null && (bookinfo.mTelInfo != null || bookinfo.mWebInfo != null || bookinfo.mComInfo != null)) {
                // Booking shows only when the template flag allows it and bookInfo has tel, web or
                // cooperation info.
                setBookState(bookLayout, bookButton, takeoutLayout, takeoutButton, placeItem);
                bookshow = true;
            } else {
                bookLayout.setVisibility(View.GONE);
                takeoutLayout.setVisibility(GONE);
            }
        } else {
            bookLayout.setVisibility(View.GONE);
            takeoutLayout.setVisibility(View.GONE);
        }
        //电话按钮
        boolean telshow = false;
        String tel = placeItem.telephone;
        // Call is enabled only with the template's phone flag and a non-empty number. Otherwise it
        // is hidden when a queue or booking button shows, and shown disabled when none does;
        // telshow is false only in the hidden case.
        if (placeItem.mShowTemplet != null && PBConvertUtil.intToBool(placeItem.mShowTemplet.getPhoneButton()) && (tel != null && !"".equals(tel))) {
            setCallState(callLayout, callButton, true, placeItem);
            telshow = true;
        } else if (bookshow) {
            callLayout.setVisibility(View.GONE);
        } else if (!bookshow) {
            setCallState(callLayout, callButton, false, placeItem);
            telshow = true;
        }
        //电话和预定之间的竖线
        if (bookshow && telshow) {
            // verticalLine2 separates the call and booking slots, so it shows only when both are
            // shown.
            verticalLine2.setVisibility(View.VISIBLE);
        } else {
            verticalLine2.setVisibility(View.GONE);
        }
        //第一个竖线
        if (telshow || bookshow) {
            verticalLine1.setVisibility(View.VISIBLE);
        } else {
            verticalLine1.setVisibility(View.GONE);
        }
        //"查看周边"按钮
        if (placeItem.viewType == 3 || placeItem.viewType == 4) {
            // Runs after the call state is set, so for view types 3 and 4 it takes over the call
            // slot: the call button is hidden, the nearby button is shown and the slot's listener
            // is replaced.
            showNearby(callLayout, callButton, placeItem);
        } else {
            nearbyButton.setVisibility(View.GONE);
        }

        //全景图按钮
        if(placeItem.pano == 1
                && PoiViewTypes.isPanoSupported(placeItem.viewType)
                && !(telshow && bookshow)
                ){
            // Panorama needs pano equal to 1, a view type that supports it, and a free place: it
            // stays hidden when call and booking both show.
            verticalLine3.setVisibility(View.VISIBLE);
            panoLayout.setVisibility(View.VISIBLE);
            setPanoClick(panoLayout, placeItem);
        }else{
            verticalLine3.setVisibility(View.GONE);
            panoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 显示排队取号标签
     *
     * @param placeItem
     */
    private void showQueueButton(PoiItem placeItem) {
        // The queue button reuses the takeout slot and button, with its own icon and text and the
        // adapter's queue listener.
        takeoutLayout.setTag(placeItem);
        takeoutLayout.setOnClickListener(mAdapter.getCateQueueListener());
        takeoutLayout.setVisibility(View.VISIBLE);

        bookLayout.setVisibility(View.GONE);

        Drawable drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.icon_poilist_queue);
        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set to its
        // minimum size first; every icon in this class does the same.
        drawbable.setBounds(0,0,drawbable.getMinimumWidth(), drawbable.getMinimumHeight());
        takeoutButton.setCompoundDrawables(drawbable,null,null,null);
        takeoutButton.setText("排队取号");
    }

    /**
     * 设置电话按钮是否可用
     *
     * @param callLayout
     * @param enable
     */
    private void setCallState(RelativeLayout callLayout, Button callButton, boolean enable, PoiItem placeItem) {
        // The call slot is visible either way; when disabled it gets the disabled text color, no
        // click listener and disabled views.
        Context context = mAdapter.activity;
        callButton.setVisibility(View.VISIBLE);
        if (enable) {
            //有电话可拨打
            callButton.setTextColor(context.getResources().getColor(R.color.des));
            callButton.setEnabled(true);
            callLayout.setTag(placeItem);
            callLayout.setOnClickListener(mAdapter.getCallListener());
            callLayout.setEnabled(true);
            callLayout.setVisibility(View.VISIBLE);
        } else {
            callButton.setTextColor(context.getResources().getColor(R.color.btn_disabled));
            callButton.setEnabled(false);
            callLayout.setOnClickListener(null);
            callLayout.setEnabled(false);
            callLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置全景图点击
     *
     * @param callLayout
     * @param placeItem
     */
    private void setPanoClick(RelativeLayout callLayout, PoiItem placeItem) {
        // bindButtons passes panoLayout here; the tag and the street scape listener make it
        // clickable.
        callLayout.setTag(placeItem);
        callLayout.setOnClickListener(mAdapter.getStreetScapeListener());
        callLayout.setEnabled(true);
    }

    /**
     * 设置查看周边
     *
     * @param callLayout
     * @param placeItem
     */
    private void showNearby(RelativeLayout callLayout, Button nearButton, PoiItem placeItem) {
        // Shows the nearby button in the call slot in place of the call button, using the class
        // fields for both buttons.
        callLayout.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.GONE);
        nearbyButton.setVisibility(View.VISIBLE);

        callLayout.setTag(placeItem);
        callLayout.setOnClickListener(mAdapter.getNearbyListener());
        callLayout.setEnabled(true);
    }

    /**
     * 设置预定按钮的状态
     *
     * @param bookLayout
     * @param bookButton
     * @param takeoutLayout
     * @param takeout
     * @param placeItem
     */
    private void setBookState(RelativeLayout bookLayout, Button bookButton, RelativeLayout takeoutLayout, Button takeout, PoiItem placeItem) {
        // Requires place and bookInfo to be non-null, with tel, web or com info; bindButtons checks
        // this. With neither tel nor web info, a busbooking entry shows a ticket button and any
        // other comInfo goes to the cooperation button.
        if (placeItem.place.bookInfo.mTelInfo == null &&
                placeItem.place.bookInfo.mWebInfo == null) {
            // Bus booking: the takeout slot shows a ticket icon and the cooperation title, with
            // the bus ticket listener.
            if (placeItem.place.bookInfo.mComInfo != null && "busbooking".equals(placeItem.place.bookInfo.mComInfo.type)) {
                takeoutLayout.setTag(placeItem);
                takeoutLayout.setOnClickListener(mAdapter.getBusTicketListener());
                takeoutLayout.setVisibility(View.VISIBLE);
                bookLayout.setVisibility(View.GONE);

                Drawable drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.bus_ticket_icon);
                drawbable.setBounds(0,0,drawbable.getMinimumWidth(), drawbable.getMinimumHeight());
                takeout.setCompoundDrawables(drawbable,null,null,null);
                takeout.setText(placeItem.place.bookInfo.mComInfo.title);
            } else if (placeItem.place.bookInfo.mComInfo != null) {
                //订座等合作接口
                setTakeoutState(bookLayout, takeoutLayout, takeout, placeItem);
            }
        } else if (placeItem.place.bookInfo.mComInfo != null && placeItem.place.srcName != null && "cater".equals(placeItem.place.srcName)
                && placeItem.place.bookInfo.mComInfo.type != null && "caterbooking".equals(placeItem.place.bookInfo.mComInfo.type)) {
            //cater预定
            setTakeoutState(bookLayout, takeoutLayout, takeout, placeItem);
        } else {
            //预定
            bookLayout.setTag(placeItem);
            // Plain booking, reached when tel or web info exists and the item is not a
            // cater-source caterbooking entry (those go to the takeout slot); the takeout slot is
            // hidden.
            bookLayout.setOnClickListener(mAdapter.getBookListener());
            bookLayout.setVisibility(View.VISIBLE);
            takeoutLayout.setVisibility(View.GONE);
            //给预定加图标
            String bookText = "预订";
            Context context = mAdapter.activity;
            Drawable drawbable;
            // Tests run in order: hotel, then any film count of 0 or more (cinema icon and ticket
            // text), then cater, which uses the web title when it is non-empty, else the default.
            // A cater place with a film count of 0 or more gets the cinema look.
            if("hotel".equals(placeItem.placeType)){
                drawbable =  context.getResources().getDrawable(R.drawable.icon_poilist_hotel_book);
            }else if(placeItem.place.mMovieFilmCount >= 0){
                drawbable =  context.getResources().getDrawable(R.drawable.icon_poilist_cinema_book);
                bookText = "立即抢票";
            }else if("cater".equals(placeItem.placeType)){
                drawbable =  context.getResources().getDrawable(R.drawable.cater_book_icon);
                if(placeItem.place.bookInfo.mWebInfo != null && !TextUtils.isEmpty(placeItem.place.bookInfo.mWebInfo.title)){
                    bookText = placeItem.place.bookInfo.mWebInfo.title;
                }
            }
            else {
                drawbable =  context.getResources().getDrawable(R.drawable.icon_poilist_bookbtn_bg);
            }
            drawbable.setBounds(0,0,drawbable.getMinimumWidth(), drawbable.getMinimumHeight());
            bookButton.setCompoundDrawables(drawbable,null,null,null);
            bookButton.setText(bookText);
        }
    }

    /**
     * 显示poi下方合作接口
     * @param bookLayout
     * @param takeoutLayout
     * @param takeout
     * @param placeItem
     */
    private void setTakeoutState(RelativeLayout bookLayout, RelativeLayout takeoutLayout, Button takeout, PoiItem placeItem) {
        takeoutLayout.setTag(placeItem);
        takeoutLayout.setOnClickListener(mAdapter.getComListener());
        takeoutLayout.setVisibility(View.VISIBLE);
        bookLayout.setVisibility(View.GONE);

        // The cater icon is the default, and only the takeout type switches to the takeout icon.
        // Both callers check that mComInfo is non-null first.
        Drawable drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.cater_book_icon);
        if ("caterbooking".equals(placeItem.place.bookInfo.mComInfo.type)){

            drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.cater_book_icon);
        }else if("takeout".equals(placeItem.place.bookInfo.mComInfo.type)){
        drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.icon_poilist_takeout);}
        drawbable.setBounds(0,0,drawbable.getMinimumWidth(), drawbable.getMinimumHeight());
        takeout.setCompoundDrawables(drawbable,null,null,null);
        takeout.setText(placeItem.place.bookInfo.mComInfo.title);
    }

    /**
     * 门票按钮设置
     * @param placeItem
     * @param position
     */
    private void setTicketButton(final PoiItem placeItem, final int position) {
        // Applies only to bookable places whose source is scope; other items keep what bindButtons
        // set.
        if (placeItem.place != null &&
                !TextUtils.isEmpty(placeItem.place.srcName) && "scope".equals(placeItem.place.srcName) &&
                    placeItem.place.isBookable) {
            // The slot and verticalLine2 are shown even if bindButtons hid them.
            bookLayout.setVisibility(View.VISIBLE);
            verticalLine2.setVisibility(View.VISIBLE);
            // Posts a BookClickEvent with the row position on the default EventBus instead of
            // using an adapter listener; the position is the one passed at bind time.
            bookLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookClickEvent bookClickEvent = new BookClickEvent();
                    bookClickEvent.position = position;
                    EventBus.getDefault().post(bookClickEvent);
                }
            });

            Drawable drawbable =  mAdapter.activity.getResources().getDrawable(R.drawable.icon_scenery_list_buyticket);
            drawbable.setBounds(0,0,drawbable.getMinimumWidth(), drawbable.getMinimumHeight());
            bookButton.setCompoundDrawables(drawbable,null,null,null);
            bookButton.setText("购票");
        }
    }

}
