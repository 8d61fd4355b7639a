/*
 * Drives Robolectric's activities and main looper so a test can run the app through its screens as
 * a device would. A test builds the driver, launches an activity, then calls run or until, which
 * repeat step: idle the main looper, answer a new permission request, start the next requested
 * activity, tear down finishing activities and resume the one below, send surface callbacks, draw
 * the top window, and report new toasts and changed screen text. The controllers list is the back
 * stack with the newest last, and top, find and screen all read it. Between steps the looper clock
 * moves forward by the real time that passed. Once an Exit escapes a step, exited is set and later
 * run and until calls no longer step.
 */
package com.midafen.game.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * Does Android's part for the app in Robolectric: starts activities the app asks for, answers the
 * permission prompt, hands GameActivity's surface its callbacks while it shows, runs the main looper
 * in step with real time while network threads answer, and prints what the screen shows as it
 * changes. System.exit from the app ends the run instead of the JVM.
 */
public final class AppDriver {
    /** Thrown in place of System.exit. */
    public static final class Exit extends SecurityException {
        Exit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /**
     * GRANT grants each requested permission; both DENY answers deny it and differ only in whether
     * a rationale should be shown afterwards.
     */
    public enum Answer { GRANT, DENY, DENY_WITH_RATIONALE }

    /**
     * Read by answer only when a prompt is answered, so it must be set before the app asks.
     */
    public Answer permissionAnswer = Answer.GRANT;
    /**
     * When false, say prints nothing, but toasts and the screen are still tracked.
     */
    public boolean print;
    public boolean exited;
    /**
     * Each new toast's text, in the order shown, without the leading separator: a toast with one
     * TextView "Saved" gives " | Saved" from texts and "Saved" here.
     */
    public final List<String> toasts = new ArrayList<>();
    /**
     * The back stack, newest last; step removes an entry as soon as its activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Surfaces that got surfaceCreated and no surfaceDestroyed yet, so callbacks fire once per
     * show rather than on every step.
     */
    private final List<SurfaceView> surfaces = new ArrayList<>();
    /**
     * Robolectric keeps returning the last request, so requests are compared by identity to answer
     * each one only once.
     */
    private Object lastRequest;
    /**
     * printScreen resumes after this toast's index; while it is null, indexOf gives -1 and
     * reporting starts at 0.
     */
    private Toast lastToast;
    /**
     * Starts empty so the first screen with any text is printed.
     */
    private String lastScreen = "";

    /**
     * Starts the servers through StandIns, gives the device an ANDROID_ID, and installs a
     * process-wide security manager that replaces any one set before.
     */
    public AppDriver() throws Exception {
        StandIns.start();
        // A device has an ANDROID_ID, Robolectric's none: a new one, as for a new device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Exits requested from Surefire's own frames go through, so the test runner can
                // still end the JVM.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                // Throwing here makes System.exit throw before the JVM halts; when the call
                // happens inside step, the exception reaches until.
                throw new Exit(status);
            }

