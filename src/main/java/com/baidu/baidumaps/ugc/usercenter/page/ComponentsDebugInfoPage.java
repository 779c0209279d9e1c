/*
 * A debug page lists local and remote component ids and versions as green monospaced text on black
 * in a scroll view. It also has a button that copies the component directories and the component
 * database to the sdcard. The two lists load independently. The component platform callback fills
 * localComInfos, and an AsyncTask fetches remoteComponents off the main thread. Each sends message
 * 1 to debugHandler, which rebuilds the whole text from whatever both lists hold at that moment,
 * so one section can appear before the other.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.RemoteComponent;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.RemoteComponentsManagementController;
import com.baidu.mapframework.component.comcore.util.ComFileUtil;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.support.AssetProxyFiles;
import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ComponentsDebugInfoPage extends BaseGPSOffPage {

    /**
     * Copy destination root; each copied source gets its own subfolder under it, and the trailing
     * separator lets names be appended directly.
     */
    private static final String DEBUG_DIR_PATH = "/sdcard/BaiduMap" + File.separator + "ComDebugDir" + File.separator;

    LinearLayout rootLayout;
    TextView infoTextView;
    ScrollView scrollView;
    Button copyButton;

    List<ComModel> localComModels;
    List<ComInfo> localComInfos;
    List<RemoteComponent> remoteComponents;
    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the page.
     * Only what == 1 triggers showDebugInfo, and other values are ignored.
     */
    Handler debugHandler = new DebugInfoHandler();
    /**
     * An AsyncTask instance runs only once, so onViewCreated makes a new one when the page's view
     * is built again.
     */
    RemoteComponentsLoadTask loadTask = new RemoteComponentsLoadTask();

    private class DebugInfoHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                showDebugInfo();
            }
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, which then
     * hands the result on through debugHandler.
     */
    private class RemoteComponentsLoadTask extends AsyncTask<Void, Void, List<RemoteComponent>> {

        @Override
        protected List<RemoteComponent> doInBackground(final Void... params) {
            return loadRemoteComponents(params);
        }

        @Override
        protected void onPostExecute(final List<RemoteComponent> result) {
            onRemoteComponentsLoaded(result);
        }

        /**
         * 获取远程组件
         */
        protected List<RemoteComponent> loadRemoteComponents(final Void... params) {
            return RemoteComponentsManagementController.getInstance().getComponents();
        }

        /**
         * 远程组件信息加载完成
         */
        protected void onRemoteComponentsLoaded(final List<RemoteComponent> components) {
            // The list is stored before the message is sent so showDebugInfo sees it; a null list
            // just leaves the remote section with its header only.
            remoteComponents = components;
            debugHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Rebuilds the full text each time: the local section first, then a separator, then the remote
     * section with categories. A null list gives its section only its header line. It sets a
     * TextView, so it must run on the handler's thread.
     */
    private void showDebugInfo() {

        StringBuilder sb = new StringBuilder("!! wow o_O !! 按 [返回] 键可退出该页面\n\n");
        sb.append("### shell@android:/ $ echo $LOCAL_COMPS_INFO \n");
        if (localComInfos != null) {
            for (final ComInfo com : localComInfos) {
                sb.append(" | id:").append(com.id).append("\n")
                        .append(">> ver:").append(com.version).append("\n\n");
            }
        }

        sb.append("***************\n");
        sb.append("\n### shell@android:/ $ echo $REMOTE_COMPS_INFO\n");
        if (remoteComponents != null) {
            for (final RemoteComponent com : remoteComponents) {
                sb.append(">> category:").append(com.category)
                        .append(" | id:").append(com.id).append("\n")
                        .append(">> ver:").append(com.remoteVersion).append("\n\n");
            }
        }

        infoTextView.setText(sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = new LinearLayout(getActivity());
        }
        if (infoTextView == null) {
            infoTextView = new TextView(getActivity());
        }
        if (scrollView == null) {
            scrollView = new ScrollView(getActivity());
        }
        rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoTextView.setGravity(Gravity.LEFT);
        rootLayout.setPadding(15, 0, 15, 0);
        infoTextView.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        infoTextView.setTypeface(Typeface.MONOSPACE);
        // The views are created once and reused, so a rebuilt page detaches rootLayout from its
        // old parent first; Android rejects adding a view that already has a parent.
        if (rootLayout.getParent() != null) {
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }
        // Emptying both containers before re-adding keeps the order fixed: copy button above the
        // scroll view, with no duplicates from an earlier build.
        rootLayout.removeAllViews();
        scrollView.removeAllViews();
        scrollView.addView(infoTextView);
        addCopyButton();
        rootLayout.addView(scrollView);
        return rootLayout;
    }

    /**
     * The button is created and styled only once, but it is re-added on every build; setting the
     * listener again replaces the previous one.
     */
    private void addCopyButton() {
        if (copyButton == null) {
            copyButton = new Button(getActivity());
            copyButton.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
            copyButton.setTextColor(getResources().getColor(android.R.color.white));
            copyButton.setText("拷贝组件文件到sdcard");
        }
        rootLayout.addView(copyButton);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyDebugFiles();
            }
        });
    }

    /**
     * Does nothing unless /sdcard/BaiduMap exists. It copies three directories into subfolders of
     * DEBUG_DIR_PATH, then copies the coms database to com.db. A failed database copy is only
     * logged, and the "copy done" toast shows either way. All of this I/O runs in the click
     * handler's thread.
     */
    protected void copyDebugFiles() {
        if (!isSdcardReady()) {
            return;
        }
        final String dataRootPath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
        copyDirectory(dataRootPath + "coms", DEBUG_DIR_PATH + "com_unzip");
        copyDirectory(dataRootPath + "remote_coms", DEBUG_DIR_PATH + "com_remote");
        copyDirectory(AssetProxyFiles.getProxyDir(), DEBUG_DIR_PATH + "com_assets");

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(new File("data/data/com.baidu.BaiduMap.pad/databases/coms.db"));
            out = new FileOutputStream(DEBUG_DIR_PATH + "com.db");
            ComFileUtils.copyStream(in, out);
        } catch (IOException e) {
            Logger.d("copy failed");
        } finally {
            // Each stream is closed separately in finally, so if opening the input fails, out is
            // still null and closeStream simply skips it.
            closeStream(in);
            closeStream(out);
        }
        Toast.makeText(getActivity(), "copy done", Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断sdcard上的BaiduMap目录是否存在
     */
    private boolean isSdcardReady() {
        File debugRootDir = new File("/sdcard/BaiduMap");
        return debugRootDir.exists() && debugRootDir.isDirectory();
    }

    /**
     * Null is ignored, and a close failure is logged and swallowed, so the second close in
     * copyDebugFiles still runs.
     */
    private static void closeStream(final Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Logger.d("close failed");
        }
    }

    /**
     * 拷贝目录到目标目录
     */
    private void copyDirectory(final String orgDirPath, final String targetDirPath) {
        // 路径为空则返回
        if (TextUtils.isEmpty(orgDirPath) || TextUtils.isEmpty(targetDirPath)) {
            return;
        }

        final File orgDir = new File(orgDirPath);
        final File targetDir = new File(targetDirPath);

        // 如果源文件不存在或者不是目录则返回
        if (!orgDir.exists() || !orgDir.isDirectory()) {
            return;
        }

        // 先删除目标目录
        ComFileUtil.deleteDirectory(targetDirPath);

        // 创建目标目录
        if (!targetDir.mkdirs()) {
            // mkdirs returns false whenever it creates nothing, including when the directory
            // already exists, so a target left in place by the delete step stops this copy.
            return;
        }

        // listFiles returns null on an I/O error. An empty source still leaves the freshly
        // created, empty target directory behind.
        File[] files = orgDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (final File file : files) {
            String targetChildFilePath = targetDirPath + File.separator
                    + file.getName();
            if (file.isDirectory()) {
                // Subdirectories repeat the same delete, create and copy steps, so nesting is
                // mirrored; e.g. coms/a/b.so lands at com_unzip/a/b.so.
                copyDirectory(file.getAbsolutePath(), targetChildFilePath);
            } else {
                ComFileUtil.copyFile(file.getAbsolutePath(), targetChildFilePath);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        localComModels = ComponentManager.getComponentManager().getAllLocalComponents();

        // The (String) cast picks the String overload of queryComs for the null argument. The
        // callback fills localComInfos and posts message 1, independent of the remote load.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(final ComRuntimeManager platform) {
                localComInfos = platform.getComInfoStore().queryComs((String) null);
                debugHandler.sendEmptyMessage(1);
            }
        });
        // execute throws IllegalStateException on a task that is RUNNING or FINISHED, hence the
        // status check before reuse.
        if (loadTask.getStatus() != AsyncTask.Status.PENDING) {
            loadTask = new RemoteComponentsLoadTask();
        }
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the load is still running, cancel(true) may interrupt the worker, and a cancelled
        // task skips onPostExecute, so no message follows the page's destruction.
        loadTask.cancel(true);
    }
}
