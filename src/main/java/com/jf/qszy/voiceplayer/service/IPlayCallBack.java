/*
 * Receives the list index the player moved to, plus a time value.
 */
package com.jf.qszy.voiceplayer.service;

public interface IPlayCallBack {
    public void sendbackIndex(int index, int totalTime);
}
