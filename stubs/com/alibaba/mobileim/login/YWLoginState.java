// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.login.YWLoginState: where a chat login stands.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle,
    success,
    fail
}
