package com.baidu.platform.comapi.commute;

import android.text.TextUtils;

/**
 * Stand-in for the commute-address server. It keeps the home and company addresses last
 * submitted and answers each submit at once: error 0, and bdState 1 when a bduss was given, 0
 * (account not valid) when none was.
 */
public class CommuteAddressService {

    private static final CommuteAddressService INSTANCE = new CommuteAddressService();

    private CommuteAddressListener listener;
    private String bduss;
    private String[] addresses = new String[4];

    public static CommuteAddressService getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(CommuteAddressListener listener) {
        this.listener = listener;
    }

    public synchronized void setAddresses(String bduss, String home, String homeLoc, String company, String companyLoc) {
        this.bduss = bduss;
        this.addresses = new String[]{home, homeLoc, company, companyLoc};
    }

    public void submit() {
        CommuteAddressListener l;
        int bdState;
        synchronized (this) {
            l = listener;
            bdState = TextUtils.isEmpty(bduss) ? 0 : 1;
        }
        if (l != null) {
            l.onStatusChanged(0, bdState);
        }
    }
}
