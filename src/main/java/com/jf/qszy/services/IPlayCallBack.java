package com.jf.qszy.services;

public interface IPlayCallBack {
    /**
     * Reports an index together with a type code.
     */
    public void sendbackIndex(int index,int type);
}
