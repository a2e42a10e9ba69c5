/*
 * Describes one exhibit spot by id, name, room and code, and carries two separate fame markers: a
 * boolean flag and an int. It has only plain accessors and constructors, with no logic.
 */
package com.jf.qszy.apimodel.guide;

public class IndoorBean {
    /**
     * Starts false and is never set by either constructor; only setFamous changes it, and nothing
     * keeps it in step with famousSpot.
     */
    private boolean famous = false;
    private String spotId;
    private String name;
    private int famousSpot ;//是否是知名景点
    private String showRoom ;
    private String showCode ;//是否是有编号

    public IndoorBean() {
    }

    /**
     * Leaves famous at its default false, whatever famousSpot is passed.
     */
    public IndoorBean(String spotId, String name, int famousSpot, String showRoom, String showCode) {
        this.spotId = spotId;
        this.name = name;
        this.famousSpot = famousSpot;
        this.showRoom = showRoom;
        this.showCode = showCode;
    }

    public boolean isFamous() {
        return famous;
    }

    public void setFamous(boolean famous) {
        this.famous = famous;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFamousSpot() {
        return famousSpot;
    }

    public void setFamousSpot(int famousSpot) {
        this.famousSpot = famousSpot;
    }

    public String getShowRoom() {
        return showRoom;
    }

    public void setShowRoom(String showRoom) {
        this.showRoom = showRoom;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }
}
