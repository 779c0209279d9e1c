/*
 * Builds the pay-code screen in code and drives it from the pay code held in
 * ScanCodeSessionManager. onCreate either shows the code at once or first asks for the password.
 * loadShowCode fills the channel list and draws the current code, and refresh recomputes the
 * 18-digit code with codeAt and redraws it through barcode. One Handler carries the delayed tasks.
 * onPause clears them all and marks the page paused, so onResume resets the verified flag and asks
 * for the password again. Dialog 3 is the retry prompt shown when no code is held.
 */
package com.baidu.scancode.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.scancode.ScanCodeSessionManager;
import com.baidu.scancode.datamodel.OpenScanCodeResponse;
import com.baidu.scancode.datamodel.ScanCodeItem;
import com.baidu.scancode.ui.widget.ShapeProgressBar;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Arrays;

/**
 * The pay code: a barcode (interleaved 2 of 5) of the code of the current minute, made from the
 * opened pay code's seed. It is redrawn every minute, when the 60 s ring runs out, on a touch and
 * when a funding channel is picked. Coming back to the page asks for the password again.
 */
public class ShowCodeActivity extends PluginBeanActivity {
    enum RefreshMode {
        AUTO_REFRESH, MANUAL_REFRESH
    }

    /** Narrow (n) and wide (w) elements of the digits 0 to 9. */
    private static final String[] ITF = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};

    /**
     * The single handler for refreshTask and the presenter's delayed task;
     * removeCallbacksAndMessages(null) in onPause and onDestroy cancels both.
     */
    final Handler handler = new Handler();
    long autoRefreshDelay = 60000L;
    /**
     * Delay before refreshTask runs after loadShowCode: one minute, the same window that codeAt
     * uses.
     */
    long refreshDelay = 60000L;
    final Runnable autoRefreshTask = new AutoRefreshRunnable(this);
    final Runnable refreshTask = new RefreshTaskRunnable(this);
    final ShowCodePresenter presenter = new ShowCodePresenter(this);
    ImageView codeView;
    TextView codeText;
    ShapeProgressBar ring;
    ImageView arrowView;
    TextView hintView;
    TextView channelView;
    ListView channelList;
    ArrayAdapter<ScanCodeItem> itemAdapter;
    /**
     * The funding channel shown. It is kept across loads, so a later loadShowCode picks the first
     * usable item only when no channel has been chosen yet.
     */
    ScanCodeItem selectedItem;
    String code;
    /**
     * Set by onPause. Only a return after leaving the page asks for the password again, not the
     * first onResume after onCreate.
     */
    private boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        codeView = new ImageView(mAct);
        codeView.setOnTouchListener(new ShowCodeTouchListener(this));
        codeText = new TextView(mAct);
        ring = new ShapeProgressBar(mAct);
        ring.setStrokeWidth(6f);
        ring.setFinishListener(new AutoRefreshProgressListener(this));
        LinearLayout channelRow = new LinearLayout(mAct);
        channelView = new TextView(mAct);
        arrowView = new ImageView(mAct);
        arrowView.setImageResource(ResUtils.drawable(mAct, "scancode_wallet_base_arrow"));
        channelRow.addView(channelView);
        channelRow.addView(arrowView);
        channelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the channel row toggles the channel list between shown and gone;
                // selectChannel hides it again.
                channelList.setVisibility(channelList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        hintView = new TextView(mAct);
        hintView.setText(ResUtils.getString(mAct, "scan_code_user_help"));
        hintView.setOnClickListener(new ShowCodeHelpClickListener(this));
        channelList = new ListView(mAct);
        // Hidden until the channel row is tapped.
        channelList.setVisibility(View.GONE);
        itemAdapter = new ArrayAdapter<ScanCodeItem>(mAct, android.R.layout.simple_list_item_1);
        channelList.setAdapter(itemAdapter);
        channelList.setOnItemClickListener(new ItemSelectListener(this));
        TextView close = new TextView(mAct);
        close.setText(ResUtils.getString(mAct, "ebpay_cancel"));
        close.setOnClickListener(new CloseKeyboardClickListener(this));
        // Views are stacked from top to bottom in this order.
        for (View v : new View[]{codeView, codeText, ring, channelRow, channelList, hintView, close}) {
            root.addView(v);
        }
        mAct.setContentView(root);
        // Coming in with the "scancodefromkey" extra, or with the password already given this
        // session, shows the code at once; otherwise retryLoad asks for the password first.
        if (mAct.getIntent().getBooleanExtra("scancodefromkey", false) || ScanCodeSessionManager.getInstance().isPwdVerified()) {
            loadShowCode();
        } else {
            retryLoad();
        }
    }

    /** Shows the opened pay code, or the retry prompt (dialog 3) when there is none. */
    final void loadShowCode() {
        OpenScanCodeResponse opened = ScanCodeSessionManager.getInstance().getCode();
        // Without a held code or its seed nothing can be drawn, so the retry prompt takes the
        // place of the code.
        if (opened == null || opened.seed == null) {
            GlobalUtils.safeShowDialog(mAct, 3, "");
            return;
        }
        // Clearing first keeps a repeated load from listing the channels twice.
        itemAdapter.clear();
        if (opened.items != null) {
            itemAdapter.addAll(Arrays.asList(opened.items));
            for (ScanCodeItem item : opened.items) {
                // Only the first item with status "1" is taken, and only when no channel was
                // chosen before; with no usable item, selectedItem stays null and the label stays
                // empty.
                if (selectedItem == null && "1".equals(item.status)) {
                    selectedItem = item;
                }
            }
        }
        // The channel label is set and the list hidden before the first draw.
        selectChannel(this, selectedItem);
        refresh(this, RefreshMode.AUTO_REFRESH);
        // Removing first leaves at most one pending refreshTask, even when loadShowCode runs
        // again.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, refreshDelay);
    }

    /** Asks the password again; the code shows once it is given. */
    final void retryLoad() {
        PasswordController.getPassWordInstance().checkPwd(mAct, new PwdSuccessListener(this));
    }

    /**
     * Marks the session verified before loading, so a later onCreate in the same session skips the
     * password prompt.
     */
    final void onPwdVerified() {
        ScanCodeSessionManager.getInstance().setPwdVerified(true);
        loadShowCode();
    }

    final void refreshQrCode() {
        refresh(this, RefreshMode.AUTO_REFRESH);
    }

    final void refreshOnTouch() {
        refresh(this, RefreshMode.MANUAL_REFRESH);
    }

    static void refresh(ShowCodeActivity activity, RefreshMode mode) {
        OpenScanCodeResponse opened = ScanCodeSessionManager.getInstance().getCode();
        // Returns without touching the screen when no code is held, which leaves the last drawn
        // code in place.
        if (opened == null || opened.seed == null) {
            return;
        }
        // codeAt hashes the minute index millis / 60000, so every call within one minute gives the
        // same 18 digits: for example, 120,000 ms and 179,999 ms both hash minute 2.
        activity.code = ScanCodeSessionManager.codeAt(opened.seed, System.currentTimeMillis());
        activity.codeText.setText(activity.code);
        // A unit of 3 makes narrow elements 3 px wide and wide ones 9 px wide, all 120 px tall.
        activity.codeView.setImageBitmap(barcode(activity.code, 3, 120));
        // The ring's countdown restarts after each redraw.
        activity.ring.resetProgress();
    }

    static void selectChannel(ShowCodeActivity activity, ScanCodeItem item) {
        // A null item, as when no channel has status "1", shows an empty label.
        activity.channelView.setText(item != null ? item.name : "");
        activity.channelList.setVisibility(View.GONE);
    }

    /** Interleaved 2 of 5 bars of an even count of digits: narrow bars unit wide, wide ones 3 units. */
    static Bitmap barcode(String digits, int unit, int height) {
        // The start pattern: four narrow elements, beginning with a bar.
        StringBuilder pattern = new StringBuilder("nnnn");
        // Digits are taken in pairs: the first digit's five elements become bars and the second's
        // become the spaces between them. With an odd count the last digit is dropped, and a
        // character outside 0–9 indexes past ITF and throws.
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            String bars = ITF[digits.charAt(i) - '0'];
            String spaces = ITF[digits.charAt(i + 1) - '0'];
            for (int k = 0; k < 5; k++) {
                pattern.append(bars.charAt(k)).append(spaces.charAt(k));
            }
        }
        // The stop pattern: a wide bar, a narrow space and a narrow bar.
        pattern.append("wnn");
        // A first pass sums the widths so the pixel array can be sized; for the 18-digit code the
        // pattern has 4 + 9 × 10 + 3 = 97 elements.
        int width = 0;
        for (int i = 0; i < pattern.length(); i++) {
            width += pattern.charAt(i) == 'w' ? 3 * unit : unit;
        }
        int[] pixels = new int[width * height];
        int x = 0;
        for (int i = 0; i < pattern.length(); i++) {
            int w = pattern.charAt(i) == 'w' ? 3 * unit : unit;
            // Even positions are bars and odd ones are spaces, because the start pattern, the
            // digit pairs and the stop pattern all alternate beginning with a bar.
            int color = i % 2 == 0 ? Color.BLACK : Color.WHITE;
            // x runs across the whole bitmap, so each element fills the columns right after the
            // previous one.
            for (int dx = 0; dx < w; dx++, x++) {
                for (int y = 0; y < height; y++) {
                    // Row-major layout: pixel (x, y) is at index y × width + x.
                    pixels[y * width + x] = color;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onResume() {
        // The first onResume after onCreate finds paused false and skips this.
        if (paused) {
            paused = false;
            // With the flag cleared, a new onCreate in this session also asks for the password
            // until it is given again.
            ScanCodeSessionManager.getInstance().setPwdVerified(false);
            PasswordController.getPassWordInstance().checkPwd(mAct, new PwdResultListener(this, mAct));
        }
        // The presenter posts its delayed task on the handler 300 ms later, after onPause has
        // cleared any earlier pending work.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        paused = true;
        // Clearing every pending callback stops redraws while the page is hidden; a null token
        // matches all of them.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 3's message and buttons are set each time it is shown; any other id goes to the
        // superclass.
        if (id == 3) {
            PromptDialog retry = (PromptDialog) dialog;
            retry.setMessage(ResUtils.getString(mAct, "fp_get_data_fail"));
            retry.setNegativeBtn(ResUtils.string(mAct, "ebpay_cancel"), new CloseKeyboardClickListener(this));
            retry.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"), new RefreshClickListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
}
