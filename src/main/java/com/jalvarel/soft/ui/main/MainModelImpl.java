/*
 * Main screen model that relies entirely on DefaultModel's behavior.
 */
package com.jalvarel.soft.ui.main;

import com.jalvarel.soft.base.DefaultModel;

public class MainModelImpl extends DefaultModel implements MainModel {
}
