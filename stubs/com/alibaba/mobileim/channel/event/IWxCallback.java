// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.channel.event.IWxCallback: how the chat
// service answers a request.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
