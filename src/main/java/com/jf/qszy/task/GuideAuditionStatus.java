/*
 * Single callback that receives an integer play status from its caller.
 */
package com.jf.qszy.task;

public interface GuideAuditionStatus {
	void playstatus(int status);
}
