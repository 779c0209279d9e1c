/*
 * Persists component metadata as JSON strings keyed by component id in several named preference
 * stores. These hold installed models, pending updates, remote components, replaced (old) models
 * and per-component secure keys, plus a JSON array of installed ids under one key. Every store and
 * the in-memory id list are static, so all instances share them. The constructor builds any store
 * still missing and reloads the id list. Reads and writes of the id array and list take one static
 * lock, while the other stores are written without it. Readers rebuild ComModel or RemoteComponent
 * objects, and the model readers drop entries that fail isValid.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.text.TextUtils;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class ComponentRepository {
    private static final String ID_LIST_PREFS_NAME = "com_id_list";
    private static final String LOCAL_INFO_PREFS_NAME = "com_local_info";
    private static final String UPDATE_INFO_PREFS_NAME = "com_update_info";

    private static final String OLD_INFO_PREFS_NAME = "com_old_info";

    private static final String REMOTE_INFO_PREFS_NAME = "remote_component_info";

    private static final String IDS_KEY = "ids";
    private static final String SECURE_INFO_PREFS_NAME = "com_secure_info";

    /**
     * In-memory mirror of the stored ids array, shared by every instance and changed only under
     * lock.
     */
    private static List<String> idList = new ArrayList<String>();
    private static Preferences idsPrefs;
    private static final Object lock = new Object();
    private static Preferences localPrefs;
    private static Preferences updatePrefs;
    private static Preferences remotePrefs;
    private static Preferences oldPrefs;
    private static Preferences securePrefs;

    /**
     * Every construction reloads idList from the stored array, replacing the in-memory list
     * whenever the stored array is non-empty.
     */
    public ComponentRepository() {
        if (null == idsPrefs) {
            idsPrefs = Preferences.build(AppContext.getContext(), ID_LIST_PREFS_NAME);
        }
        if (null == localPrefs) {
            localPrefs = Preferences.build(AppContext.getContext(), LOCAL_INFO_PREFS_NAME);
        }
        if (null == updatePrefs) {
            updatePrefs = Preferences.build(AppContext.getContext(), UPDATE_INFO_PREFS_NAME);
        }
        if (null == remotePrefs) {
            remotePrefs = Preferences.build(AppContext.getContext(), REMOTE_INFO_PREFS_NAME);
        }
        if (null == oldPrefs) {
            oldPrefs = Preferences.build(AppContext.getContext(), OLD_INFO_PREFS_NAME);
        }
        if (null == securePrefs) {
            securePrefs = Preferences.build(AppContext.getContext(), SECURE_INFO_PREFS_NAME);
        }
        loadIds();
    }

    /**
     * The local record is written outside the lock; an empty serialization skips that write, but
     * the id is still registered below.
     */
    public void saveModel(ComModel model) {
        if (null != localPrefs) {

            String modelInfo = model.serializeToJsonString();
            if (!TextUtils.isEmpty(modelInfo)) {
                localPrefs.putString(model.id, modelInfo);
            }
        }

        synchronized (lock) {
            if (null != idsPrefs) {
                String idsContent = idsPrefs.getString(IDS_KEY, "");
                try {
                    JSONArray idsArray;
                    boolean pushed = false;
                    // An empty or missing stored string starts a fresh array.
                    if (!TextUtils.isEmpty(idsContent)) {
                        // get ids array
                        idsArray = new JSONArray(idsContent);
                    } else {
                        idsArray = new JSONArray();
                    }

                    // add id if it not in this array
                    pushed = addIdIfAbsent(idsArray, model.id);

                    if (pushed) {
                        //save back to sp
                        idsPrefs.putString(IDS_KEY, idsArray.toString());
                    }
                    // idList is updated whether or not the stored array changed, so the two
                    // converge even if they drifted apart.
                    if (!idList.contains(model.id)) {
                        idList.add(model.id);
                    }
                } catch (JSONException e) {
                    Logger.log(ComponentRepository.class.getSimpleName(),
                            "exception", e);
                }
            }
        }
    }

    public void saveUpdate(ComModel model) {

        if (null != updatePrefs) {

            String modelInfo = model.serializeToJsonString();

            if (!TextUtils.isEmpty(modelInfo)) {
                updatePrefs.putString(model.id, modelInfo);
            }
        }
    }

    public boolean saveRemote(RemoteComponent remoteComponent) {
        boolean ret = false;
        if (remoteComponent != null) {
            String remoteJson = remoteComponent.serializeToJsonString();
            if (!TextUtils.isEmpty(remoteJson)) {
                ret = remotePrefs.putString(remoteComponent.id, remoteJson);
            }
        }
        return ret;
    }

    public void removeUpdate(ComModel model) {

        if (null != updatePrefs) {

            updatePrefs.removeKey(model.id);
        }
    }

    public String getSecureKey(String comId) {
        return null != securePrefs ? securePrefs.getString(comId, "") : "";
    }

    public void putSecureKey(String comId, String secureKey) {
        if (null != securePrefs) {
            securePrefs.putString(comId, secureKey);
        }
    }

    /**
     * Linear scan comparing with equals; for ["a","b"], "b" returns false and leaves the array as
     * it is, while "c" appends to give ["a","b","c"] and returns true, since put returns the array
     * itself.
     */
    private boolean addIdIfAbsent(JSONArray idsArray, String id) {
        boolean ret = false;

        int length = idsArray.length();

        for (int i = 0; i < length; i++) {
            if (idsArray.opt(i).equals(id)) {
                return ret;
            }
        }
        Object obj = idsArray.put(id);
        return (obj != null ? true : ret);
    }

    /**
     * When the stored string is empty, idList keeps its current contents; a JSON parse error is
     * logged and the list is left as it was before the parse.
     */
    private void loadIds() {
        synchronized (lock) {
            if (null != idsPrefs) {
                String idsContent = idsPrefs.getString(IDS_KEY, "");
                if (!TextUtils.isEmpty(idsContent)) {
                    try {
                        JSONArray idsArray = new JSONArray(idsContent);
                        // reset id list
                        idList.clear();

                        int len = idsArray.length();
                        for (int i = 0; i < len; i++) {
                            String val = (String) idsArray.get(i);
                            idList.add(val);
                        }
                    } catch (JSONException e) {
                        Logger.log(ComponentRepository.class.getSimpleName(),
                                "exception", e);
                    }
                }
            }
        }
    }

    /**
     * The stored array is rebuilt from idList only when the id was actually in the list; local and
     * update records are removed whatever the id list held.
     */
    public void removeModel(ComModel model) {
        if (null != model) {
            synchronized (lock) {
                if (null != idsPrefs) {
                    String idsContent = idsPrefs.getString(IDS_KEY, "");
                    if (!TextUtils.isEmpty(idsContent)) {
                        if (idList.remove(model.id)) {
                            JSONArray idsArray = new JSONArray();
                            for (String id : idList) {
                                idsArray.put(id);
                            }
                            idsPrefs.putString(IDS_KEY, idsArray.toString());
                        }
                    }
                }
            }
            if ((null != localPrefs)) {
                localPrefs.removeKey(model.id);
            }

            if ((null != updatePrefs)) {
                updatePrefs.removeKey(model.id);
            }
        }
    }

    /**
     * Returns null when no record exists for comId.
     */
    public ComModel getLocalModel(String comId) {
        if (null != localPrefs) {
            String comInfoStr = localPrefs.getString(comId, "");
            if (!TextUtils.isEmpty(comInfoStr)) {
                ComModel model = new ComModel();
                model.createFromJsonConfig(comInfoStr);
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the shared static list itself, so later saves and removals show through to the
     * caller; the lock covers only fetching the reference.
     */
    public List<String> getIdList() {
        synchronized (lock) {
            return idList;
        }
    }

    /**
     * Returns null, not an empty list, when the store is empty or no stored model passes isValid.
     */
    public List<ComModel> getUpdateModels() {
        if (null != updatePrefs) {
            Map<String, String> updateMap = (Map<String, String>) updatePrefs.getAll();
            if (null != updateMap) {
                List<ComModel> updateModel = new ArrayList<ComModel>();
                Set<String> updateids = updateMap.keySet();
                if (updateids != null && updateids.size() > 0) {

                    for (String id : updateids) {
                        String comInfoStr = updatePrefs.getString(id, "");
                        if (!TextUtils.isEmpty(comInfoStr)) {
                            ComModel model = new ComModel();
                            model.createFromJsonConfig(comInfoStr);

                            if (isValidModel(model)) {
                                updateModel.add(model);
                            }
                        }
                    }

                    return updateModel.size() > 0 ? updateModel : null;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the model readers this never returns null and does not validate entries; each stored
     * JSON string becomes one RemoteComponent.
     */
    public List<RemoteComponent> getRemoteComponents() {
        List<RemoteComponent> remoteComponents = new ArrayList<RemoteComponent>();
        if (this.remotePrefs != null) {
            Map<String, String> remoteCopents = (Map<String, String>) remotePrefs.getAll();
            if (remoteCopents != null && !remoteCopents.isEmpty()) {
                for (String id : remoteCopents.keySet()) {
                    String remoteJson = remoteCopents.get(id);
                    if (!TextUtils.isEmpty(remoteJson)) {
                        RemoteComponent remote = new RemoteComponent();
                        remote.createFromJson(remoteJson);
                        remoteComponents.add(remote);
                    }
                }
            }
        }
        return remoteComponents;
    }

    private boolean isValidModel(ComModel model) {
        return null != model && model.isValid();
    }

    public boolean clearUpdates() {
        return null != updatePrefs ? updatePrefs.clear() : false;
    }

    public boolean clearRemotes() {
        return null != remotePrefs ? remotePrefs.clear() : false;
    }

    /**
     * Leaves the old and secure stores, and the in-memory idList, untouched.
     */
    public void clearAll() {
        clearRemotes();
        clearUpdates();
        synchronized (lock) {
            if (null != idsPrefs) {
                idsPrefs.clear();
            }
        }
        if (null != localPrefs) {
            localPrefs.clear();
        }
    }

    public void saveOld(ComModel oldModel) {
        if (oldModel != null && null != oldPrefs) {
            String modelInfo = oldModel.serializeToJsonString();
            if (!TextUtils.isEmpty(modelInfo)) {
                oldPrefs.putString(oldModel.id, modelInfo);
            }
        }
    }

    /**
     * Same shape as getUpdateModels: null when nothing valid is stored.
     */
    public List<ComModel> getOldModels() {
        if (null != oldPrefs) {
            Map<String, String> oldMap = (Map<String, String>) oldPrefs.getAll();
            if (null != oldMap) {
                List<ComModel> oldModels = new ArrayList<ComModel>();
                Set<String> oldids = oldMap.keySet();
                if (oldids != null && oldids.size() > 0) {

                    for (String id : oldids) {
                        String comInfoStr = oldPrefs.getString(id, "");
                        if (!TextUtils.isEmpty(comInfoStr)) {
                            ComModel model = new ComModel();
                            model.createFromJsonConfig(comInfoStr);

                            if (isValidModel(model)) {
                                oldModels.add(model);
                            }
                        }
                    }

                    return oldModels.size() > 0 ? oldModels : null;
                }
            }
        }
        return null;
    }

    public boolean clearOld() {
        return null != oldPrefs ? oldPrefs.clear() : false;
    }
}
