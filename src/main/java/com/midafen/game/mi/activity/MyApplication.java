/*
 * Starts the app through TinkerApplication, naming MyApplicationLike as delegate and TinkerLoader
 * as loader.
 */
package com.midafen.game.mi.activity;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication {

    public MyApplication() {
        super(7,"com.midafen.game.mi.activity.MyApplicationLike", "com.tencent.tinker.loader.TinkerLoader",false);
    }
}
