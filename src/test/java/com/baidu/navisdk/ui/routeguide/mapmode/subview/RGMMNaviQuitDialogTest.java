/*
 * Tests when the navigation quit dialog offers walking to the destination. setUp sets a two-node
 * route from (11630000, 3990000) to (11640000, 3990000), clears the arrival and walk-navi flags on
 * the shared model, and sets locate mode 1. Each check places the car west of the destination by
 * an offset in 1e-5 degrees and builds a new dialog. Walking is offered at offset 600 but not at
 * 1200 or 30. It is also not offered in locate mode 2, or when the walk_navi preference is false.
 * After arrival the quit row is shown, and each choice reaches onQuitNaviGuide.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RGMMNaviQuitDialogTest {

    private Activity activity;
    /**
     * Holds each onQuitNaviGuide argument, in order.
     */
    private final ArrayList<Boolean> quits = new ArrayList<Boolean>();
    private final OnRGSubViewListener listener = new OnRGSubViewListener() {
        @Override
        public void onOtherAction(int actionType, int arg1, int arg2, Object obj) {
        }

        @Override
        public void onQuitNaviGuide(boolean startWalkNavi) {
            quits.add(startWalkNavi);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BNaviModuleManager.init(activity);
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).setRouteInput(
                new ArrayList<RoutePlanNode>(Arrays.asList(
                        new RoutePlanNode(new GeoPoint(11630000, 3990000), "起点", null),
                        new RoutePlanNode(new GeoPoint(11640000, 3990000), "终点", null))));
        RGCommentRouteModel.getInstance().setIs_arrived(false);
        RGCommentRouteModel.getInstance().setHasSetWalkNavi(false);
        // Mode 1 is the case that can offer walking; the test shows mode 2 uses the
        // simulated-guidance title.
        BNavConfig.pRGLocateMode = 1;
    }

    /** The quit dialog with the car at lonE5 on the destination's latitude. */
    private RGMMNaviQuitDialog dialogAt(int lonE5) {
        LocData here = new LocData();
        // lonE5 is in 1e-5 degrees, so 11640000 - 600 gives 116.394, plus 0.000001. That is 0.006
        // degrees west of the destination; at latitude 39.9 it is about 512 m, while 1200 is about
        // 1025 m and 30 about 26 m.
        here.longitude = lonE5 / 100000.0 + 0.000001;
        here.latitude = 39.9 + 0.000001;
        // The location is updated before the dialog is created and shown.
        BNSysLocationManager.getInstance().updateLocation(here);
        RGMMNaviQuitDialog dialog = new RGMMNaviQuitDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    private boolean offersWalking(RGMMNaviQuitDialog dialog) {
        return dialog.findViewById(R.id.bnav_rg_walknavi_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void walkingIsOfferedWithin50To1000OfTheDestination() {
        RGMMNaviQuitDialog dialog = dialogAt(11640000 - 600);
        assertTrue(offersWalking(dialog));
        // When walking is offered, the quit row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.bnav_rg_quit).getVisibility());
        dialog.findViewById(R.id.bnav_rg_walknavi).performClick();
        // The walk button reports true to onQuitNaviGuide.
        assertEquals(Arrays.asList(true), quits);

        for (int offset : new int[]{1200, 30}) {
            // The message names the offset, so a failing assertion shows which distance broke.
            assertEquals("offset " + offset, false, offersWalking(dialogAt(11640000 - offset)));
        }
    }

    @Test
    public void simulatedGuidanceOrTheSettingOffNeverOffersWalking() {
        BNavConfig.pRGLocateMode = 2;
        RGMMNaviQuitDialog simulated = dialogAt(11640000 - 600);
        assertEquals(false, offersWalking(simulated));
        assertEquals("是否结束本次模拟导航？",
                ((TextView) simulated.findViewById(R.id.quite_title)).getText().toString());

        BNavConfig.pRGLocateMode = 1;
        // The walk_navi preference set to false in the "navi" file stops the offer, even in mode 1
        // at offset 600.
        activity.getSharedPreferences("navi", 0).edit().putBoolean("walk_navi", false).commit();
        assertEquals(false, offersWalking(dialogAt(11640000 - 600)));
    }

    @Test
    public void afterArrivalTheFirstDecisionStays() {
        RGCommentRouteModel.getInstance().setIs_arrived(true);
        RGMMNaviQuitDialog near = dialogAt(11640000 - 600);
        // After arrival the quit row is shown, even at offset 600.
        assertEquals(View.VISIBLE, near.findViewById(R.id.bnav_rg_quit).getVisibility());
        near.findViewById(R.id.bnav_rg_not_quit).performClick();
        // The not_quit button reports false.
        assertEquals(Arrays.asList(false), quits);

        // At offset 5000 (0.05 degrees west), the quit button reports true.
        dialogAt(11640000 - 5000).findViewById(R.id.bnav_rg_quit).performClick();
        assertEquals(Arrays.asList(false, true), quits);
    }
}
