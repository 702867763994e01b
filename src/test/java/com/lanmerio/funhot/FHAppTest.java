/*
 * Checks the state FHApp leaves once Robolectric has created it from the manifest. The test covers
 * the configured API host, the shared context, the services registered by name, and the login
 * state. It also checks that the router's table resolves a path.
 */
package com.lanmerio.funhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.business.start.StartActivity;
import com.lanmerio.funhot.common.manager.LoginService;
import com.lanmerio.funhot.common.manager.StartService;
import com.lanmerio.reportmodule.storage.ReportManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FHAppTest {

    @Test
    public void bootReadsSettingsRegistersManagersAndRoutes() {
        FHApp app = (FHApp) RuntimeEnvironment.getApplication();

        // The host read from the app's settings points at the local test server.
        assertEquals("http://127.0.0.1:18080/", AppConfig.getHost());
        assertSame(app, AppContext.getContext());
        // getFHSystemService looks services up by name, and each name must return its own manager
        // type.
        assertTrue(app.getFHSystemService("login") instanceof LoginService);
        assertTrue(app.getFHSystemService("start") instanceof StartService);
        assertTrue(app.getFHSystemService("database") instanceof ReportManagerImpl);
        // The modules reach the registry through the host, as LoginHelper does by reflection.
        assertSame(app, AppContext.getInstance().getFHCore());
        // A freshly created app reports no logged-in user.
        assertTrue(!LoginHelper.isLogin());

        Postcard postcard = ARouter.getInstance().build("/business/start");
        // completion resolves the path against ARouter's loaded route table without starting
        // anything, so this only checks that the route is registered to StartActivity.
        LogisticsCenter.completion(postcard);
        assertEquals(StartActivity.class, postcard.getDestination());
    }
}
