/*
 * Model contract for the account screen: reading the stored account name and logging out.
 */
package com.jalvarel.soft.ui.accountinfo;

import com.jalvarel.soft.base.Model;

public interface AccountInfoModel extends Model {

    String getAccountName();

    void logout();

}
