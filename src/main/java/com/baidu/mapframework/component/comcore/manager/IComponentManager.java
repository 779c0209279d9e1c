/*
 * Contract for the component manager. It routes requests through request, dispatch and invoke, and
 * answers cloud-control lookups by component id. It also has deprecated calls for querying,
 * creating, installing, updating, downloading, releasing and uninstalling components by id.
 * Asynchronous operations report through listener or callback parameters, and several lookup calls
 * declare ComException.
 */
package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.uninstall.UninstallCallback;
import com.baidu.mapframework.component2.request.model.ComStatus2;
import com.baidu.mapframework.component2.request.model.ComStatusListener;

import java.util.List;
import java.util.Map;

public interface IComponentManager {

    /**
     * As an interface field it is implicitly public, static and final. Being a constant, it is
     * inlined at compile time into code that reads it.
     */
    boolean NEW_PLATFORM_ENABLE = true;

    /**
     * Responses go to the handler; the returned Session is the value that cancelRequest takes.
     */
    Session request(ComRequest request , ComResponseHandler<?> handler) throws ComException;
    boolean dispatch(ComRequest request) throws ComException;
    Object invoke(ComRequest request) throws ComException;
    String getComponentCloudControlContent(String id);
    boolean queryComponentCloudSwitch(String id);
    /**
     * Batch form of queryComponentCloudSwitch: takes a list of ids and returns a map of id to
     * Boolean.
     */
    Map<String, Boolean> queryComponentsCloudSwitch(List<String> ids);

    @Deprecated
    public boolean queryComponentEntity(String comId) throws ComException;

    @Deprecated
    ComModel queryComponent(String comId) throws ComException;

    @Deprecated
    List<ComModel> getAllLocalComponents();

    @Deprecated
    List<String> queryComponentIds(String fromParams) throws ComException;

    @Deprecated
    public boolean cancelRequest(Session caller);

    /*===================================================================================
     * ===========================以下接口尽量少用=======================
     *==================================================================================*
     */

    /**
     * 使用comId创建component entity
     * @param comId
     * @return
     * @exception throws ComException;
     */
    @Deprecated
    public ComStatus2 createComponentEntity(String comId, ComStatusListener cb) throws ComException;

    /**
     * 使用comId资源安装，升级component资源包
     * @param comId
     * @param comModelListener
     * @return
     */
    @Deprecated
    public void installComponent(String comId, ComModelListener comModelListener);

    @Deprecated
    void asyncDownloadNewComponents(UpdateListener listener);

    /**
     * 使用comId卸载相应的组件，注销对应组件注册的节点，删除相关版本资源文件
     * @param comId
     * @param callback
     */
    @Deprecated
    public void uninstallComponent(String comId, UninstallCallback callback);

    /**
     * 使用comId释放相应得component占用的资源，注销对应的节点
     * @param comId
     */
    @Deprecated
    public boolean releaseComponentEntity(String comId);


    /**
     * Each of these three takes the target version, the package URL and its MD5. The patch variant
     * also takes the URL and MD5 of a patch file.
     */
    @Deprecated
    void downloadComponent(String comId , String comVersion , String url , String md5 , UpdateListener listener);
    @Deprecated
    void updateComponent(String comId , String comVersion , String url , String md5 , UpdateListener listener);
    @Deprecated
    void updateComponentWithPatch(String comId, String comVersion, String comUrl, String comMd5, String patchUrl, String patchMd5, UpdateListener listener);
    /**
     * 安装升级组件，下载并安装组件，若组件已经注册，则进行跨版本升级
     * @param comId
     * @param comVersion
     * @param comUrl
     * @param comMd5
     */
    @Deprecated
    void installComponent(String comId, String comVersion, String comUrl, String comMd5, UpdateListener listener);
    /**
     * 查询已注册的某个组件的版本
     * @param comId
     */
    @Deprecated
    String getComponentVersion(String comId);


}
