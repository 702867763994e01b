/*
 * Handles a tap on a Huawei push notification. onCreate shows a layout and reads the "extra"
 * string from the intent extras. It parses that string into a PushExtraModel and passes it to
 * PushMessageUtils.handleOpenedMessage with the channel "huawei". The activity then finishes at
 * once.
 */
package com.lanmerio.funhot.push;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.activity.BridgeActivity;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.push.model.PushExtraModel;
import com.lanmerio.funhot.push.util.PushMessageUtils;

/**
 * function:华为推送自定义接受点击事件activity
 *
 */
public class HuaWeiPushActivity extends BridgeActivity {
	private Bundle bundle;
	private static final String KEY_MSG_ID = "msg_id";
	private static final String KEY_ROM_TYPE = "rom_type";
	private static final String KEY_NOTIFY_TITLE = "n_title";
	private static final String KEY_NOTIFY_CONTENT = "n_content";
	private static final String KEY_NOTIFY_EXTRAS = "n_extras";
	private static final String TAG = "HuaWeiPushActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huaweipush);
		bundle = new Bundle();
		try {
			openNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when openNotification throws, because the exception is caught above, so the
		// activity never stays on screen after the hand-off.
		this.finish();
	}

	/**
	 * 读取notify通知栏数据
	 */
	private void openNotification() {
		Log.d(TAG, "用户点击打开了通知");
		// 获取用户点击通知栏消息跳转到应用传递的数据
		if(getIntent().getData() != null){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null && bundle.getString("extra") != null){
				String msgContent = bundle.getString("extra");

				Log.w(TAG, "msg content is " + msgContent);

				PushExtraModel mExtra = null;
				try {
					// If parsing throws, mExtra stays null and the null model is still handed to
					// handleOpenedMessage below.
					mExtra = PushMessageUtils.parseExtra(msgContent);
				} catch (Exception e) {
				}

				PushMessageUtils.handleOpenedMessage(this, mExtra, "huawei",false);

			}
		}
	}
}
