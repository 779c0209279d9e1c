/*
 * Checks that ActionBinding turns annotated private methods into click handlers for views found by
 * id under a root view, and that it does so for the action's own methods and its superclass's
 * methods. It also checks that onBinded is called on an action that implements Binder. The test
 * builds three buttons and binds them. It then clicks them in an order different from the
 * declaration order, so each click must reach its own method.
 */
package com.baidu.mapframework.util.acd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBindingTest {
    /**
     * These ids are set on the buttons and named in the Binding annotations, so the two must stay
     * equal for a click to find its method.
     */
    static final int ZOOM_IN = 101;
    static final int ZOOM_OUT = 102;
    static final int TRAFFIC = 103;

    static class ZoomAction {
        final List<String> clicks = new ArrayList<String>();

        /**
         * One annotation lists two ids, so both buttons reach this method, and the id check tells
         * them apart.
         */
        @Binding({@Id(ZOOM_IN), @Id(ZOOM_OUT)})
        private void onZoom(View v) {
            clicks.add(v.getId() == ZOOM_IN ? "in" : "out");
        }
    }

    /**
     * Extending ZoomAction makes the test cover a private binding that is declared only in the
     * superclass.
     */
    static class TrafficAction extends ZoomAction implements Binder {
        boolean bound;

        @Binding(@Id(TRAFFIC))
        private void onTraffic(View v) {
            clicks.add("traffic");
        }

        @Override
        public void onBinded() {
            bound = true;
        }
    }

    @Test
    public void privateBindingsOfTheActionAndItsSuperclassRunOnClicks() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int id : new int[] {ZOOM_IN, ZOOM_OUT, TRAFFIC}) {
            Button b = new Button(root.getContext());
            b.setId(id);
            root.addView(b);
        }
        TrafficAction action = new TrafficAction();
        // Binding runs after the buttons are added, because the views are looked up by id under
        // root.
        new ActionBinding(action, root).startBinding();
        assertTrue(action.bound);

        root.findViewById(TRAFFIC).performClick();
        root.findViewById(ZOOM_OUT).performClick();
        root.findViewById(ZOOM_IN).performClick();
        // The order follows the clicks, not the declarations: TRAFFIC, then ZOOM_OUT, then
        // ZOOM_IN.
        assertEquals("[traffic, out, in]", action.clicks.toString());
    }
}
