/*
 * Keeps the map status under the view's own lock and hands out copies; every setter clamps the
 * level to 3–21, repaints and then asks the controller to work out the indoor focus again. Screen
 * and Mercator coordinates convert through one projection at 2^(18 - level) units per pixel: at
 * level 12 one pixel spans 64 units, and getZoomToBound inverts this, so a bound 6400 units wide
 * in 100 pixels (and no taller than 64 units per pixel) gives level 12 again. Touches go first to
 * every registered gesture detector. An up within 10 dp of its down is a tap, offered to the
 * topmost marker within 24 dp, then to each itemized overlay's blank-map tap, and only then to the
 * listener's onClickedBackground. animateTo jumps at once and posts onMapAnimationFinish
 * afterwards.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native OpenGL map view and its renderer. It is a plain View that keeps the map
 * status (centre in BD09 Mercator, level, rotation, overlooking), the layers (satellite, traffic,
 * street) and the overlays the Java side sets. It projects between screen pixels and Mercator
 * coordinates with 2^(18 - level) Mercator units per pixel around the centre, draws a plain
 * background with the markers of its itemized overlays, and reports taps to the overlays and to
 * the MapViewListener. After each status change its controller works out the focused indoor
 * building. It renders no map tiles.
 */
public class MapGLSurfaceView extends View implements MapViewInterface {

    private static final int ITS_ROUTE_COUNT = 3;
    private static final float TAP_SLOP_DP = 10;
    private static final float HIT_RADIUS_DP = 24;

    private final MapController controller;
    private final MapStatus status = new MapStatus();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Map<Class<?>, Overlay> innerOverlays = new HashMap<Class<?>, Overlay>();
    private final List<ITSRouteOverlay> itsRouteOverlays = new ArrayList<ITSRouteOverlay>();
    private final Map<GestureDetector.SimpleOnGestureListener, GestureDetector> gestureListeners =
            new HashMap<GestureDetector.SimpleOnGestureListener, GestureDetector>();
    private boolean satellite;
    private boolean traffic;
    private boolean streetRoad;
    private int renderMode;
    private float downX;
    private float downY;

    private final Projection projection = new Projection() {
        @Override
        public GeoPoint fromPixels(int x, int y) {
            double res = resolution();
            double mx = status.centerPtX + (x - getWidth() / 2.0 - status.xOffset) * res;
            double my = status.centerPtY - (y - getHeight() / 2.0 - status.yOffset) * res;
            return new GeoPoint(my, mx);
        }

        @Override
        public Point toPixels(GeoPoint geoPoint, Point out) {
            double res = resolution();
            double px = getWidth() / 2.0 + status.xOffset + (geoPoint.getLongitude() - status.centerPtX) / res;
            double py = getHeight() / 2.0 + status.yOffset - (geoPoint.getLatitude() - status.centerPtY) / res;
            Point p = out != null ? out : new Point();
            p.setIntX((int) Math.round(px));
            p.setIntY((int) Math.round(py));
            return p;
        }
    };

