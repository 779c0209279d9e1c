package com.baidu.walknavi.ui.mode;

/**
 * How walking navigation runs. mode: 1 GPS guidance, 2 browse without locating, 3 follow a
 * track, 4 start-to-end segments. type: 2 shows the view-mode button.
 */
public class UiMode {

    public static int mode = 1;

    public static int type = 1;

    public static void reset() {
        mode = 1;
        type = 1;
    }
}
