/*
 * Starts a game, records every change of the net_delay text together with its colour, and lets the
 * driver run so the per-second pings fill it in. It then calls the checker's stored callback
 * directly with a chosen value to see the warning colour. Finally it stops StandIns.gs to see the
 * network error text, and restarts the GS on the same port afterwards.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galvibex.mobile.ping.LatencyChecker;
import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** After start success the GS is pinged each second; the delay shows in its colour, a failure as the network error. */
@RunWith(RobolectricTestRunner.class)
public class GameLatencyTest {

    @Test
    public void delayShowsEachSecondAndAFailedPingShowsTheNetworkError() throws Exception {
        AppDriver driver = GameScreen.driver();
        GameActivity activity = GameScreen.play(driver, GameScreen.game(3));
        TextView delay = activity.findViewById(R.id.net_delay);
        List<String> shown = new ArrayList<>();
        delay.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Each entry pairs the text with the colour current at that moment, so a warning
                // shows as "70:" followed by the warning colour value.
                shown.add(s + ":" + delay.getCurrentTextColor());
            }
        });
        driver.run(3600);
        // 3.6 seconds at one ping per second gives two to four updates, allowing for the first and
        // last falling on either side of the window.
        assertTrue(shown.toString(), shown.size() >= 2 && shown.size() <= 4);
        assertTrue(Integer.parseInt(delay.getText().toString()) < 70); // the GS is on this machine
        int normal = activity.getResources().getColor(R.color.net_delay_color);
        int warning = activity.getResources().getColor(R.color.textcolor2);
        assertEquals(normal, delay.getCurrentTextColor());
        // A loopback connect is never slow, so a 70 ms result is handed to the checker's callback as the checker would.
        LatencyChecker checker = ReflectionHelpers.getStaticField(GameActivity.class, "latencyChecker");
        LatencyChecker.LatencyCallback callback = ReflectionHelpers.getField(checker, "callback");
        // A value of 70 is expected in the warning colour, while the earlier local values below 70
        // kept the normal colour.
        callback.onLatency(70);
        driver.run(50);
        assertTrue(shown.toString(), shown.contains("70:" + warning));
        int port = StandIns.gs.port();
        StandIns.gs.stop();
        try {
            // With the GS stopped the next ping fails, and four seconds leaves room for several
            // ping rounds.
            assertTrue(driver.until(() -> "网络异常".contentEquals(delay.getText()), 4000));
            assertEquals(warning, delay.getCurrentTextColor());
        } finally {
            // Restarted on the port it had, so later tests reach the GS at the same address even
            // if an assert above fails.
            StandIns.gs.start(port);
        }
    }
}
