/*
 * Declares one callback that hands a PlayDoc to its implementer.
 */
package com.jf.qszy.services;

import com.jf.qszy.guiding.PlayDoc;

public interface ILocationCallback {
    public void sendbackPlayVoc(PlayDoc pd);
}
