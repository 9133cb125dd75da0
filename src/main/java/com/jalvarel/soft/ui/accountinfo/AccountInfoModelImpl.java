/*
 * Backs the account model with an AppConfigStore created in onCreate. It reads the account name
 * from that store and logs out by saving a null token with time 0.
 */
package com.jalvarel.soft.ui.accountinfo;

import com.jalvarel.soft.base.DefaultModel;
import com.jalvarel.soft.util.AppConfigStore;

public class AccountInfoModelImpl extends DefaultModel implements AccountInfoModel {

    private AppConfigStore accountService;

    @Override
    public void onCreate() {
        accountService = new AppConfigStore();
    }

    @Override
    public String getAccountName() {
        return accountService.getAccount();
    }

    @Override
    public void logout() {
        accountService.saveToken(null, 0L);
    }
}
