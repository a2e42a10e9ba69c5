/*
 * Callback taking a list of play items and a status listener.
 */
package com.jf.qszy.task;

import com.jf.qszy.voiceplayer.service.PlayListItemInfo;

import java.util.List;

public  interface GuideAudition {
	void guideplay(List<PlayListItemInfo> list,GuideAuditionStatus status);
	
}