    public MapGLSurfaceView(Context context) {
        this(context, null);
    }

    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new MapController(this);
        for (int i = 0; i < ITS_ROUTE_COUNT; i++) {
            itsRouteOverlays.add(new ITSRouteOverlay(i + 1));
        }
        // 默认中心：北京天安门（BD09 经纬度 116.404, 39.915）。
        Point center = LocationMgr.llToMc(116.404, 39.915);
        status.centerPtX = center.getDoubleX();
        status.centerPtY = center.getDoubleY();
        status.level = 12;
    }

    /**
     * 当前级别下每个像素对应的墨卡托单位数。
     */
    private double resolution() {
        return Math.pow(2, 18 - status.level);
    }

    @Override
    public MapController getController() {
        return controller;
    }

    @Override
    public synchronized MapStatus getMapStatus() {
        MapStatus st = status.clone();
        st.winRound.left = 0;
        st.winRound.top = 0;
        st.winRound.right = getWidth();
        st.winRound.bottom = getHeight();
        st.geoRound = getGeoRound();
        return st;
    }

    @Override
    public void setMapStatus(MapStatus st) {
        if (st == null) {
            return;
        }
        synchronized (this) {
            status.centerPtX = st.centerPtX;
            status.centerPtY = st.centerPtY;
            status.centerPtZ = st.centerPtZ;
            status.level = clampLevel(st.level);
            status.rotation = st.rotation;
            status.overlooking = st.overlooking;
            status.xOffset = st.xOffset;
            status.yOffset = st.yOffset;
        }
        postInvalidate();
        controller.onMapStatusChanged();
    }

    /**
     * 移到给定状态；没有动画，完成后回调 onMapAnimationFinish。
     */
    @Override
    public void animateTo(MapStatus st, int durationMs) {
        setMapStatus(st);
        post(new Runnable() {
            @Override
            public void run() {
                MapViewListener listener = controller.getMapViewListener();
                if (listener != null) {
                    listener.onMapAnimationFinish();
                }
            }
        });
    }

    private static float clampLevel(float level) {
        return Math.max(3, Math.min(21, level));
    }

    @Override
    public synchronized float getZoomLevel() {
        return status.level;
    }

    public void setZoomLevel(float level) {
        synchronized (this) {
            status.level = clampLevel(level);
        }
        postInvalidate();
        controller.onMapStatusChanged();
    }

    public Projection getProjection() {
        return projection;
    }

    public MapStatus.GeoBound getGeoRound() {
        GeoPoint lt = projection.fromPixels(0, 0);
        GeoPoint rb = projection.fromPixels(getWidth(), getHeight());
        MapStatus.GeoBound b = new MapStatus.GeoBound();
        b.left = (long) lt.getLongitude();
        b.top = (long) lt.getLatitude();
        b.right = (long) rb.getLongitude();
        b.bottom = (long) rb.getLatitude();
        return b;
    }

    public synchronized GeoPoint getMapCenter() {
        return new GeoPoint(status.centerPtY, status.centerPtX);
    }

    /**
     * 能在 width x height 像素内完整显示 bound 的最大级别。
     */
    @Override
    public float getZoomToBound(MapBound bound, int width, int height) {
        double bw = Math.abs(bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX());
        double bh = Math.abs(bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY());
        if (width <= 0 || height <= 0) {
            return status.level;
        }
        double res = Math.max(bw / width, bh / height);
        if (res <= 0) {
            return 21;
        }
        return clampLevel((float) (18 - Math.log(res) / Math.log(2)));
    }

    /**
     * 引擎内置的覆盖物，每个类一份。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Overlay> T getOverlay(Class<T> cls) {
        if (cls == ITSRouteOverlay.class) {
            return (T) itsRouteOverlays.get(0);
        }
        Overlay overlay = innerOverlays.get(cls);
        if (overlay == null) {
            try {
                overlay = cls.newInstance();
            } catch (Exception e) {
                return null;
            }
            innerOverlays.put(cls, overlay);
        }
        return (T) overlay;
    }

    public List<ITSRouteOverlay> getITSRouteOverlays() {
        return itsRouteOverlays;
    }

    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public synchronized void addOverlay(Overlay overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
        postInvalidate();
    }

    public synchronized void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        postInvalidate();
    }

    public void refresh() {
        postInvalidate();
    }

    public void refresh(Overlay overlay) {
        if (overlay instanceof InnerOverlay) {
            ((InnerOverlay) overlay).UpdateOverlay();
        }
        postInvalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        postInvalidate();
    }

    @Override
    public boolean isTraffic() {
        return traffic;
    }

    @Override
    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
        postInvalidate();
    }

    public boolean isStreetRoad() {
        return streetRoad;
    }

    public void setStreetRoad(boolean streetRoad) {
        this.streetRoad = streetRoad;
        postInvalidate();
    }

    public void onMapRenderModeChange(int mode) {
        renderMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(0x4a, 0x5a, 0x48) : Color.rgb(0xf2, 0xef, 0xe9));
        int half = (int) (HIT_RADIUS_DP * getResources().getDisplayMetrics().density / 2);
        for (Overlay o : getOverlays()) {
            if (!(o instanceof ItemizedOverlay)) {
                continue;
            }
            ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
            for (int i = 0; i < io.size(); i++) {
                Drawable marker = io.getMarker(i);
                OverlayItem item = io.getItem(i);
                if (marker == null || item == null || item.getPoint() == null) {
                    continue;
                }
                Point p = projection.toPixels(item.getPoint(), null);
                marker.setBounds(p.getIntX() - half, p.getIntY() - 2 * half, p.getIntX() + half, p.getIntY());
                marker.draw(canvas);
            }
        }
    }

    /**
     * 地图上的手势另外交给登记的监听者。
     */
    public synchronized void addSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        if (listener != null && !gestureListeners.containsKey(listener)) {
            gestureListeners.put(listener, new GestureDetector(getContext(), listener));
        }
    }

    public synchronized void removeSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<GestureDetector> detectors;
        synchronized (this) {
            detectors = new ArrayList<GestureDetector>(gestureListeners.values());
        }
        for (GestureDetector d : detectors) {
            d.onTouchEvent(event);
        }
        float slop = TAP_SLOP_DP * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 点击：先问最上层的标注，再问各 ItemizedOverlay 的空白点击，最后回调点中空白处。
     */
    void onTap(int x, int y) {
        float radius = HIT_RADIUS_DP * getResources().getDisplayMetrics().density;
        List<Overlay> list = getOverlays();
        for (int k = list.size() - 1; k >= 0; k--) {
            if (!(list.get(k) instanceof ItemizedOverlay)) {
                continue;
            }
            ItemizedOverlay<?> io = (ItemizedOverlay<?>) list.get(k);
            for (int i = io.size() - 1; i >= 0; i--) {
                OverlayItem item = io.getItem(i);
                if (item == null || item.getPoint() == null) {
                    continue;
                }
                Point p = projection.toPixels(item.getPoint(), null);
                if (Math.hypot(p.getIntX() - x, p.getIntY() - y) <= radius && io.onTap(i)) {
                    return;
                }
            }
        }
        GeoPoint geo = projection.fromPixels(x, y);
        for (int k = list.size() - 1; k >= 0; k--) {
            if (list.get(k) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) list.get(k)).onTap(geo, this)) {
                return;
            }
        }
        MapViewListener listener = controller.getMapViewListener();
        if (listener != null) {
            listener.onClickedBackground(x, y);
        }
    }
}
