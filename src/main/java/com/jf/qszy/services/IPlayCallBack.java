package com.jf.qszy.services;

public interface IPlayCallBack {
    /**
     * Reports an index together with a type code; -1 when the list has ended or was stopped.
     */
    public void onItemChanged(int index,int type);

    /**
     * 0：当前无播放  1：播放中  2：暂停中
     */
    public void onStateChanged(int state);
}
