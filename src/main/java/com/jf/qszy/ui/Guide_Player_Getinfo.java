/*
 * Host callbacks for the player fragment: spot name, images, playback, route navigation and
 * hiding.
 */
package com.jf.qszy.ui;

import java.util.ArrayList;

public interface Guide_Player_Getinfo {
	public String getspotname();
	public ArrayList<String> getimagelist();
	
	public void playmp3();
	public void pause();
	public void lastmp3();
	public void nextmp3();
	
	public void tospotline();
	
	public void fragmenthide();
}
