/*
 * Checks that the application Robolectric builds from the manifest is the app's own class, that
 * its start filled the delegate's static fields and installed the crash handler, and that each
 * layout the screens use inflates.
 */
package com.midafen.game.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midafen.game.mi.activity.MyApplication;
import com.midafen.game.mi.activity.MyApplicationLike;
import com.obnolia.comend.ResourceIds;
import com.obnolia.comend.util.CrashHandler;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.NetworkUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts its delegate, and every layout the screens use inflates. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationCreatesItsDelegateByNameAndRunsOnCreate() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MyApplication);
        assertSame(application, MyApplicationLike.mMyApplication);
        assertNotNull(MyApplicationLike.appInfo);
        // The state is worked out again and must equal the one stored at start, so the network
        // must not change between the two.
        assertEquals(NetworkUtils.getNetState(application), MyApplicationLike.netState);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(MiCommplatform.getInstance());
    }

    @Test
    public void everyScreenLayoutInflates() {
        // A plain Activity lets each layout inflate without running any of the app's own onCreate
        // code.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int[] layouts = {R.layout.activity_main, R.layout.activity_main_new2, R.layout.server_view,
                R.layout.game_activity_new, R.layout.gamejoystick_new, R.layout.layout_game_menu_view,
                R.layout.layout_game_leftdialog, R.layout.custom_gamejoystick_gamepad,
                R.layout.layout_popwindow_custompad_view, ResourceIds.IdRes.idFirst,
                ResourceIds.IdRes.idSecond, ResourceIds.IdRes.idThird};
        for (int layout : layouts) {
            // Inflating into a fresh FrameLayout gives each root layout parameters from a real
            // parent; any inflation error fails the test by throwing.
            assertNotNull(LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), true));
        }
        // Inflated with no parent; the message view must be found in this layout.
        View toastText = LayoutInflater.from(activity).inflate(ResourceIds.IdRes.idThird, null)
                .findViewById(ResourceIds.ViewIds.messageViewId);
        assertNotNull(toastText);
        MessageDialog dialog = new MessageDialog(activity);
        // Null listeners are passed; the dialog must still build the view checked below.
        dialog.showDoubleButton("t", "m", null, "cancel", null, "ok");
        assertNotNull(dialog.findViewById(ResourceIds.ViewIds.viewIdFirst));
    }
}
