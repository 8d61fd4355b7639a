package com.galvibex.mobile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.midafen.game.mi.AppDriver;
import com.midafen.game.mi.R;

/** Opens GameActivity as the start screens do and waits until the stand-in GS reports the game started. */
final class GameScreenRun {
    private GameScreenRun() {
    }

    static GameActivity start(AppDriver driver) {
        System.loadLibrary("cloudgame_arm");
        AppDriver.app().getSharedPreferences("gamemodel_castlecrasher_set_xml", 0).edit()
                .putString("gsm", "gateway.streaming.example").commit();
        GameActivity.mIsStarted = false;
        GameActivity.game_stoped = true;
        GameActivity.stopping_game = false;
        GameActivity activity = driver.launch(GameActivity.class, new Intent(AppDriver.app(), GameActivity.class)
                .putExtra("GameId", 3).putExtra("orientationflag", 1).putExtra("game_model", 1).putExtra("gamesurplus", 5));
        assertTrue(driver.until(() -> driver.toasts.contains(AppDriver.app().getString(R.string.start_game_success)), 15000));
        return activity;
    }
}
