/*
 * Praises a surprise through SurpriseExecutingClient. release sets the cancel flag and frees the
 * web client while holding its lock.
 */
package com.jf.qszy.ui.surprise;

/**
 * 给惊喜点赞
 */
public class SurprisePraisingClient extends SurpriseExecutingClient {

    public SurprisePraisingClient() throws Exception {
        super("PraiseDisover");
    }

    public void release() {
        synchronized (mWebClient) {
            mCancel = true;
            mWebClient.release();
        }
    }
}
