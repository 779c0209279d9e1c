/*
 * Maps the launch intent to a PluginBeanActivity subclass, instantiates it and attaches itself. It
 * then forwards each lifecycle, result, back-key and dialog callback to that screen. When no
 * screen resolves, plugin stays null and every forwarder falls back to plain Activity behaviour.
 * hostIntent works the other way: it turns an intent aimed at a screen class into one aimed at
 * this activity, with the class name in COMPONENT_NAME.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Hosts the wallet screens (PluginBeanActivity). The extras name the screen:
 * COMPONENT_NAME a class name, or with PACKAGE_NAME a screen of that feature; "WalletPlugin" is a
 * feature's entry screen. A feature this app does not bundle tells so and closes.
 */
public class WalletPluginActivity extends Activity {
    public static final String PACKAGE_NAME = "com.baidu.paysdk.core.plugins.PACKAGE_NAME";
    public static final String COMPONENT_NAME = "com.baidu.paysdk.core.plugins.COMPONENT_NAME";

    /** Entry screens of the bundled features. */
    private static final String[][] ENTRIES = {
            {"com.baidu.scancode", "WalletPlugin", "com.baidu.scancode.ui.OpenScanCodeActivity"},
    };

    /**
     * Stays null when onCreate resolves no screen.
     */
    public PluginBeanActivity plugin;

    /** An intent for a wallet screen becomes one for this host; any other intent is kept. */
    public static Intent hostIntent(Context context, Intent intent) {
        // Only explicit intents naming a PluginBeanActivity subclass are rewritten; implicit
        // intents, unknown classes and ordinary activities pass through.
        ComponentName target = intent.getComponent();
        if (target == null) {
            return intent;
        }
        try {
            if (!PluginBeanActivity.class.isAssignableFrom(Class.forName(target.getClassName()))) {
                return intent;
            }
        } catch (ClassNotFoundException e) {
            return intent;
        }
        // The copy keeps the caller's extras and flags; PACKAGE_NAME is not added, so resolve
        // later gets a null package.
        Intent host = new Intent(intent);
        host.setClass(context, WalletPluginActivity.class);
        host.putExtra(COMPONENT_NAME, target.getClassName());
        return host;
    }

    /**
     * A matching ENTRIES row swaps component for its class name. component is then tried as a full
     * class name and as pkg plus component: pkg a.b with component ui.Pay tries ui.Pay, then
     * a.b.ui.Pay. Classes that are not PluginBeanActivity subclasses are skipped.
     */
    static Class<?> resolve(String pkg, String component) {
        if (component == null) {
            return null;
        }
        for (String[] entry : ENTRIES) {
            if (entry[0].equals(pkg) && entry[1].equals(component)) {
                component = entry[2];
            }
        }
        for (String name : new String[]{component, pkg + "." + component}) {
            try {
                Class<?> c = Class.forName(name);
                if (PluginBeanActivity.class.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException e) {
                // next
            }
        }
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> screen = resolve(getIntent().getStringExtra(PACKAGE_NAME), getIntent().getStringExtra(COMPONENT_NAME));
        if (screen == null) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_plugin_unavailable"));
            finish();
            return;
        }
        try {
            // newInstance needs a public no-argument constructor; any failure ends the activity
            // with IllegalStateException.
            plugin = (PluginBeanActivity) screen.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + screen, e);
        }
        // attach comes first so the screen's onCreate can already use its host.
        plugin.attach(this);
        plugin.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (plugin != null) {
            plugin.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The screen is destroyed first, while the activity is still intact.
        if (plugin != null) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The screen writes into the same bundle after the activity's own state. On recreation the
        // intent still names the screen, and onCreate hands it that bundle.
        super.onSaveInstanceState(outState);
        if (plugin != null) {
            plugin.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (plugin == null || !plugin.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return plugin != null ? plugin.onCreateDialog(id) : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Progress text comes from the msg entry of the showDialog bundle and falls back to
        // ebpay_loading when that entry is absent or empty.
        if (dialog instanceof ProgressDialog) {
            String msg = args != null ? args.getString("msg") : null;
            ((ProgressDialog) dialog).setMessage(TextUtils.isEmpty(msg) ? ResUtils.getString(this, "ebpay_loading") : msg);
        }
        if (plugin != null) {
            plugin.onPrepareDialog(id, dialog);
        }
    }
}
