/*
 * Immutable record of one played commentary (spot id, name, time, file path and owning area, all
 * set in the constructor), plus a mutable playing flag.
 */
package com.jf.qszy.communal;

/**
 * 游览过的景点：一次讲解播放的记录，belongto是所属的景区
 */
public class VisitedSpots {
    private String spotid;
    private String name;
    private String time;
    private String pathname;
    /**
     * Filled from the constructor's fifth argument and returned by getBolongto, which uses the
     * same spelling.
     */
    private String bolongto;
    /**
     * The only field with a setter; it starts false.
     */
    private boolean playing;

    public VisitedSpots(String spotid, String name, String time, String pathname, String bolongto) {
        this.spotid = spotid;
        this.name = name;
        this.time = time;
        this.pathname = pathname;
        this.bolongto = bolongto;
    }

    public String getSpotid() {
        return spotid;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPathname() {
        return pathname;
    }

    public String getBolongto() {
        return bolongto;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
