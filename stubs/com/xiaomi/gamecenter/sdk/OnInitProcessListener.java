/*
 * Stand-in for the Xiaomi game-center sign-in SDK's init callback, not the real SDK.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);
}
