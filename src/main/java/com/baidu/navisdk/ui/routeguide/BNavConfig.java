package com.baidu.navisdk.ui.routeguide;

/**
 * Configuration of the current guidance. pRGLocateMode: 1 real GPS, 2 simulated.
 */
public class BNavConfig {

    public static int pRGLocateMode = 1;
}
