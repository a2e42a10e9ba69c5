/*
 * Counts consecutive distances between 30 and 500 inclusive: appendDistance returns true on every
 * third in-range value in a row, and any out-of-range value restarts the count. Accepted values
 * are written into a three-slot array.
 */
package com.jf.qszy.Utilities;

public class GpsDeviationManager {
    private float[] deviations = new float[3];  // 最小取三个精度满足的数字
    private int index = 0;          //索引
    private float minDeviation = 30.0f;
    private float maxDeviation = 500.0f;

    public GpsDeviationManager() {
    }

    public boolean appendDistance(float dis) {
        boolean bret = false;
        if (dis < minDeviation || dis > maxDeviation) {
            index = 0;
            return bret;
        }
        deviations[index] = dis;
        if (index == 2) {
            bret = true;
            index = 0;
        } else
            index++;
        return bret;
    }

    /**
     * The array must have at least three slots, because appendDistance writes at indexes 0 to 2.
     */
    public void setDeviations(float[] deviations) {
        this.deviations =deviations;
    }

    public void setMaxDeviation(float maxDeviation) {
        this.maxDeviation = maxDeviation;
    }
}
