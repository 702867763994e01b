/*
 * Stand-in for HMS's bridge activity (the SDK can't be had): a plain Activity.
 */
package com.huawei.hms.activity;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
