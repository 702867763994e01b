package com.lanmerio.fhcommondefinemodule.helpers;

import static org.junit.Assert.assertEquals;

import com.lanmerio.fhbasemodule.app.AppHost;
import com.lanmerio.fhbasemodule.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocaleTimeTaskTest {

    @Test
    public void tasksWaitForTheSyncThenGoToTheHost() {
        final List<String> ran = new ArrayList<>();
        AppHost host = (AppHost) Proxy.newProxyInstance(AppHost.class.getClassLoader(),
                new Class[]{AppHost.class}, (proxy, method, args) -> {
                    if (method.getName().equals("submitTask")) {
                        ran.add("host");
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        AppContext.init(RuntimeEnvironment.getApplication(), host);
        LocaleTimeTask task = LocaleTimeTask.getInstance();

        task.runWhenReady(() -> ran.add("first"));
        task.runWhenReady(() -> ran.add("second"));
        assertEquals(0, task.getTimeMillis());
        assertEquals(0, ran.size());

        task.onTimeSynced(0);
        assertEquals(0, ran.size());

        task.onTimeSynced(1700000000L);
        assertEquals(1700000000000L, task.getTimeMillis());
        assertEquals(List.of("first", "second"), ran);

        task.runWhenReady(() -> ran.add("third"));
        assertEquals(List.of("first", "second", "host", "third"), ran);
    }
}
