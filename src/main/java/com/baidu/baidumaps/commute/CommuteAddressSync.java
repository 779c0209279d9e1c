/*
 * Reads the home and company shortcut addresses with their geo values and sends them, together
 * with the account's getBduss value, to the commute address service, then submits. A lazily
 * created singleton holds the listener that setListener stores. Each start call hands that
 * listener to the service before setting the addresses, so setListener has to come before start
 * for the listener to take effect.
 */
package com.baidu.baidumaps.commute;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.commute.CommuteAddressListener;
import com.baidu.platform.comapi.commute.CommuteAddressService;

public class CommuteAddressSync {

    public static CommuteAddressSync getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final CommuteAddressSync instance = new CommuteAddressSync();
    }

    private CommuteAddressListener listener;

    private CommuteAddressSync() {
    }

    public void start() {
        updateAddresses();
    }

    public void setListener(CommuteAddressListener listener) {
        this.listener = listener;
    }

    /**
     * Each shortcut address is read twice from the manager, once for its text and once for its geo
     * value. setAddresses runs before submit so that the submitted request carries these values.
     */
    private void updateAddresses() {
        CommuteAddressService.getInstance().setListener(listener);
        String home = ShortcutAddressManager.getInstance().getHomeAddress().address;
        String homeLoc = ShortcutAddressManager.getInstance().getHomeAddress().geo;
        String company = ShortcutAddressManager.getInstance().getCompanyAddress().address;
        String companyLoc = ShortcutAddressManager.getInstance().getCompanyAddress().geo;
        CommuteAddressService.getInstance().setAddresses(UserAccount.getInstance().getBduss(), home, homeLoc, company, companyLoc);
        CommuteAddressService.getInstance().submit();
    }
}
