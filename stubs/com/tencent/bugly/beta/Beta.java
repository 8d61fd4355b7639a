/*
 * Stand-in for Bugly's Beta (upgrade and hot-patch part of the Bugly SDK), not the real SDK.
 * Plain stand-in: no upgrade dialogs, no patch install.
 */
package com.tencent.bugly.beta;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    /**Activities on which an upgrade prompt may show*/
    public static List<Class> canShowUpgradeActs = new ArrayList<Class>();

    public static void installTinker(Object applicationLike) {
    }
}
