package com.baidu.baidumaps.scene.manager;

/**
 * The scenes of the app (route planning, ...); a page reports when its scene leaves the screen.
 */
public class SceneManager {
    public enum Scene {
        ROUTE
    }

    private static final SceneManager INSTANCE = new SceneManager();
    private Scene paused;

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onScenePause(Scene scene) {
        paused = scene;
    }
}
