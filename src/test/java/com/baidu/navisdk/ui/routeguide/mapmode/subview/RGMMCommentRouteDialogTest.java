/*
 * Tests the route feedback dialog. Commit needs a problem item chosen; it then sends the listener
 * action types 7 and 1, and a second commit right away sends nothing and shows the wait toast
 * formatted with 60. The contact field strips Chinese characters, stores the result in
 * RGCommentRouteModel and warns with a toast. Content of 301 characters blocks the commit. setUp
 * sets NetworkUtils.mConnectState to 1 and clears the shared model before building and showing the
 * dialog.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.util.common.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RGMMCommentRouteDialogTest {

    private Activity activity;
    /**
     * Holds the actionType of each onOtherAction call, in order.
     */
    private final ArrayList<Integer> actions = new ArrayList<Integer>();
    private RGMMCommentRouteDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BNaviModuleManager.init(activity);
        NetworkUtils.mConnectState = 1;
        // The model is a shared singleton, so its content is cleared to keep one test's choices
        // out of the next.
        RGCommentRouteModel.getInstance().clearCommentRouteContent();
        dialog = new RGMMCommentRouteDialog(activity, new OnRGSubViewListener() {
            @Override
            public void onOtherAction(int actionType, int arg1, int arg2, Object obj) {
                actions.add(actionType);
            }

            @Override
            public void onQuitNaviGuide(boolean startWalkNavi) {
            }
        }, 1);
        dialog.show();
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void commitNeedsAProblemThenSendsOnceAMinute() {
        dialog.findViewById(R.id.bnav_rg_commit).performClick();
        // With no item chosen, commit shows the content error toast and sends no action.
        assertEquals(activity.getString(R.string.route_feedback_content_error), lastToast());
        assertTrue(actions.isEmpty());

        dialog.findViewById(R.id.bnav_rg_rpc_detour_item).performClick();
        dialog.findViewById(R.id.bnav_rg_commit).performClick();
        // A successful commit sends action type 7, then 1.
        assertEquals(Arrays.asList(7, 1), actions);

        dialog.findViewById(R.id.bnav_rg_commit).performClick();
        // A second commit right away adds no actions and shows the wait message formatted with 60.
        assertEquals(Arrays.asList(7, 1), actions);
        assertEquals(activity.getString(R.string.nsdk_string_rg_rpc_commit_wait, 60), lastToast());
    }

    @Test
    public void contactDropsChineseAndLimitsAreEnforcedOnCommit() {
        EditText contact = (EditText) dialog.findViewById(R.id.bnav_rg_contact_way_input);
        contact.setText("ab中c文文d");
        // "ab中c文文d" becomes "abcd": each Chinese character is removed and the Latin letters are
        // kept in order.
        assertEquals("abcd", contact.getText().toString());
        assertEquals("abcd", RGCommentRouteModel.getInstance().getmContactWayInputView());
        assertEquals(activity.getString(R.string.nsdk_string_rg_rpc_contact_error), lastToast());

        dialog.findViewById(R.id.bnav_rg_rpc_voice_too_much_item).performClick();
        // 301 characters trigger the max-length toast, so the commit sends nothing.
        char[] longText = new char[301];
        Arrays.fill(longText, 'x');
        ((EditText) dialog.findViewById(R.id.bnav_rg_rpc_input)).setText(new String(longText));
        dialog.findViewById(R.id.bnav_rg_commit).performClick();
        assertEquals(activity.getString(R.string.feedback_content_max_length), lastToast());
        assertTrue(actions.isEmpty());
    }
}
