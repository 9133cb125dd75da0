/*
 * Empty view contract for the main screen, adding nothing to ViewDelegate.
 */
package com.jalvarel.soft.ui.main;

import com.jalvarel.soft.base.ViewDelegate;

public interface MainViewDelegate extends ViewDelegate {
}
