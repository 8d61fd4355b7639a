package com.midafen.game.mi;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the stand-in servers and the app in its host. -Dlauncher picks the launcher
 * activity (MainActivity or MainActivity_New_one), -Dpermissions the answer to the permission prompt
 * (GRANT, DENY, DENY_WITH_RATIONALE), -Dsteps the input, separated by ';':
 * wait:SECONDS, type:VIEW_ID=TEXT, click:VIEW_ID_OR_TEXT, item:LIST_ID=POSITION, key:KEYCODE_NAME,
 * network:none|wifi|mobile (-Dnetwork sets it at start; Robolectric's own default is mobile),
 * launch:ACTIVITY (starts a launcher again, e.g. after the process exits).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.print = true;
        driver.permissionAnswer = AppDriver.Answer.valueOf(System.getProperty("permissions", "GRANT"));
        // The GSM address setting (its default is a fixed address) names a host of stubs/hosts.
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", "gateway.streaming.example").putString("gsm_bak", "gateway.streaming.example").commit();
        if (System.getProperty("network") != null) {
            AppDriver.network(System.getProperty("network"));
        }
        String launcher = System.getProperty("launcher", "MainActivity");
        driver.launch(Class.forName("com.midafen.game.mi.activity." + launcher).asSubclass(Activity.class));
        for (String step : System.getProperty("steps", "wait:40").split(";")) {
            if (driver.exited && !step.trim().startsWith("launch:")) {
                continue;
            }
            String[] parts = step.trim().split(":", 2);
            String[] args = parts.length > 1 ? parts[1].split("=", 2) : new String[] {""};
            System.out.println("[input] " + step.trim());
            switch (parts[0]) {
                case "wait":
                    driver.run((long) (Double.parseDouble(args[0]) * 1000));
                    continue;
                case "type":
                    ((EditText) driver.find(args[0])).setText(args[1]);
                    break;
                case "click":
                    driver.find(args[0]).performClick();
                    break;
                case "item":
                    clickItem(driver.find(args[0]), Integer.parseInt(args[1]));
                    break;
                case "network":
                    AppDriver.network(args[0]);
                    break;
                case "key":
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + args[0]);
                    try {
                        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                        driver.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    } catch (AppDriver.Exit e) {
                        driver.exited = true;
                        System.out.println("[app] the process exits: " + e.getMessage());
                    }
                    break;
                case "launch":
                    driver.exited = false;
                    driver.launch(Class.forName("com.midafen.game.mi.activity." + args[0]).asSubclass(Activity.class));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            driver.run(1000);
        }
    }

    private static void clickItem(View list, int position) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AbsListView items = (AbsListView) list;
            items.performItemClick(items.getChildAt(position - items.getFirstVisiblePosition()), position,
                    items.getItemIdAtPosition(position));
        }
    }
}
