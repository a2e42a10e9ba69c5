/*
 * Single-method callback that receives its data as one string.
 */
package com.minovel.mapapi.listeneripml;

public interface SMapListener {
       public void onExcute(String jsonString);
}
