/*
 * Detects a screen notch and its height in pixels. On API 28 and up, the window's DisplayCutout is
 * read. Otherwise the code branches on upper-cased brand substrings and uses per-brand probes:
 * reflection on vendor classes, a package-manager system feature, or a system property.
 * getNotchHeight combines both paths: it takes the cutout's safe insets and falls back to the
 * brand-specific height when they give 0. The window-based methods cast the context to Activity
 * and need an attached decor view.
 */
package com.obnolia.comend.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public final class NotchScreenUtil {

    /**
     * Loads a vendor class by reflection and calls its static no-argument hasNotchInScreen. Any
     * failure, including the class being absent, is printed and yields false.
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver, which a static method ignores.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Logger.d("NotchScreenUtil", "this Huawei device has notch in screen？" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads the reflected getNotchSize result as an int array and returns its second element as
     * the height. On any failure, the {0, 0} default makes the result 0.
     */
    private static int getHuaweiNotchHeight(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret[1];
    }

    /**
     * Same reflection pattern, with a one-int feature query that passes the constant 0x00000020 as
     * it stands; failure yields false.
     */
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
            Logger.d("NotchScreenUtil", "this VIVO device has notch in screen？" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads an integer system property through the non-public SystemProperties.getInt(String,
     * int), with a default of 0. The result counts as a notch only when it equals 1.
     */
    private static boolean hasMiuiNotch(Context context) {
        Integer ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes= new Class[2];
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            ret = (Integer) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            ret = 0;
        }

        return 1 == ret;
    }

    /**
     * 判断界面是否有刘海
     */
    public static boolean hasNotchInWindow(Context context) {
        // The context must be an Activity; any other type fails the cast with ClassCastException.
        View controlView = ((Activity)context).getWindow().getDecorView();
        if (controlView == null) return false;
        Logger.d("hwj","**controlView**"+Build.VERSION.SDK_INT);

        Logger.d("hwj","**controlView**"+Build.VERSION_CODES.P);
        WindowInsets windowInsets = null;
        // getRootWindowInsets exists from API 23. Below that, or while the insets are null because
        // the view is not attached, the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowInsets =  controlView.getRootWindowInsets();
        }
        if (windowInsets == null) return false;

        // From API 23 through 27, insets exist but DisplayCutout does not, so the method falls
        // through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // A cutout counts only when it reports at least one bounding rectangle.
            if (displayCutout == null
                    || displayCutout.getBoundingRects() == null
                    || displayCutout.getBoundingRects().size() <= 0) {
                return false;
            } else {
                Logger.d("hwj","**controlView**"+displayCutout.getBoundingRects());
                Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetBottom());
                Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetLeft());
                Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetRight());
                Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetTop());
                return true;
            }
        }

        return false;
    }

    /**
     * 获取刘海高度
     */
    private static int getNotchHeightByBrand(Context context) {
        int notchHeight = 0;
        // Upper-casing makes the substring checks case-insensitive. The first matching branch
        // wins, so the order of checks decides a brand string that contains more than one
        // substring.
        String brand = android.os.Build.BRAND.trim().toUpperCase();
        if (brand.contains("HUAWEI")) {
            Logger.d("device brand", "HUAWEI");
            notchHeight = getHuaweiNotchHeight(context);
        } else if(brand.contains("OPPO")) {
            Logger.d("device brand", "OPPO");
            // 固定高度
            notchHeight = 80;
        } else if(brand.contains("VIVO")) {
            Logger.d("device brand", "VIVO");
            notchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        } else if(brand.contains("MI")) {
            Logger.d("device brand", "MI");
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            // getIdentifier returns 0 when no such resource exists, which leaves the height at 0.
            if (resourceId > 0) {
                notchHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return notchHeight;
    }

    /**
     * 根据品牌判断是否前面摄像头刘海
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        String brand = Build.BRAND.trim().toUpperCase();
        if (brand.contains("HUAWEI")) {
            Logger.d("device brand", "HUAWEI");
            ret = hasHuaweiNotch(context);

        } else if(brand.contains("OPPO")) {
            Logger.d("device brand", "OPPO");
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Logger.d("NotchScreenUtil", "this OPPO device has notch in screen？" + ret);
        } else if(brand.contains("VIVO")) {
            Logger.d("device brand", "VIVO");
            ret = hasVivoNotch(context);

        } else if(brand.contains("MI")) {
            Logger.d("device brand", "MI");
            ret = hasMiuiNotch(context);
        }

        return ret;
    }

    /**
     * 分品牌，获取刘海高度
     */
    public static int getNotchHeight(Context context) {
        int notchHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasNotchInWindow(context) == true) {
                // hasNotchInWindow has just confirmed non-null insets with a non-empty cutout, so
                // the insets are fetched again here for their safe-inset values.
                WindowInsets windowInsets =  ((Activity)context).getWindow().getDecorView().getRootWindowInsets();

                if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout.getBoundingRects() == null
                            || displayCutout.getBoundingRects().size() <= 0) {
                        notchHeight = 0;
                    } else {
                        Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetBottom());
                        Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetLeft());
                        Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetRight());
                        Logger.d("hwj","**controlView**"+displayCutout.getSafeInsetTop());
                        // The left safe inset takes priority over the top one. For example, left 0
                        // and top 110 gives 110, while left 90 and top 0 gives 90.
                        if (displayCutout.getSafeInsetLeft() > 0) {
                            notchHeight = displayCutout.getSafeInsetLeft();
                        } else if (displayCutout.getSafeInsetTop() > 0) {
                            notchHeight = displayCutout.getSafeInsetTop();
                        }
                    }
                }

                // A zero here, such as from a cutout that has only right or bottom insets, falls
                // back to the brand-specific height.
                if (notchHeight == 0) {
                    notchHeight = getNotchHeightByBrand(context);
                }
            }
        } else {
            // 品牌判断
            if (hasNotch(context) == true) {
                notchHeight = getNotchHeightByBrand(context);
            }
        }

        return notchHeight;
    }
}
