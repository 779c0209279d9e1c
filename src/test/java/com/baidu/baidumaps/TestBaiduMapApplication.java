package com.baidu.baidumaps;

import com.baidu.mapframework.AppStatus;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application of the tests: Robolectric takes it in place of the manifest's
 * BaiduMapApplication (the "Test" prefix), which it runs unchanged. Before each test it puts the
 * app in the state that a passed signature check leaves: in the foreground, with an activity
 * started, so the activities a test starts are not a return to the foreground. The start command
 * (StartApp) names BaiduMapApplication itself and meets the check.
 */
public class TestBaiduMapApplication extends BaiduMapApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
        try {
            Object tracker = field(BaiduMapApplication.class, "appLifecycle").get(this);
            field(tracker.getClass(), "started").setInt(tracker, 1);
            field(BaiduMapApplication.class, "appState").set(this, AppStatus.FORGROUND);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        isForeground = true;
    }

    @Override
    public void afterTest(Method method) {
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
