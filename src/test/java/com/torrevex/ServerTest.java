package com.torrevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevex.api.APIAdapter;
import com.torrevex.extras.CVM;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once on a free loopback port, points the app's address setting at
 * it and gives each test the seeded data afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static StubServer server;
    static int port;
    static HttpServer failing;

    /** Starts the stand-in server where it is not running, on the same port as before, with the seeded data. */
    @Before
    public void startServer() {
        if (server == null) {
            if (failing != null) {
                failing.stop(0);
                failing = null;
            }
            server = StubServer.start(port);
            port = server.port();
            System.setProperty("torrevex.server", "http://127.0.0.1:" + port);
        }
        server.reset();
    }

    /** Stops the stand-in server; with a status above 0, a server on its port answers every call with that status and no body. */
    protected static void serverDown(int status) throws Exception {
        server.stop();
        server = null;
        if (status > 0) {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            failing.createContext("/", ex -> {
                ex.sendResponseHeaders(status, -1);
                ex.close();
            });
            failing.start();
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for a second, time enough for an answer that shows nothing to arrive. */
    protected static void idleAWhile() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity that the given one started. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the screen out, as a frame would, and tells whether any text on it contains the given one. */
    protected static boolean shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text) != null;
    }

    /** The first view whose text contains the given one. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs a user in through the app's own call and stores the user, in London, as the log-in screen does. */
    protected static void signIn(String email, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("emailAddress", email);
        form.put("password", password);
        CVM.saveUserToSharedPrefs(context(), APIAdapter.getApiService().signInUser(form).execute().body().getLoginprofile());
        CVM.saveObjectTOSharedPrefs(context(), "{\"city_data_id\":\"1\",\"city_name\":\"London\"}", "sp_user_city_data");
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
