package com.zalratec.xdkk.ydq.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import com.base.util.NoFastClickUtils;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;

import stub.server.StubServer;

/** Starts the stand-in server (which points the app at it) and waits for answers that arrive on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Also gives the test a fresh EventBus: Robolectric keeps statics between tests and never destroys the
     * activities of earlier tests, whose fragments would otherwise still take (and act on) this test's events.
     * The app's static user and global variables of an earlier test are cleared too, and no tap of an earlier
     * test counts as a too-fast second tap (NoFastClickUtils).
     */
    public static StubServer server() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field click = NoFastClickUtils.class.getDeclaredField("LASTCLICKTIME");
            click.setAccessible(true);
            click.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity.userInfoModel = null;
        MainActivity.publicModel = null;
        return StubServer.start();
    }

    /** Idles the main looper until the condition holds; OkHttp answers come from other threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }
}
