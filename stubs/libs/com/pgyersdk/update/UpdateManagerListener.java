// Stand-in for the Pgyer SDK's UpdateManagerListener (the SDK is not served): the outcome of
// PgyUpdateManager's version check, called on the main thread.
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {

    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
