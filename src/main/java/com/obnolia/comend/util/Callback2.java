/*
 * Abstract callback with two hooks: onResult receives a String and onComplete takes nothing.
 */
package com.obnolia.comend.util;

public abstract class Callback2 {
    public abstract void onResult(String result);

    public abstract void onComplete();
}
