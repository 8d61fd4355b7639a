package com.midafen.game.mi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * The README's start: the stand-in servers and the app in its host. -Dlauncher picks the launcher
 * activity (MainActivity or MainActivity_New_one), -Dpermissions the answer to the permission prompt
 * (GRANT, DENY, DENY_WITH_RATIONALE), -Dsteps the input, separated by ';':
 * wait:SECONDS, type:VIEW_ID=TEXT, click:VIEW_ID_OR_TEXT, item:LIST_ID=POSITION, key:KEYCODE_NAME,
 * network:none|wifi|mobile (-Dnetwork sets it at start; Robolectric's own default is mobile),
 * notice:ID,SECONDS_LEFT=TEXT and maintenance:ID,SECONDS_LEFT,GS_ADDRESS,...=TEXT (the push side's
 * announcement broadcast, type 1 or 2), gs:stop and api:stop (the game server or the API goes away), crash:TEXT (an uncaught exception on an app thread),
 * pad:KEYCODE_NAME[=down|up] (a game controller's key), stick:AXIS=VALUE,...[/AXIS=VALUE,...] (a joystick move,
 * earlier samples as its history), touch:VIEW_ID_OR_screen=ACTION X Y [X2 Y2] (down, move, up, cancel, pointer_down,
 * pointer_up), hover:X Y. Keys go to the newest open dialog, else to the top activity.
 * launch:ACTIVITY (starts a launcher again, e.g. after the process exits).
 * -Dgsm names the GSM host (the backup stays the stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.print = true;
        driver.permissionAnswer = AppDriver.Answer.valueOf(System.getProperty("permissions", "GRANT"));
        // The GSM address setting (its default is a fixed address) names a host of stubs/hosts.
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", System.getProperty("gsm", "gateway.streaming.example")).putString("gsm_bak", "gateway.streaming.example").commit();
        // The Mi sign-in stand-in's answer code and the API's refusal of logins, for their failure paths.
        MiCommplatform.loginCode = Integer.parseInt(System.getProperty("miLogin", "0"));
        StandIns.api.loginRefusal = System.getProperty("refuseLogin");
        StandIns.api.gamelistRefusal = System.getProperty("refuseGames");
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
            try {
                perform(driver, parts[0], parts.length > 1 ? parts[1] : "", args);
            } catch (IllegalArgumentException e) {
                System.out.println("[input] not done: " + e.getMessage());
            }
            if (!parts[0].equals("wait")) {
                driver.run(1000);
            }
        }
    }

    private static void perform(AppDriver driver, String kind, String arg, String[] args) throws Exception {
        switch (kind) {
            case "wait":
                driver.run((long) (Double.parseDouble(args[0]) * 1000));
                break;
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
            case "notice":
            case "maintenance":
                AppDriver.app().sendBroadcast(announcement(kind.equals("notice") ? 1 : 2, args[0].split(","), args[1]));
                break;
            case "crash":
                Thread crashing = new Thread(() -> {
                    throw new IllegalStateException(args[0]);
                });
                crashing.start();
                crashing.join();
                System.out.println("[app] stored crash logs: " + AppDriver.app()
                        .getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).getString("error_log_file_name", ""));
                break;
            case "gs":
                StandIns.gs.stop();
                break;
            case "api":
                StandIns.api.stop();
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + args[0]);
                try {
                    keyTarget(driver).dispatchKeyEvent(InputEvents.keyboard(KeyEvent.ACTION_DOWN, code));
                    keyTarget(driver).dispatchKeyEvent(InputEvents.keyboard(KeyEvent.ACTION_UP, code));
                } catch (AppDriver.Exit e) {
                    driver.exited = true;
                    System.out.println("[app] the process exits: " + e.getMessage());
                }
                break;
            case "pad":
                int button = KeyEvent.keyCodeFromString("KEYCODE_" + args[0]);
                if (args.length == 1 || args[1].equals("down")) {
                    keyTarget(driver).dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_DOWN, button));
                }
                if (args.length == 1 || args[1].equals("up")) {
                    keyTarget(driver).dispatchKeyEvent(InputEvents.pad(KeyEvent.ACTION_UP, button));
                }
                break;
            case "stick":
                List<float[]> samples = new ArrayList<>();
                for (String sample : arg.split("/")) {
                    List<Float> values = new ArrayList<>();
                    for (String axis : sample.split(",")) {
                        String[] pair = axis.split("=");
                        values.add((float) MotionEvent.axisFromString("AXIS_" + pair[0]));
                        values.add(Float.parseFloat(pair[1]));
                    }
                    float[] sampleValues = new float[values.size()];
                    for (int i = 0; i < sampleValues.length; i++) {
                        sampleValues[i] = values.get(i);
                    }
                    samples.add(sampleValues);
                }
                driver.top().dispatchGenericMotionEvent(InputEvents.stick(samples.toArray(new float[0][])));
                break;
            case "touch":
                String[] touch = args[1].split(" ");
                float[] points = new float[touch.length - 1];
                for (int i = 1; i < touch.length; i++) {
                    points[i - 1] = Float.parseFloat(touch[i]);
                }
                MotionEvent event = InputEvents.touch(InputEvents.action(touch[0]), InputDevice.SOURCE_TOUCHSCREEN, points);
                if (args[0].equals("screen")) {
                    driver.top().dispatchTouchEvent(event);
                } else {
                    driver.find(args[0]).dispatchTouchEvent(event);
                }
                break;
            case "hover":
                String[] at = args[0].split(" ");
                driver.top().dispatchGenericMotionEvent(InputEvents.touch(MotionEvent.ACTION_HOVER_MOVE,
                        InputDevice.SOURCE_MOUSE, Float.parseFloat(at[0]), Float.parseFloat(at[1])));
                break;
            case "launch":
                driver.exited = false;
                driver.launch(Class.forName("com.midafen.game.mi.activity." + args[0]).asSubclass(Activity.class));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + kind);
        }
    }

    /** The announcement broadcast as the push side sends it: id, seconds left, GS addresses under maintenance. */
    public static Intent announcement(int type, String[] fields, String text) {
        return new Intent("com.cloudgame.mobile.activities.systemgamebrodecaserecever")
                .setPackage(AppDriver.app().getPackageName()).putExtra("type_flag", type)
                .putExtra("system_announcent", text).putExtra("system_announcent_id", Integer.parseInt(fields[0]))
                .putExtra("system_announcent_time", String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(fields[1])))
                .putExtra("WEIHUFUWUQI", Arrays.copyOfRange(fields, 2, fields.length));
    }

    /** Android's focused window: the newest open dialog, else the top activity. */
    private static Window.Callback keyTarget(AppDriver driver) {
        Window.Callback target = driver.top();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            target = dialog.isShowing() ? dialog : target;
        }
        return target;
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
