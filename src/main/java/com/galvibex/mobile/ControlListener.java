package com.galvibex.mobile;

/**
 * implements this interface to recv control data
 * @see ControlHub
 */
public interface ControlListener{
    void onBarClick(int x, int y);

    void onValueChanged(int x, int y, int dir, int mod, int extra);
    
    /**
     * Takes the same parameter list as onValueChanged.
     */
    void onValueChangedRight(int x, int y, int dir, int mod, int extra);

    void xuni_shoubing(int state, int value);
}
