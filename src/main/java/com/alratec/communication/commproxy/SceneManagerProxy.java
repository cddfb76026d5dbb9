/*
 * Creates, deletes, modifies and lists scenes, and sets a scene's linkage rules and enabled state,
 * through the base class's doGet, doPost, doPut and doDelete. Each public method builds a small
 * JSON body and passes a response callback that reads the server's code, maps it with
 * translateErrorCode and answers the caller, giving 390 when parsing throws. The scene and
 * scene-list paths get the local scene timestamp appended. Create, delete and modify wrap the
 * caller's callback in a CallbackContext with saved request data, while list, select and enable
 * pass the callback itself as the context. A reply flag of 1 after create, delete or modify starts
 * listAllScenes, whose response writes the scene list into the DataStoreEngine cache.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.SceneInfo;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景管理代理
 */
public class SceneManagerProxy extends CommProxyBase {

    private DataSyncProxy mDataSyncProxy;
    private static final String URI_SCENE = "scene";
    private static final String URI_ALL_SCENES = "scenes";
    /**
     * The linkage, rules and enable prefixes end in "/", so the scene id is appended directly.
     */
    private static final String URI_LINK_IN_SCENE = "link_rules_in_scene/";
    private static final String URI_SELECT_RULES = "set_scene_rules/";
    private static final String URI_ENABLE_SCENE = "set_valid_in_scene/";

    /**
     * Maps server code 62003 to 101 and 62004 to 100; every other code, 0 included, goes to
     * translateErrorCodeBasic, so a success is reported as whatever that returns for 0.
     */
    int translateErrorCode(int errCode) {
        int ret = 0;
        switch (errCode) {
            case 62003:
                ret = 101;
                break;
            case 62004:
                ret = 100;
                break;
            default:
                ret = translateErrorCodeBasic(errCode);
                break;
        }
        return ret;
    }

    @Override
    protected String getProxyName() {
        return SceneManagerProxy.class.getName();
    }

    protected SceneManagerProxy() {
        super();
    }

    protected void updateNotify() {

    }

    /**
     * Only stores the proxy; unlike the room proxy, it registers no sync listener.
     */
    void setDataSyncInterface(DataSyncProxy dataSyncProxy) {
        mDataSyncProxy = dataSyncProxy;
    }

    /**
     * Empty receiver for the background refresh after a flag-1 reply; the refreshed scenes reach
     * the cache through listAllScenesCallback, not through this callback.
     */
    private HttpsCmdCallback<SceneInfo[]> mListAllSceneCallback = new HttpsCmdCallback<SceneInfo[]>() {
        @Override
        public void onResponse(SceneInfo[] res, int retCode) {
        }
    };

