/*
 * Sends announcement broadcasts built by StartApp.announcement into a running game and checks the
 * scrolling notice view and the maintenance dialog. It then switches the simulated network to
 * check the no-Wi-Fi toast. Type 1 drives the notice text and type 2 drives the dialog.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.midafen.game.mi.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The push side's notices and maintenance broadcasts, and losing Wi-Fi, during a game. */
@RunWith(RobolectricTestRunner.class)
public class GameNoticeTest {
    private AppDriver driver;

    @Test
    public void noticesScrollOrHideMaintenanceOfThisGsShowsOncePerIdAndLosingWifiToasts() throws Exception {
        driver = GameScreen.driver();
        GameActivity activity = GameScreen.play(driver, GameScreen.game(3));
        TextView notice = activity.findViewById(R.id.TextViewNotice);
        send(1, "5,600", "Upgrade at 23:00");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Upgrade at 23:00", notice.getText().toString());
        // A first field lower than that of the notice shown leaves the earlier notice in place.
        send(1, "4,600", "Older notice");
        assertEquals("Upgrade at 23:00", notice.getText().toString());
        // A negative second field hides the notice.
        send(1, "6,-5", "Expired notice");
        assertEquals(View.GONE, notice.getVisibility());

        // Fields after the second are addresses, and a list without the local GS address raises no
        // dialog.
        send(2, "7,600,10.0.0.9", "Other GS down");
        assertFalse(driver.screen().contains("[dialog]"));
        send(2, "7,600,10.0.0.9,127.0.0.1", "This GS down");
        assertTrue(driver.screen().contains("[dialog] | This GS down"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The first field matches the dialog already shown, so nothing new appears, while the 8
        // sent next does show.
        send(2, "7,600,127.0.0.1", "Same id again");
        assertFalse(driver.screen().contains("[dialog]"));
        send(2, "8,600,127.0.0.1", "Next maintenance");
        assertTrue(driver.screen().contains("[dialog] | Next maintenance"));

        String noWifi = activity.getString(R.string.nowifinetinfo);
        AppDriver.network("wifi");
        driver.run(300);
        assertFalse(driver.toasts.contains(noWifi));
        // Moving from Wi-Fi to mobile raises the toast, whereas staying on Wi-Fi did not.
        AppDriver.network("mobile");
        assertTrue(driver.until(() -> driver.toasts.contains(noWifi), 1000));
    }

    private void send(int type, String fields, String text) {
        // The comma string becomes the broadcast's fields, so "8,600,…" gives the first field 8
        // and the second 600.
        AppDriver.app().sendBroadcast(StartApp.announcement(type, fields.split(","), text));
        driver.run(300);
    }
}
