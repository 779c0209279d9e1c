/*
 * Listens to ConfigCenter for three keys and handles each differently. A "components" config is
 * saved back to ConfigCenter, a "diagnose" config is forwarded as a request through the
 * ComponentManager, and a "complatform" config toggles the runtime-update and foreground-download
 * switches. register subscribes only when the owning ComCore already has installed models, and
 * unregister removes all three subscriptions. isComponentEnabled and getComponentConfig both read
 * the saved "components" config through ComponentConfigChecker.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.mapframework.component.comcore.config.ComponentConfigChecker;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.RemoteComponentsManagementController;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.config.ConfigChangeListener;
import com.baidu.platform.comapi.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置变化监听器
 *
 */
final class ComConfigListener implements ConfigChangeListener {

    /**
     * Owning core, consulted only in register to check whether any models are installed.
     */
    private ComCore core;

    /** 可用key */
    static final String KEY_ENABLE = "enable";

    /** 组件配置结点key */
    static final String KEY_COMPONENTS = "components";

    /**
     * Key whose config is forwarded as a diagnose command.
     */
    static final String KEY_DIAGNOSE = "diagnose";

    /**
     * Key whose config carries platform-level switches, applied by applyPlatformConfig.
     */
    static final String KEY_COMPLATFORM = "complatform";

    /** 可用值 */
    static final int ENABLED_VALUE = 1;

    /** 默认可用性 */
    static final boolean DEFAULT_ENABLED = true;

    /**
     * 构造函数
     */
    public ComConfigListener(ComCore core) {
        this.core = core;
    }

    /**
     * 注册此配置变化监听器
     *
     * @return 返回true表示注册成功，否则false
     */
    public boolean register() {
        boolean ret = false;
        List<ComModel> models = core.getInstalledModels();
        // With a null or empty model list nothing is subscribed and false is returned, so changes
        // are never delivered.
        if (models != null && !models.isEmpty()) {
            ConfigCenter.getInstance().registerListener(KEY_COMPONENTS, this);
            ConfigCenter.getInstance().registerListener(KEY_DIAGNOSE, this);
            ConfigCenter.getInstance().registerListener(KEY_COMPLATFORM, this);
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 解除注册此监听器
     *
     * @return 返回true表示解除注册成功，否则false
     */
    public boolean unregister() {
        // The diagnose and complatform listeners are removed as well; the result reports the
        // components listener removal.
        ConfigCenter.getInstance().unregisterListener(KEY_DIAGNOSE, this);
        ConfigCenter.getInstance().unregisterListener(KEY_COMPLATFORM, this);
        return ConfigCenter.getInstance().unregisterListener(KEY_COMPONENTS, this);
    }

    /**
     * 判断指定组件是否可用
     *
     * @param comId 组件ID
     * @return 返回true表示可用，否则false
     */
    public static boolean isComponentEnabled(String comId) {
        // Starts as enabled, so any exception, such as a missing config, leaves the component
        // enabled.
        boolean ret = DEFAULT_ENABLED;
        try {
            final JSONObject config = ConfigCenter.getInstance().getConfig(KEY_COMPONENTS);
            ret = ComponentConfigChecker.isComponentEnabled(config, comId);
        } catch (Exception e) {
            // Nothing to do
        }
        return ret;
    }

    /**
     * 配置变化处理
     *
     * @param key 关键字
     * @param config 配置项
     */
    @Override
    public void onConfigChanged(String key, JSONObject config) {
        // An empty key or a null config is ignored. Each key is tested on its own, but a key can
        // match only one branch.
        if (!TextUtils.isEmpty(key) && null != config) {
            if (key.equals(KEY_COMPONENTS)) {
                // Saving the config lets later isComponentEnabled and getComponentConfig calls
                // read the new values.
                ConfigCenter.getInstance().saveConfig(key, config);
            }
            if (key.equals(KEY_DIAGNOSE)) {
                // Builds the request with "diagnose" and "DISPATCH" from a fresh
                // DefaultComRequestFactory.
                ComRequest request =
                        new DefaultComRequestFactory().newComRequest("diagnose",
                                "DISPATCH");
                ComParams param = new ComBaseParams();
                // The whole diagnose config JSON is passed on as the string value of the "command"
                // parameter.
                param.putBaseParameter("command", config.toString());
                request.setParams(param);
                try {
                    // A dispatch failure is only logged, so a bad diagnose command does not stop
                    // the other handlers.
                    ComponentManager.getComponentManager().dispatch(request);
                } catch (ComException e) {
                    Logger.logException(
                            ComConfigListener.class.getSimpleName(),
                            "exception", e);
                }
            }
            if (key.equals(KEY_COMPLATFORM)) {
                try {
                    // A JSON error in the platform config is logged and otherwise ignored.
                    applyPlatformConfig(config);
                } catch (JSONException e) {
                    Logger.logException(
                            ComConfigListener.class.getSimpleName(),
                            "exception", e);
                }
            }
        }
    }

    /**
     * Field names looked up inside the "complatform" config.
     */
    static final class ConfigKeys {
        static final String RUNTIME_UPDATE_KEY = "runtime_update";
        static final String DOWN_COMS_FOREGROUND_KEY = "down_coms_foreground";
    }

    private void applyPlatformConfig(JSONObject config) throws JSONException {
        if (null != config) {
            // 运行时更新开关
            if (config.has(ConfigKeys.RUNTIME_UPDATE_KEY)) {
                // optInt yields 0 when the value cannot be read as a number, so only exactly 1
                // enables the switch. For example, 0, 2 or "x" all disable updates, and a missing
                // key leaves the setting unchanged.
                int flag = config.optInt(ConfigKeys.RUNTIME_UPDATE_KEY
                        );
                boolean isUpdateEnabled = (flag == ENABLED_VALUE);
                ComUpdateController.getInstance().setUpdateEnabled(
                        isUpdateEnabled);
            }

            // 前台下载组件云端开关
            if (config.has(ConfigKeys.DOWN_COMS_FOREGROUND_KEY)) {
                // Uses the same rule: only a value of 1 turns on foreground downloads, and a
                // missing key leaves the current setting as it is.
                int flag = config.optInt(ConfigKeys.DOWN_COMS_FOREGROUND_KEY
                        );
                boolean value = (flag == ENABLED_VALUE);
                RemoteComponentsManagementController.getInstance()
                        .setDownloadComsOnForegroundCloudEnable(value);
            }
        }
    }

    /**
     * 获取指定组件的配置
     * 
     * @return 组件的配置
     */
    public String getComponentConfig(String comId) {
        // Looks up comId's subcategories in the saved "components" config. Any exception is logged
        // and yields null.
        try {
            final JSONObject config = ConfigCenter
                    .getInstance()
                    .getConfig(KEY_COMPONENTS);
            return ComponentConfigChecker.findSubcategories(config, comId);
        } catch (Exception e) {
            Logger.logException(ComConfigListener.class.getSimpleName(), "exception",
                    e);
            return null;
        }
    }

}
