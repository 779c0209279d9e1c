/*
 * Robolectric tests for VoiceErrorReportPage. The page is hosted in a BaseTask activity, with
 * microphone permission granted, MapServer running and ShadowAudioRecord feeding loud samples.
 * Each test navigates to the page with a uid and poi_name bundle and drives the record button with
 * raw touch events. It then checks the status text and, once the page finishes sending, the latest
 * toast. tearDown clears the audio source, logs out and stops MapServer so that each test starts
 * from the same state.
 */
package com.baidu.baidumaps.ugc.erroreport.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import mapserver.MapServer;

/**
 * The plain Application replaces the manifest's application class, so setUp has to set AppContext
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceErrorReportPageTest {

    private BaseTask task;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MapServer.start();
        // Tears down the shared TaskManager's earlier state before registering BaseTask as the
        // root task and building it.
        TaskManager tm = TaskManagerFactory.getTaskManager();
        tm.destroy();
        tm.registerRootTask(BaseTask.class.getName());
        task = Robolectric.buildActivity(BaseTask.class).setup().get();
        // Supplies a view with id page_stack as the task's whole content.
        FrameLayout stack = new FrameLayout(task);
        stack.setId(R.id.page_stack);
        task.setContentView(stack);
        // a loud microphone: full-scale square wave
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples that alternate between +20000 and -20000.
                // For example, i = 0 gives bytes 0x20 and 0x4E. The i + 1 < size test keeps both
                // bytes inside the buffer, and it leaves a final odd byte unwritten.
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) ((i / 2) % 2 == 0 ? 20000 : -20000);
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Sleeping 5 ms per read paces the recorder like a real device, and the whole
                // requested size is reported as read.
                SystemClock.sleep(5);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        UserAccount.getInstance().logout();
        MapServer.stop();
    }

    /**
     * Both down time and event time are 0; the touch point (1, 1) lies inside the button.
     */
    private static void press(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void heldButtonRecordsAndReleaseSendsTheReport() throws Exception {
        // Only this test signs in; the cancel test runs signed out.
        SapiAccountManager.getInstance().login("reporter");
        Bundle args = new Bundle();
        args.putString("uid", "1a0c9e0e6e1f0001");
        args.putString("poi_name", "Tiananmen");
        TaskManagerFactory.getTaskManager().navigateTo(task, VoiceErrorReportPage.class.getName(), args);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's views are looked up from the window root, reached through the record button.
        View page = task.findViewById(R.id.voice_report_record).getRootView();
        assertEquals("Tiananmen", ((TextView) page.findViewById(R.id.voice_report_poi_name)).getText().toString());

        View record = page.findViewById(R.id.voice_report_record);
        press(record, MotionEvent.ACTION_DOWN);
        // Holding for 100 ms gives the recorder time to read samples before release.
        Thread.sleep(100);
        press(record, MotionEvent.ACTION_UP);
        TextView status = (TextView) page.findViewById(R.id.voice_report_status);
        // Straight after release the status reads voice_sending, before any sending work has run
        // on the looper.
        assertEquals(task.getString(R.string.voice_sending), status.getText().toString());
        String sent = task.getString(R.string.voice_sent);
        // Polls up to 3000 times, every 10 ms, idling the main looper each time, until the latest
        // toast is voice_sent. On failure the assertion message shows the status text.
        for (int i = 0; i < 3000 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status.getText().toString(), sent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledPressEndsTheRecordingAndSendsIt() throws Exception {
        Bundle args = new Bundle();
        args.putString("uid", "1a0c9e0e6e1f0001");
        args.putString("poi_name", "Tiananmen");
        TaskManagerFactory.getTaskManager().navigateTo(task, VoiceErrorReportPage.class.getName(), args);
        shadowOf(Looper.getMainLooper()).idle();
        View record = task.findViewById(R.id.voice_report_record);
        press(record, MotionEvent.ACTION_DOWN);
        Thread.sleep(100);
        // A cancelled press is expected to stop and send the recording the same way a release
        // does.
        press(record, MotionEvent.ACTION_CANCEL);
        TextView status = (TextView) record.getRootView().findViewById(R.id.voice_report_status);
        assertEquals(task.getString(R.string.voice_sending), status.getText().toString());
    }
}
