/*
 * Robolectric tests of the voice pages: recording a word and saving the voice pack, the automatic
 * stop at ten seconds, keeping the shown word across a rotation, and downloading and sharing a
 * pack from the voice square. setUp starts the engine through NaviEngineInitializer and waits for
 * the static ready flag. Each page is then built from the intent its predecessor recorded, and
 * lifecycles are stepped by hand in Android's order. Views are reached by fixed child indices, so
 * these paths follow the current layouts.
 */
package com.baidu.baidunavis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.widget.BNMessageDialog;
import com.baidu.platform.comapi.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    private BaseTask host;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Recording needs RECORD_AUDIO. The engine wait spins with Thread.yield on the static
        // ready flag for at most 30 s of wall time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(BaseTask.class).setup().get();
        NaviEngineInitializer.getInstance().init(RuntimeEnvironment.getApplication(), host);
        long deadline = System.currentTimeMillis() + 30000;
        while (!BaiduNaviManager.sIsBaseEngineInitialized && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
    }

    @After
    public void tearDown() {
        NavMapAdapter.destroy();
    }

    /**
     * Long-clicking starts a recording. The main looper then advances by millis of fake time, and
     * an ACTION_UP at the current uptime ends the press, so the recorded length is measured in
     * looper time, not wall time.
     */
    private void press(View button, long millis) {
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void recordAWordAndSaveTheVoicePack() {
        Bundle voicemain = new Bundle();
        voicemain.putString("action", "voicemain");
        voicemain.putString("entry", "navi");
        BaiduNaviManager.getInstance().ttsAction(voicemain);
        BNVoiceMainActivity main = Robolectric.buildActivity(BNVoiceMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup mainList = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ((Button) mainList.getChildAt(0)).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        ActivityController<BNVoiceRecordListActivity> listCtl = Robolectric.buildActivity(
                BNVoiceRecordListActivity.class, listIntent).setup();
        BNVoiceRecordListActivity list = listCtl.get();
        ListView words = (ListView) list.findViewById(R.id.voice_info_listview);
        // Clicking the first word opens the record page; its TASK_ID is the key for every later
        // check on stored voice data.
        shadowOf(words).performItemClick(0);
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        String taskId = recordIntent.getStringExtra("TASK_ID");
        // The list is paused before the record page is set up, as Android does when one activity
        // starts another on top of it.
        listCtl.pause();
        ActivityController<BNVoiceRecordActivity> recordCtl = Robolectric.buildActivity(
                BNVoiceRecordActivity.class, recordIntent).setup();
        BNVoiceRecordActivity record = recordCtl.get();
        View button = record.findViewById(R.id.record_org_btn_record);

        // A 500 ms press is expected to be rejected as too short: a toast appears and no detail is
        // stored for the task.
        press(button, 500);
        assertEquals(record.getString(R.string.nsdk_string_voice_Record_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId));

        // A 2000 ms press is kept: the status shows the rerecord text and the detail has the first
        // original word's key.
        press(button, 2000);
        assertEquals(record.getString(R.string.nsdk_string_voice_Record_view_status_rerecord),
                ((TextView) record.findViewById(R.id.record_org_status)).getText().toString());
        assertTrue(VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId)
                .containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[0]));
        // Returns in Android's order: the top page pauses, the list below resumes, and only then
        // is the top page stopped and destroyed.
        record.onBackPressed();
        recordCtl.pause();
        listCtl.resume();
        recordCtl.stop().destroy();

        // Backing out of the list is expected to offer a save dialog prefilled with a default pack
        // name.
        list.onBackPressed();
        BNMessageDialog save = (BNMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("我的语音1", save.getEditTextMessage());
        // In the dialog's root, the edit text is the second child and the clicked button is the
        // second child of the third. The typed name "我/的声音" is expected to be saved as "我的声音",
        // with the slash dropped.
        ViewGroup root = (ViewGroup) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("我/的声音");
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        // Idles the looper so work posted by the click runs before the name, the toast and
        // finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的声音", VoiceHelper.getInstance().getVoiceInfo(taskId).name);
        assertEquals(list.getString(R.string.nsdk_string_voice_Record_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRecordingStopsItselfAtTenSeconds() {
        Intent intent = new Intent(host, BNVoiceRecordActivity.class).putExtra("TASK_ID", "t10");
        BNVoiceRecordActivity record = Robolectric.buildActivity(BNVoiceRecordActivity.class, intent).setup().get();
        // No release follows. Eleven seconds of looper time pass the ten-second limit, and the
        // page is expected to have stored the recording and to show "00:10".
        record.findViewById(R.id.record_org_btn_record).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull(VoiceHelper.getInstance().getRecordVoiceDetailInfo("t10"));
        assertEquals("00:10", ((TextView) record.findViewById(R.id.record_org_time)).getText().toString());
    }

    @Test
    public void turningTheScreenKeepsTheWordBeingRecorded() {
        Intent intent = new Intent(host, BNVoiceRecordActivity.class).putExtra("TASK_ID", "t3")
                .putExtra("ORG_POSITION", 3);
        BNVoiceRecordActivity record = Robolectric.buildActivity(BNVoiceRecordActivity.class, intent).setup().get();
        Configuration land = new Configuration(record.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly with a landscape copy of the current
        // configuration, so the page is not recreated. The word shown must still be entry 3 of
        // VOICE_RECORD_SHOWWORD, matching ORG_POSITION.
        record.onConfigurationChanged(land);
        assertEquals(BNVoiceParams.VOICE_RECORD_SHOWWORD[3],
                ((TextView) record.findViewById(R.id.record_org)).getText().toString());
    }

    @Test
    public void voiceSquareDownloadsAndSharesAPackAndLeadsBackToMyVoices() {
        // One resolvable activity is registered for the share send intent, so the share dialog
        // opened later is expected to list exactly one target.
        ActivityInfo notes = new ActivityInfo();
        notes.packageName = "org.example.notes";
        notes.name = "org.example.notes.Share";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = notes;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(IntentShareItem.createSendIntent(), info);
        Bundle voicemain = new Bundle();
        voicemain.putString("action", "voicemain");
        BaiduNaviManager.getInstance().ttsAction(voicemain);
        BNVoiceMainActivity main = Robolectric.buildActivity(BNVoiceMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0)).getChildAt(1).performClick();
        // The click above used the second entry of the main page's list, which must lead to the
        // voice square.
        Intent squareIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BNVoiceSquareActivity.class.getName(), squareIntent.getComponent().getClassName());
        BNVoiceSquareActivity square = Robolectric.buildActivity(BNVoiceSquareActivity.class, squareIntent)
                .setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) square.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // In the square list, the second row is a pack whose title is child 0, download button
        // child 1 and share button child 2. The first row leads back to the main page.
        ViewGroup pack = (ViewGroup) list.getChildAt(1);
        pack.getChildAt(1).performClick();
        assertEquals("标准女声 已下载", ((TextView) pack.getChildAt(0)).getText().toString());

        pack.getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ((ListView) shadowOf(dialog).getView()).getAdapter().getCount());

        list.getChildAt(0).performClick();
        assertEquals(BNVoiceMainActivity.class.getName(),
                shadowOf(square).getNextStartedActivity().getComponent().getClassName());
    }
}