    HttpsResponseCallback createSceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callbackCtxt, String strContent, int httpRespCode, IOException e) {
            SceneInfo sceneInfo = null;
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            CallbackContext context = (CallbackContext) callbackCtxt;
            // Without the context there is no saved name and no caller, so the reply is dropped.
            if (context == null) {
                new Throwable("callback context can not be null").printStackTrace();
                return;
            }
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        // ts is read only so that it is required: a reply without ts throws, and
                        // the caller gets 390.
                        jObject.getLong("ts");
                        int flag = jObject.getInt("flag");
                        String scene_id = jObject.getString("scene_id");
                        // The returned scene is built fresh from the server's scene_id and the
                        // name saved by createScene; it is not added to the cache here.
                        sceneInfo = new SceneInfo();
                        sceneInfo.setId(scene_id);
                        String name = (String) context.getSavedCmd();
                        sceneInfo.setName(name);
                        if (flag == 1) { // 全量
                            listAllScenes(mListAllSceneCallback, 0);
                        }
                    }
                    // For example, server code 62003 gives retCode 101 while sceneInfo stays null.
                    retCode = translateErrorCode(errCode);
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<SceneInfo> cb = (HttpsCmdCallback<SceneInfo>) context.getUpLayerContext();
            if (cb != null)
                cb.onResponse(sceneInfo, retCode);
        }

    };

    HttpsResponseCallback deleteSceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callbackCtxt, String strContent, int httpRespCode, IOException e) {
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            CallbackContext context = (CallbackContext) callbackCtxt;
            if (context == null) {
                new Throwable("callback context can not be null").printStackTrace();
                return;
            }
            // As in create, a non-200 status is passed on as it is.
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        jObject.getLong("ts");
                        int flag = jObject.getInt("flag");
                        String scene_id = (String) context.getSavedCmd();
                        if (flag == 1) { // 全量
                            listAllScenes(mListAllSceneCallback, 0);
                        }
                    }
                    retCode = translateErrorCode(errCode);
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<Integer> cb = (HttpsCmdCallback<Integer>) context.getUpLayerContext();
            // The translated code is sent as both the value and the result code.
            if (cb != null)
                cb.onResponse(retCode, retCode);

        }

    };

    HttpsResponseCallback modifySceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callbackCtxt, String strContent, int httpRespCode, IOException e) {
            SceneInfo sceneInfo = null;
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            CallbackContext context = (CallbackContext) callbackCtxt;
            if (context == null) {
                new Throwable("callback context can not be null").printStackTrace();
                return;
            }
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        jObject.getLong("ts");
                        int flag = jObject.getInt("flag");
                        // On success the caller gets back the SceneInfo it passed to modifyScene,
                        // unchanged by the reply.
                        sceneInfo = (SceneInfo) context.getSavedCmd();
                        if (flag == 1) { // 全量
                            listAllScenes(mListAllSceneCallback, 0);
                        }
                    }
                    retCode = translateErrorCode(errCode);
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<SceneInfo> cb = (HttpsCmdCallback<SceneInfo>) context.getUpLayerContext();
            if (cb != null)
                cb.onResponse(sceneInfo, retCode);
        }

    };

    HttpsResponseCallback listAllScenesCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callback, String strContent, int httpRespCode, IOException e) {
            // Here the context is the caller's HttpsCmdCallback itself, as listAllScenes passes
            // it, not a CallbackContext.
            SceneInfo[] sceneInfos = null;
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    // ts stays 0 when the code is nonzero, but in that case no list was parsed and
                    // the cache is left alone.
                    long ts = 0;
                    if (errCode == 0) {
                        ts = jObject.getLong("ts");
                        sceneInfos = getSceneList(jObject);
                    }
                    retCode = translateErrorCode(errCode);
                    // The cache changes only when a scene list was parsed, even an empty one. A
                    // missing list leaves cached scenes as they were.
                    if (sceneInfos != null) {
                        mDataStoreEng.updateSceneInfoList(sceneInfos, ts);
                    }
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<SceneInfo[]> cb = (HttpsCmdCallback<SceneInfo[]>) callback;
            if (cb != null)
                cb.onResponse(sceneInfos, retCode);

        }

    };

    HttpsResponseCallback listLinkageInSceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callback, String strContent, int httpRespCode, IOException e) {
            Logger.d("response:" + strContent);
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    translateErrorCode(errCode);
                } catch (Exception ex) {
                }
            }

        }

    };

    HttpsResponseCallback selectLinkage4SceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callback, String strContent, int httpRespCode, IOException e) {
            // Non-200 statuses are passed through; a 200 reply gives its translated code, or 390
            // if the body is not JSON with a code.
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    retCode = translateErrorCode(errCode);
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<Integer> cb = (HttpsCmdCallback<Integer>) callback;
            if (cb != null)
                cb.onResponse(retCode, retCode);
        }
    };

    HttpsResponseCallback enableSceneCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object callback, String strContent, int httpRespCode, IOException e) {
            int retCode = httpRespCode;
            Logger.d("response:" + strContent);
            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    retCode = translateErrorCode(errCode);
                } catch (Exception ex) {
                    retCode = 390;
                }
            }
            HttpsCmdCallback<Integer> cb = (HttpsCmdCallback<Integer>) callback;
            if (cb != null)
                cb.onResponse(retCode, retCode);
        }
    };

    /**
     * An empty scenes array gives a zero-length array, which still replaces the cache; a missing
     * scenes key throws inside and gives null. A failure at entry i is swallowed and the
     * full-length array comes back, with slots after i still null.
     */
    private SceneInfo[] getSceneList(JSONObject jObject) {
        SceneInfo[] sceneInfos = null;
        try {
            JSONArray jsonScenes = jObject.getJSONArray("scenes");
            if (jsonScenes != null) {
                sceneInfos = new SceneInfo[jsonScenes.length()];
                for (int i = 0; i < jsonScenes.length(); i++) {
                    sceneInfos[i] = new SceneInfo();
                    JSONObject jscene_obj = (JSONObject) jsonScenes.get(i);
                    sceneInfos[i].fromString(jscene_obj, "SceneInfo");
                }
            }
        } catch (Exception e) {

        }
        return sceneInfos;
    }

    /**
     * 创建新场景
     *
     * @param sceneName 用户自定义场景名称
     * @param callback  callback
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int createScene(String sceneName, HttpsCmdCallback<SceneInfo> callback, int timeoutMs) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_SCENE);
        CallbackContext context = new CallbackContext(callback, sceneName);
        // The body is {"scene_name": name}; the name is also saved in the context because the
        // reply carries only the new id.
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        jsonBuilder.append(Class2String.makeJsonString("scene_name", sceneName, ""));
        jsonBuilder.append("}");
        String jsonBody = jsonBuilder.toString();
        return doPost(URI_SCENE + ts, null, jsonBody, createSceneCallback, context, timeoutMs);
    }

    /**
     * 删除场景
     *
     * @param sceneId   场景ID
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int deleteScene(String sceneId, HttpsCmdCallback<Integer> callback, int timeoutMs) {
        CallbackContext context = new CallbackContext(callback, sceneId);
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_SCENE);
        // DELETE on "scene/" plus the id and the local scene timestamp, with no body; the id is
        // kept in the context.
        return doDelete(URI_SCENE + "/" + sceneId + ts, null, null, deleteSceneCallback, context, timeoutMs);
    }

    /**
     * 修改场景
     *
     * @param sceneInfo 场景实体信息，包含ID和名称
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param timeoutMs 超时
     * @return 返回发送状态
     */
    public int modifyScene(SceneInfo sceneInfo, HttpsCmdCallback<SceneInfo> callback, int timeoutMs) {
        CallbackContext context = new CallbackContext(callback, sceneInfo);
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_SCENE);
        // Only the name is sent in the PUT body, while the whole SceneInfo is saved so that it can
        // be returned on success.
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        jsonBuilder.append(Class2String.makeJsonString("scene_name", sceneInfo.getName(), ""));
        jsonBuilder.append("}");
        String jsonBody = jsonBuilder.toString();
        return doPut(URI_SCENE + "/" + sceneInfo.getId() + ts, null, jsonBody, modifySceneCallback, context, timeoutMs);
    }

    /**
     * 获取已保存场景列表
     *
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int listAllScenes(HttpsCmdCallback<SceneInfo[]> callback, int timeoutMs) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_SCENE);
        // GET on "scenes" plus the local scene timestamp; the reply's ts is stored with the list
        // through updateSceneInfoList.
        return doGet(URI_ALL_SCENES + ts, null, null, listAllScenesCallback, callback, timeoutMs);
    }

    /**
     * 获取场景中的联动规则/应用列表
     *
     * @param sceneId   场景ID
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int listLinkageInScene(String sceneId, HttpsCmdCallback<LinkageInfo[]> callback, int timeoutMs) {
        // Unlike the scene calls, the linkage, rule and enable paths carry no timestamp.
        return doGet(URI_LINK_IN_SCENE + sceneId, null, null, listLinkageInSceneCallback, callback, timeoutMs);
    }

    /**
     * 选择指定场景中的联动规则/应用
     *
     * @param sceneId   场景ID
     * @param ruleId    联动规则ID
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int selectLinkage4Scene(String sceneId, String ruleId[], HttpsCmdCallback<Integer> callback, int timeoutMs) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        jsonBuilder.append(Class2String.makeJsonString("rule_ids", ruleId, ""));
        jsonBuilder.append("}");
        String jsonBody = jsonBuilder.toString();
        // The body is {"rule_ids": [...]}; the caller's callback itself is the context, as
        // selectLinkage4SceneCallback expects.
        return doPut(URI_SELECT_RULES + sceneId, null, jsonBody, selectLinkage4SceneCallback, callback, timeoutMs);
    }

    /**
     * 应用启用或停用场景
     *
     * @param sceneId   场景ID
     * @param callback  操作返回入口，成功失败的处理均在其中完成
     * @param valid     true:启用场景,false:禁用场景
     * @param timeoutMs timeout 单位为毫秒,0则用默认值
     * @return 返回发送状态
     */
    public int enableScene(String sceneId, boolean valid, HttpsCmdCallback<Integer> callback, int timeoutMs) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");
        jsonBuilder.append(Class2String.makeJsonString("valid", valid, ""));
        jsonBuilder.append("}");
        String jsonBody = jsonBuilder.toString();
        // The body is {"valid": true} or {"valid": false}; the reply gives only a translated code,
        // which is handed to the caller as both value and code.
        return doPut(URI_ENABLE_SCENE + sceneId, null, jsonBody, enableSceneCallback, callback, timeoutMs);
    }
}
