package com.baidu.baidumaps.poi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A row of the POI list: the holder is kept as the row view's tag, so a recycled row is reused only
 * for the same view type.
 */
public abstract class PoiViewHolder {

    public enum ViewType {
        NORMAL_VIEW, IMAGE_VIEW, DISCOUNT_VIEW, GROUPON_VIEW, HOTEL_VIEW, PLACE_VIEW,
        BUS_LINE_VIEW, NON_PLACE_VIEW
    }

    /** A row, or one of its tabs (type is the tab id, 0 for the row itself), was tapped. */
    public interface ItemClickListener {
        void onItemClick(int position, int type);
    }

    ViewType viewType;
    PoiListAdapter adapter;
    View itemView;
    View rootView;
    ItemClickListener listener;

    abstract void findViews(View view);

    View inflate(LayoutInflater inflater, int layoutId) {
        View view = inflater.inflate(layoutId, null);
        itemView = view;
        rootView = view;
        view.setTag(this);
        findViews(view);
        return view;
    }

    void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The child POIs of a row, from the current POI result; tapping one shows it on the map.
     */
    static class SubPoiHelper {
        private int poiIndex;
        private final List<PoiResult.Contents> children = new ArrayList<PoiResult.Contents>();

        void setPoi(String uid, int poiIndex) {
            this.poiIndex = poiIndex;
            children.clear();
            Object result = SearchResolver.getInstance().queryMessageLiteResult(1);
            if (uid != null && result instanceof PoiResult) {
                for (PoiResult.Children child : ((PoiResult) result).getChildrenList()) {
                    if (uid.equals(child.getFaterId())) {
                        children.addAll(child.getChildrenContentList());
                    }
                }
            }
        }

        boolean hasSubPoi() {
            return !children.isEmpty();
        }

        void fillSubPoi(LinearLayout container, PoiItem poi) {
            container.removeAllViews();
            for (int i = 0; i < children.size(); i++) {
                final int childIndex = i;
                TextView text = new TextView(container.getContext());
                text.setText(children.get(i).getName());
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GotoMapEvent event = new GotoMapEvent();
                        event.fatherIndex = poiIndex;
                        event.childIndex = childIndex;
                        event.isPoiChildFocus = true;
                        EventBus.getDefault().post(event);
                    }
                });
                container.addView(text);
            }
        }
    }
}
