package com.brametec.phonetester;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brametec.phonetester.ui.activities.DetailActivity;

import org.dyndns.checkip.CheckIpServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the launcher share: starting a fragment screen and reading a window's texts.
 */
public final class Screens {

    private Screens() {
    }

    public static ActivityController<DetailActivity> detail(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.EXTRA_FRAGMENT, fragment.getName());
        return Robolectric.buildActivity(DetailActivity.class, intent);
    }

    /** The visible texts under the view, with every row of its lists, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    /**
     * Answers the screen's last permission request as the system's dialog does: the screen pauses
     * while the dialog shows, gets the result and resumes. Returns the request.
     */
    public static ShadowActivity.PermissionsRequest answerPermission(
            ActivityController<? extends Activity> controller, int result) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        controller.pause();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
        return request;
    }

    /** Answers the screen's last permission request as an interrupted dialog does, with no results. */
    public static void cancelPermission(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        controller.pause();
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        controller.resume();
    }

    /** Starts the stand-in of the public-address lookup service on port 80, unless it runs already. */
    public static void startLookupService() throws IOException {
        try {
            CheckIpServer.start(80);
        } catch (BindException e) {
            // Another start in this machine answers there.
        }
    }

    /** Runs what the main looper has due within the next second, for background work too. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * How many of the threads that the action starts, declared inside the owner class, are still
     * alive a second and a half later, when a stopped loop has ended.
     */
    public static long threadsLeft(Class<?> owner, Runnable action) throws InterruptedException {
        Set<Thread> before = threadsOf(owner);
        action.run();
        Set<Thread> started = threadsOf(owner);
        started.removeAll(before);
        Thread.sleep(1500);
        return started.stream().filter(Thread::isAlive).count();
    }

    private static Set<Thread> threadsOf(Class<?> owner) {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(owner.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
    }
}
