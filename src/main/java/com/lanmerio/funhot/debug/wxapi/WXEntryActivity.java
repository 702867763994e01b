/*
 * Receives WeChat SDK callbacks for the first configured app ID and closes itself after every
 * response. A successful login authorisation becomes a WXAuthEvent carrying the code, posted on
 * the default EventBus; incoming requests and share responses are ignored.
 */
package com.lanmerio.funhot.debug.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhcommondefinemodule.event.WXAuthEvent;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI wxApi;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ActivityUtils.getWxAppIds()[0]);
        // handleIntent reads the launching intent and calls onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq req) {

    }
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = ((SendAuth.Resp) resp);
            // Only errCode 0 posts the event; any other code finishes without notifying listeners.
            if (resp.errCode == 0) {
                String code = authResp.code;
                EventBus.getDefault().post(new WXAuthEvent(code));
            }
        }
        if (resp instanceof SendMessageToWX.Resp) {

        }
        // Runs for every response type, so the activity closes once the SDK has answered.
        finish();
    }
}
