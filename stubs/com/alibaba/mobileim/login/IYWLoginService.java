// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.login.IYWLoginService: signs the user in to
// and out of the chat service; see YWIMKit.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
