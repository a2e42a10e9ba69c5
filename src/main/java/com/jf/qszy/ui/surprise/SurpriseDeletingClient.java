/*
 * Sends the surprise-cancel request by naming the method for the shared parent client.
 */
package com.jf.qszy.ui.surprise;

/**
 * 删除自己发布的惊喜
 */
public class SurpriseDeletingClient extends SurpriseExecutingClient {

    public SurpriseDeletingClient() throws Exception {
        super("CancellDiscover");
    }
}
