package com.torrevex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevex.activities.SignUpLogInActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command: runs the stand-in server, launches the launcher activity under Robolectric
 * and prints the texts that the first screen shows.
 */
public class Start {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("torrevex.server", "http://127.0.0.1:" + server.port());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() {
            SignUpLogInActivity activity = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            // isShown is false when this view or any of its ancestors is not visible, so hidden
            // texts are skipped, as are empty ones.
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                // Children are visited in index order, so a parent's text prints before the texts
                // nested under it.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
