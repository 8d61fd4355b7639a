package com.galvibex.mobile;

/**
 * implements this interface to recv control data
 * @see ControlHub
 */
public interface ControlListener{
    void onBarClick(int keyCode, int action);

    void onValueChanged(int angle, int power, int direction, int leftTrigger, int rightTrigger);
    
    /**
     * Takes the same parameter list as onValueChanged.
     */
    void onValueChangedRight(int angle, int power, int direction, int leftTrigger, int rightTrigger);

    void xuni_shoubing(int keyCode, int action);
}
