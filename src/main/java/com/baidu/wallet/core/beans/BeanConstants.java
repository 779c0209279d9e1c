package com.baidu.wallet.core.beans;

/** Which wallet features run as plug-ins in this app (none), and whether the wallet home was entered. */
public final class BeanConstants {
    public static boolean isTransferPlugin = false;
    public static boolean isScanCodePlugin = false;
    public static boolean isBalancePlugin = false;
    public static boolean isFastPayPlugin = false;
    public static boolean isPersonalPlugin = false;
    public static boolean isWalletHomePlugin = false;
    public static boolean isBankDetectionPlugin = false;
    public static boolean mHasHomePage = false;
}
