/*
 * Serializable holder of PlayListItemInfo items, so a whole play list can go into a Bundle; add
 * wraps a type and path into an item, in call order.
 */
package com.jf.qszy.guiding;

import com.jf.qszy.voiceplayer.service.PlayListItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

//playlist
public class PlayInfoList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<PlayListItemInfo> playItemList= new ArrayList<PlayListItemInfo>();
	
	public PlayInfoList(){	
	}
	
	public void add(int type,String filePath){
		PlayListItemInfo info=new PlayListItemInfo(type,filePath);
		playItemList.add(info);
	}
}
