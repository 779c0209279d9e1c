/*
 * Debug preference screen that edits display flags in SettingEntity and the Passport environment
 * and long-link domain kept by TestConfig. onCreate loads the layout, registers this activity as
 * change listener and fills summaries from TestConfig's current values; onPreferenceChange then
 * routes each change by its key.
 */
package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.api.TestConfig;
import com.baidu.platform.comapi.util.Logger;

public class DebugSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private SettingEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.debug_setting);
        // Flags set in onPreferenceChange are written straight into this shared entity.
        entity = SettingEntity.getInstance(this);
        findPreference("page_name_display").setOnPreferenceChangeListener(this);
        findPreference("show_page_velocity").setOnPreferenceChangeListener(this);
        findPreference("passport_env").setOnPreferenceChangeListener(this);
        // The summary shows the value TestConfig holds, not whatever the list entry itself stores.
        updatePassport(findPreference("passport_env"), TestConfig.getInstance().getPassportEnv());
        findPreference("longlink_domain").setOnPreferenceChangeListener(this);
        findPreference("longlink_domain").setSummary(TestConfig.getInstance().getEngineLongLinkDebugDomain());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("page_name_display".equals(key)) {
            entity.showPageName = (Boolean) newValue;
        } else if ("show_page_velocity".equals(key)) {
            entity.showPageVelocity = (Boolean) newValue;
        } else if ("passport_env".equals(key)) {
            String val = (String) newValue;
            // Expects a decimal string; TestConfig ignores it outside debug mode, yet the summary
            // and toast still change.
            TestConfig.getInstance().setPassportRuntimeEnvironment(Integer.valueOf(val));
            if ("0".equals(val)) {
                preference.setSummary("ONLINE");
            } else if ("1".equals(val)) {
                preference.setSummary("QA");
            } else if ("2".equals(val)) {
                preference.setSummary("RD");
            }
            Toast.makeText(this, "Passport 环境设置完毕，重启软件生效!", Toast.LENGTH_SHORT).show();
        } else if ("longlink_domain".equals(key)) {
            String val = (String) newValue;
            // Outside debug mode this does nothing, so reopening the screen still shows the fixed
            // default domain.
            TestConfig.getInstance().setEngineLongLinkDebugDomain(val);
            Toast.makeText(this, "长链接地址设置完毕，重启软件生效!", Toast.LENGTH_SHORT).show();
        } else if ("qproxy".equals(key)) {
            entity.isQProxyOn = (Boolean) newValue;
        }

        // Every change is logged, including keys that match no branch.
        Logger.debug("Pref", key + " : " + newValue);
        return true;
    }

    private void updatePassport(Preference preference, int passportEnv) {
        // Values other than the three constants leave the summary unchanged.
        switch (passportEnv) {
            case TestConfig.PASSPORT_ONLINE:
                preference.setSummary("ONLINE");
                break;
            case TestConfig.PASSPORT_QA:
                preference.setSummary("QA");
                break;
            case TestConfig.PASSPORT_RD:
                preference.setSummary("RD");
                break;
            default:
                break;
        }
    }

}