            // Left empty so every other check passes and only exit is restricted.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup takes the activity through create, start, resume and visible before its controller
     * goes on top of the stack.
     */
    public <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * An ACTION_MAIN intent with an explicit class, as a launcher sends.
     */
    public <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(Intent.ACTION_MAIN).setClass(app(), activity));
    }

    /** Switches the device's network (none, wifi or mobile) and tells the app as Android does. */
    public static void network(String kind) {
        // Any kind other than "none" or "wifi" gives a mobile network: "lte" yields TYPE_MOBILE.
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = "none".equals(kind) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        // The broadcast lets receivers registered for connectivity changes read the state just
        // set.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Android tells the input device listeners that this device was unplugged. */
    @SuppressWarnings("unchecked")
    public static void unplug(InputDevice device) throws ClassNotFoundException {
        // The InputManagerGlobal singleton's mInputDevices is the old device list that the change
        // notification is compared against.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.hardware.input.InputManagerGlobal"), "getInstance");
        SparseArray<InputDevice> devices = (SparseArray<InputDevice>) ReflectionHelpers.getField(global, "mInputDevices");
        // The virtual keyboard stays: Android's loop over the old list never looks at its first entry.
        devices.put(KeyCharacterMap.VIRTUAL_KEYBOARD, InputDeviceBuilder.newBuilder().setId(KeyCharacterMap.VIRTUAL_KEYBOARD).build());
        // Putting the device in the old list makes its absence from the new list read as a
        // removal.
        devices.put(device.getId(), device);
        // The new list is given as id and generation pairs and holds only the virtual keyboard, so
        // the device's id is missing and its listeners hear it was removed.
        ReflectionHelpers.callInstanceMethod(global, "onInputDevicesChanged",
                ReflectionHelpers.ClassParameter.from(int[].class, new int[] {KeyCharacterMap.VIRTUAL_KEYBOARD, 0}));
    }

    /**
     * Null before any launch and after the last activity has finished.
     */
    public Activity top() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Runs the app for the given time. */
    public void run(long millis) {
        // The condition never holds, so this runs for the full time unless the app exits first.
        until(() -> false, millis);
    }

    /** Runs the app until the condition holds or the time is up; says whether it holds. */
    public boolean until(BooleanSupplier condition, long millis) {
        // The deadline is in real nanoseconds: 10000 ms gives 10_000_000_000 ns.
        long end = System.nanoTime() + millis * 1_000_000L;
        long last = System.nanoTime();
        while (!exited) {
            try {
                // The step comes before the time check, so even a limit of 0 gets one step and one
                // condition check.
                step();
            } catch (Exit e) {
                exited = true;
                say("[app] the process exits: " + e.getMessage());
                break;
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            long now = System.nanoTime();
            if (now >= end) {
                break;
            }
            try {
                // Sleeping in real time gives network threads time to answer between steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            long tick = System.nanoTime();
            // Moves the looper clock by the real time since the last tick: if the sleep took 23
            // ms, messages delayed up to 23 ms now run, keeping app timers in line with the server
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(tick - last));
            last = tick;
        }
        // A final check, so an app that exits with the condition already true still reports true.
        return condition.getAsBoolean();
    }

    private void step() {
        // Posted work runs first, so the requests and started intents read below include what it
        // produced.
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = top();
        if (top == null) {
            printScreen();
            return;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            answer(top, request);
        }
        // getNextStartedActivity hands out one intent per call, so a second started activity waits
        // for the next step.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null) {
            start(next);
        }
        // Walks backwards so removing an entry does not shift the indices still to be visited.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                say("[app] " + controller.get().getClass().getSimpleName() + " finishes");
                controllers.remove(i);
                // Torn down in Android's order: pause, stop, destroy.
                controller.pause().stop().destroy();
                // Only when the removed entry was the top (its index now equals the size) and one
                // remains below: with [Main, Game] and Game finishing at i=1, the size becomes 1
                // and Main is started and resumed.
                if (i == controllers.size() && i > 0) {
                    controllers.get(i - 1).start().resume();
                }
            }
        }
        // Checked again because finishing may have emptied the stack.
        if (top() != null) {
            giveSurfaces();
            draw(top().getWindow().getDecorView());
        }
        printScreen();
    }

    /** Android draws a shown window before it takes touches: views that measure touches from onDraw need it. */
    private static void draw(View decor) {
        // A window not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Records the answer in the shadow application, then calls onRequestPermissionsResult directly
     * with matching results, as the platform would after its prompt.
     */
    private void answer(Activity activity, ShadowActivity.PermissionsRequest request) {
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        for (String permission : permissions) {
            if (permissionAnswer == Answer.GRANT) {
                shadowOf(app()).grantPermissions(permission);
            } else {
                shadowOf(app()).denyPermissions(permission);
                // This flag decides what shouldShowRequestPermissionRationale returns after a
                // denial.
                shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission,
                        permissionAnswer == Answer.DENY_WITH_RATIONALE);
            }
        }
        // Every permission in one request gets the same answer; mixed results cannot be produced.
        for (int i = 0; i < permissions.length; i++) {
            results[i] = permissionAnswer == Answer.GRANT ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
        }
        say("[system] permission prompt answered: " + permissionAnswer);
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    private void start(Intent intent) {
        // Skipped because the prompt is answered from the shadow's recorded request in step.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;
        }
        // An implicit intent, such as opening a web address, is only reported.
        if (intent.getComponent() == null) {
            say("[system] opens " + intent.getAction() + " " + intent.getData());
            return;
        }
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            say("[system] starts " + activity.getSimpleName() + " " + intent.getExtras());
            Activity previous = top();
            // An activity that is already finishing is left for step to destroy rather than
            // stopped here.
            if (previous != null && !previous.isFinishing()) {
                controllers.get(controllers.size() - 1).pause().stop();
            }
            launch(activity, intent);
        } catch (ClassNotFoundException e) {
            say("[system] no activity " + intent.getComponent());
        }
    }

    /** Android creates a SurfaceView's surface while the view shows and destroys it when it hides. */
    private void giveSurfaces() {
        // Only the top activity's window is scanned; surfaces in dialogs or lower activities get
        // no callbacks.
        List<SurfaceView> shown = new ArrayList<>();
        if (top() != null) { // none once the last activity has finished
            collectSurfaces(top().getWindow().getDecorView(), shown);
        }
        for (SurfaceView view : shown) {
            // A newly shown surface gets created and then changed, always with a fixed 1280x720
            // size.
            if (!surfaces.contains(view)) {
                surfaces.add(view);
                SurfaceHolder holder = view.getHolder();
                for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
                }
            }
        }
        // Iterates over a copy because entries are removed inside the loop.
        for (SurfaceView view : new ArrayList<>(surfaces)) {
            // A surface that was hidden, detached or covered by a new top activity is destroyed.
            if (!shown.contains(view)) {
                surfaces.remove(view);
                for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
    }

    private static void collectSurfaces(View view, List<SurfaceView> out) {
        // isShown also checks the ancestors; a SurfaceView's own children are not searched.
        if (view instanceof SurfaceView && view.isShown()) {
            out.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSurfaces(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view with that id name, or else that text, in the newest open dialog, else in the top activity. */
    public View find(String name) {
        // getIdentifier returns 0 when no id of that name exists, and then the name is matched as
        // text: find("OK") with no R.id.OK returns the shown TextView reading "OK".
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        List<View> roots = new ArrayList<>();
        // Dialogs are added newest first, so a dialog over the activity is searched before it.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        View view = null;
        for (View root : roots) {
            view = id != 0 ? root.findViewById(id) : withText(root, name);
            if (view != null) {
                break;
            }
        }
        // Throws rather than returning null so a failing test names the view it wanted.
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on screen");
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Needs an exact, whole-text match on a shown view; the first match in depth-first child
        // order wins.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the top activity and its open dialogs show, one line each. */
    public String screen() {
        // One line for the activity, then one per showing dialog in the order they were shown.
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top != null) {
            out.append("[screen ").append(top.getClass().getSimpleName()).append("]")
                    .append(texts(top.getWindow().getDecorView())).append('\n');
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("[dialog]").append(texts(dialog.getWindow().getDecorView())).append('\n');
            }
        }
        return out.toString();
    }

    /** The visible texts under a view, joined with " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree; ancestors are not checked since the
        // walk starts at a root.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing: views reading "Play", "" and "Quit" give " | Play | Quit".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void printScreen() {
        List<Toast> shown = shadowOf(app()).getShownToasts();
        // Reports only the toasts shown after lastToast, so each toast is added and printed once.
        for (int i = shown.indexOf(lastToast) + 1; i < shown.size(); i++) {
            Toast toast = shown.get(i);
            lastToast = toast;
            String text = texts(toast.getView());
            toasts.add(text.replaceFirst("^ \\| ", ""));
            say("[toast]" + text);
        }
        String screen = screen();
        // The focused view's text is appended so a change of focus alone also counts as a change
        // of screen.
        View focus = top() == null ? null : top().getWindow().getDecorView().findFocus();
        if (focus != null && !texts(focus).isEmpty()) {
            screen += "[focus]" + texts(focus) + "\n";
        }
        // Printed only when different from the last printed screen, so idle steps add no output.
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            say(screen.trim());
        }
    }

    private void say(String line) {
        if (print) {
            System.out.println(line);
        }
    }
}
