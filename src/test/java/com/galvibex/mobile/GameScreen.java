/*
 * Shared setup for the game tests. driver() builds an AppDriver, loads the native library, resets
 * GameActivity's static flags, the global info and every gamepad, and points both GSM settings at
 * the same gateway. play launches the game and waits for the loading cover to go. sent, received
 * and dialog read what StandIns.gs got and which dialog is latest. driver() must run before any
 * launch because the statics it resets outlive each test.
 */
package com.galvibex.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;
import com.obnolia.comend.entity.GamePadInfo;
import com.obnolia.comend.util.InputState;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIns;

/** Starts GameActivity as the start screens do, against the stand-ins, with the static state of earlier runs reset. */
final class GameScreen {
    private GameScreen() {
    }

    static AppDriver driver() throws Exception {
        AppDriver driver = new AppDriver();
        System.loadLibrary("cloudgame_arm");
        GameActivity.mIsStarted = false;
        // Starts in the stopped state so a new launch begins a fresh session.
        GameActivity.game_stoped = true;
        GameActivity.stopping_game = false;
        GameActivity.m_GameInfo = new GlobalInfo();
        for (GamePadInfo pad : InputState.gamePads) {
            pad.clear();
        }
        // Primary and backup point at the same gateway, and tests that need a failure override
        // them through gsm.
        gsm("gateway.streaming.example", "gateway.streaming.example");
        return driver;
    }

    static void gsm(String address, String backup) {
        // commit writes at once, so the next launch reads the new addresses.
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", address).putString("gsm_bak", backup).commit();
    }

    static Intent game(int gameId) {
        return new Intent(AppDriver.app(), GameActivity.class).putExtra("GameId", gameId)
                .putExtra("orientationflag", 1).putExtra("game_model", 1).putExtra("gamesurplus", 5);
    }

    /** Launches the game and waits until the loading cover is gone. */
    static GameActivity play(AppDriver driver, Intent intent) {
        GameActivity activity = driver.launch(GameActivity.class, intent);
        assertTrue(driver.until(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE, 15000));
        return activity;
    }

    /** What the GS received from line `from` on, once `last` arrived (or after 5 s). */
    static List<String> sent(AppDriver driver, int from, String last) {
        // The wait result is ignored: after 5 s without last, the caller gets whatever has arrived
        // and its own assert reports it.
        driver.until(() -> StandIns.gs.received().subList(from, StandIns.gs.received().size()).contains(last), 5000);
        List<String> all = StandIns.gs.received();
        return all.subList(from, all.size());
    }

    static int received() {
        // Used as the from index for sent, so only later lines are compared.
        return StandIns.gs.received().size();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
