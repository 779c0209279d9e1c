package com.baidu.mapframework.app.fpstack;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.open.TaskLauncher;
import com.baidu.mapframework.widget.MToast;

import java.util.Stack;

/**
 * A task: an activity that shows a stack of pages in its R.id.page_stack container (the
 * base_stack layout) and keeps them in the history of the TaskManager. A task that shows no page
 * enters the history as a record without page name.
 */
public class BaseTask extends FragmentActivity implements Task {
    private final Stack<Page> pageStack = new Stack<Page>();
    private String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(savedInstanceState);
    }

    /**
     * Creates the activity and enters it into the history (the root task sets its own root
     * record); an intent naming a page opens it.
     */
    protected void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signature = HistoryRecord.genSignature(this);
        TaskManager tm = getTaskManager();
        tm.attach(this);
        HistoryRecord latest = tm.getLatestRecord();
        Intent intent = getIntent();
        String pageName = intent == null ? null : intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE);
        if (pageName != null) {
            if (latest != null && getClass().getName().equals(latest.taskName)
                    && pageName.equals(latest.pageName)) {
                latest.taskSignature = signature;
            }
            navigateTo(pageName, intent.getStringExtra(TaskManager.EXTRA_TARGET_TAG),
                    intent.getBundleExtra(TaskManager.EXTRA_ARGS));
        } else if (!getClass().getName().equals(tm.getRootTaskName())
                && (latest == null || !getClass().getName().equals(latest.taskName))) {
            HistoryRecord record = new HistoryRecord(getClass().getName(), null);
            record.taskSignature = signature;
            tm.pushRecord(record);
        }
    }

    public TaskManager getTaskManager() {
        return TaskManagerFactory.getTaskManager();
    }

    @Override
    public Stack<Page> getPageStack() {
        return pageStack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTaskManager().attach(this);
    }

    @Override
    public void finish() {
        super.finish();
        getTaskManager().removeTaskRecords(signature);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getTaskManager().detach(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        newIntent(intent);
        if (intent.getBooleanExtra(TaskManager.EXTRA_BACK, false)) {
            handleBack(intent.getBundleExtra(TaskManager.EXTRA_ARGS));
        } else if (intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE) != null) {
            HistoryRecord latest = getTaskManager().getLatestRecord();
            if (latest != null && latest.taskSignature == null) {
                latest.taskSignature = signature;
            }
            navigateTo(intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE),
                    intent.getStringExtra(TaskManager.EXTRA_TARGET_TAG),
                    intent.getBundleExtra(TaskManager.EXTRA_ARGS));
        }
    }

    /** A result that no fragment asked for (no fragment index) goes to the page in front. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && !pageStack.isEmpty()) {
            ((BasePage) pageStack.peek()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Takes intent as this activity's intent. */
    protected void newIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Shows a new page of class pageName with args as its arguments on top of the page stack.
     * The history is not changed: TaskManager.navigateTo records the page.
     */
    @Override
    public void navigateTo(String pageName, String pageTag, Bundle args) {
        showPage(pushPage(pageName, pageTag, args), false);
    }

    /**
     * Shows again the topmost page below the one in front that record names, with args as its
     * arguments; the pages above it close. The page of the history's only record is returned to
     * also when it is alone in front, and shown anew when no page is. Returns false when there is
     * none.
     */
    boolean returnTo(HistoryRecord record, Bundle args) {
        boolean only = getTaskManager().getHistoryRecords().size() == 1;
        if (only && pageStack.isEmpty()) {
            pushPage(record.pageName, record.pageSignature, args);
        }
        int i = pageStack.size() - (only && pageStack.size() == 1 ? 1 : 2);
        while (i >= 0 && !isRecordOf(record, pageStack.get(i))) {
            i--;
        }
        if (i < 0) {
            return false;
        }
        pageStack.setSize(i + 1);
        BasePage page = (BasePage) pageStack.peek();
        page.setArguments(args);
        page.setNavigateBack(false);
        showPage(page, false);
        return true;
    }

    private BasePage pushPage(String pageName, String pageTag, Bundle args) {
        BasePage page = (BasePage) Fragment.instantiate(this, pageName, args);
        page.setPageTag(pageTag);
        pageStack.push(page);
        return page;
    }

    private void showPage(BasePage page, boolean back) {
        if (page.shouldOverrideRequestedOrientation()) {
            setRequestedOrientation(page.getDefaultRequestedOrientation());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page.shouldOverrideCustomAnimations()) {
            int[] anim = page.getCustomAnimations();
            if (back) {
                transaction.setCustomAnimations(anim[2], anim[3]);
            } else {
                transaction.setCustomAnimations(anim[0], anim[1]);
            }
        }
        transaction.replace(R.id.page_stack, page, page.getClass().getName());
        transaction.commitAllowingStateLoss();
        if (SettingEntity.getInstance(this).showPageName) {
            MToast.show(this, page.getClass().getSimpleName());
        }
    }

    @Override
    public void onBackPressed() {
        Page top = pageStack.isEmpty() ? null : pageStack.peek();
        if (top == null) {
            goBack(null);
        } else {
            // what the page above handed this page is not handed on: only what it set itself
            Bundle handed = top.isNavigateBack() ? top.getBackwardArguments() : null;
            if (!top.onBackPressed()) {
                Bundle args = top.getBackwardArguments();
                goBack(args == handed ? null : args);
            }
        }
    }

    @Override
    public void goBack() {
        goBack(null);
    }

    /**
     * Closes the page in front (or this task when it shows none) and goes back to the previous
     * history entry, handing it args.
     */
    @Override
    public void goBack(Bundle args) {
        TaskManager tm = getTaskManager();
        HistoryRecord latest = tm.getLatestRecord();
        Page current = pageStack.isEmpty() ? null : pageStack.pop();
        // The entry goes only when it is the closed page's (or this task's); one already removed
        // from the history leaves the entry below it in place.
        if (latest != null && getClass().getName().equals(latest.taskName)
                && (current == null ? latest.pageName == null : isRecordOf(latest, current))) {
            tm.popRecord();
        }
        // Pages whose entries left the history close too, so back shows the page it names.
        latest = tm.getLatestRecord();
        while (latest != null && getClass().getName().equals(latest.taskName) && !pageStack.isEmpty()
                && !isRecordOf(latest, pageStack.peek())) {
            pageStack.pop();
        }
        handleBack(args);
    }

    /**
     * Shows the page of the latest history entry with args as its backward arguments: the one in
     * the page stack, else a new one. When the entry belongs to another task, that task is brought
     * to front and this one finishes; with no entry left this task finishes, or, after a task that
     * another app launched, first asks whether to stay on the map.
     * Returns true when a page or task was brought back.
     */
    @Override
    public boolean handleBack(Bundle args) {
        HistoryRecord latest = getTaskManager().getLatestRecord();
        if (latest == null) {
            TaskLauncher.getInstance().showExitDialog(this);
            return false;
        }
        if (!getClass().getName().equals(latest.taskName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, latest.taskName));
            intent.putExtra(TaskManager.EXTRA_BACK, true);
            intent.putExtra(TaskManager.EXTRA_ARGS, args);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            return true;
        }
        if (latest.pageName == null) {
            return true;
        }
        while (!pageStack.isEmpty() && !isRecordOf(latest, pageStack.peek())) {
            pageStack.pop();
        }
        if (pageStack.isEmpty()) {
            pushPage(latest.pageName, latest.pageSignature, null);
        }
        BasePage page = (BasePage) pageStack.peek();
        page.setNavigateBack(true);
        page.setBackwardArguments(args);
        page.onBackFromOtherPage(args);
        showPage(page, true);
        return true;
    }

    private static boolean isRecordOf(HistoryRecord record, Page page) {
        return page.getClass().getName().equals(record.pageName)
                && (record.pageSignature == null || record.pageSignature.equals(page.getPageTag()));
    }

    /** Shows the cost of the last page change when the debug setting asks for it. */
    public void updatePageVelocity(String velocity) {
        if (SettingEntity.getInstance(this).showPageVelocity) {
            MToast.show(this, velocity);
        }
    }
}
