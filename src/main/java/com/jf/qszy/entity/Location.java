/*
 * A point as x, y and z plus a unit; x and y are longitude and latitude when the unit is DEGREE.
 * Coordinates start as NaN and the unit as DEGREE. Each transform returns a new Location and
 * leaves this one unchanged. project turns degrees into meters, and projectFrom runs it on both
 * points to express another point relative to this one.
 */
package com.jf.qszy.entity;

import java.io.Serializable;

/**
 *  地理位置
 * 
 */
public class Location implements Serializable {
    public enum Unit {
        /**
         * 度
         */
        DEGREE,

        /**
         * 米
         */
        METER,

        /**
         * 像素
         */
        PIXEL
    }
    /**
     * 地球半径，单位米
     */
    private final double EARTH_RADIUS = 6378137.0;
    /**
     * 经度
     */
    private double mX = Double.NaN;
    /**
     * 纬度
     */
    private double mY = Double.NaN;
    /**
     * 高度
     */
    private double mZ = Double.NaN;
    /**
     * 单位
     */
    private Unit mUnit = Unit.DEGREE;

    /**
     * Leaves every coordinate NaN, so any distance or angle read before the setters are called
     * comes out NaN.
     */
    public Location() {

    }

    /**
     * @return the x
     */
    public double getX() {
        return mX;
    }

    /**
     * @param x
     *            the x to set
     */
    public void setX(double x) {
        this.mX = x;
    }

    /**
     * @return the y
     */
    public double getY() {
        return mY;
    }

    /**
     * @param y
     *            the y to set
     */
    public void setY(double y) {
        this.mY = y;
    }

    /**
     * @return the z
     */
    public double getZ() {
        return mZ;
    }

    /**
     * @param z
     *            the z to set
     */
    public void setZ(double z) {
        this.mZ = z;
    }

    /**
     * @return the unit
     */
    public Unit getUnit() {
        return mUnit;
    }

    /**
     * @param unit
     *            the unit to set
     */
    public void setUnit(Unit unit) {
        this.mUnit = unit;
    }

    /**
     * 获取三维距离。该值只反映坐标在欧几里德三维空间中的距离，并非地理位置中的实际地球表面距离。
     * 
     * @return
     */
    public double getDistance() {
        return Math.sqrt(mX * mX + mY * mY + mZ * mZ);
    }

    /**
     * 获取xz维距离
     * 
     * @return
     */
    public double getXZDistance() {
        return Math.sqrt(mX * mX + mZ * mZ);
    }

    public double getYZDistance() {
        return Math.sqrt(mY * mY + mZ * mZ);
    }

    /**
     * X轴正方向为0度，Z轴正方向为正角度。结果范围 -pi~pi
     * 
     * @return
     */
    public double getAngleZX() {
        // Example: (1, y, 1) gives pi/4 and (-1, y, 0) gives pi.
        return Math.atan2(mZ, mX);
    }

    /**
     * 投影至水平面上，将以度为单位的坐标转换为以米为单位的坐标
     * 
     * @return
     */
    public Location project() {
        // Only DEGREE coordinates can be projected; METER or PIXEL throws
        // IllegalArgumentException, which also makes projectFrom throw when either point is not in
        // degrees.
        if (mUnit != Location.Unit.DEGREE)
            throw new IllegalArgumentException("坐标非角度无法投影");
        Location projLoc = new Location();
        // Arc length on a sphere is radians times 6378137, so one degree becomes about 111319.5
        // meters; x uses the same factor as y.
        double y = Math.toRadians(mY) * EARTH_RADIUS; //此处也会存在二义
        double x = Math.toRadians(mX) * EARTH_RADIUS;
        projLoc.setX(x);
        projLoc.setY(y);
        projLoc.setZ(mZ);
        projLoc.setUnit(Unit.METER);
        return projLoc;
    }

    /**
     * 根据当前坐标与另一个坐标，反算另一个坐标在以自己为原点的坐标系上面的投影，视作施工方空间坐标系。x轴投影，为西经度，向西为负方向，与欧式空间坐标系反向。
     * 
     * @return
     */
    public Location projectFrom(Location location) {
        Location projFromLoc = new Location();
        Location fromLocInMeters = location.project();
        Location locInMeters = this.project();
        // Axes are rearranged: z is this point's meter y minus the other's, x is the other's meter
        // x minus this one's, and y is the height difference. Example: a point 0.001 degrees
        // further north at the same longitude gives z of about -111.3 and x of 0.
        double z = locInMeters.getY() - fromLocInMeters.getY();
        double x = fromLocInMeters.getX() - locInMeters.getX();
        double y = fromLocInMeters.getZ() - locInMeters.getZ();
        projFromLoc.setX(x);
        projFromLoc.setZ(z);
        projFromLoc.setY(y);
        projFromLoc.setUnit(Unit.METER);
        return projFromLoc;
    }

    /**
     * 调整至一个等距离的位置坐标。z轴坐标正负，由当前位置坐标的z轴坐标决定
     * 
     * @param equalDistance
     * @return
     */
    public Location adjustToZ(double equalDistance) {
        Location zAdjustedLoc = new Location();
        // Picks the size of z so the result's 3D length equals equalDistance: distance 13 with x 3
        // and y 4 gives z 12. If x*x + y*y exceeds the distance squared, the root is NaN.
        double newPZ = Math.sqrt(equalDistance * equalDistance - mX * mX - mY * mY);
        // A zero or positive mZ keeps z positive; a NaN mZ fails the test and gives a negative z.
        double z = (mZ >= 0) ? newPZ : -newPZ;
        zAdjustedLoc.setX(mX);
        zAdjustedLoc.setY(mY);
        zAdjustedLoc.setZ(z);
        return zAdjustedLoc;
    }

    /**
     * 调整至一个等距离的位置坐标。z轴坐标正负，由当前位置坐标的z轴坐标决定
     * 
     * @return
     */
    public Location adjustToZ() {
        Location zAdjustedLoc = new Location();
        double distanceSquare = mX * mX + mZ * mZ;
        double newPZ = Math.sqrt(distanceSquare - mX * mX - mY * mY);
        double z = (mZ >= 0) ? newPZ : -newPZ;
        zAdjustedLoc.setX(mX);
        zAdjustedLoc.setY(mY);
        zAdjustedLoc.setZ(z);
        return zAdjustedLoc;
    }

    /**
     * 调整y坐标，返回y坐标减去adjustY后的位置坐标
     * 
     * @param adjustY
     *            y坐标的调整量
     * @return
     */
    public Location adjustY(double adjustY) {
        Location yAdjustedLoc = new Location();
        // Example: y 10 and adjustY 3 give y 7; x and z are copied unchanged.
        double newY = mY - adjustY;
        yAdjustedLoc.setX(mX);
        yAdjustedLoc.setY(newY);
        yAdjustedLoc.setZ(mZ);
        return yAdjustedLoc;
    }

    
    /**
     * 转换至界面坐标点
     * 
     * @return
     */
    public Location convertToViewLoc(int width, int height) {
        int centerX = width / 2;
        int centerY = height / 2;
        // Integer halving and the cast both truncate: width 1081 gives centerX 540, and 540 +
        // (-10.7) = 529.3 becomes 529. z is never set, so it stays NaN.
        int locX = (int) (centerX + mX);
        int locY = (int) (centerY + mY);
        Location viewLoc = new Location();
        viewLoc.setX(locX);
        viewLoc.setY(locY);
        return viewLoc;
    }

    
}
