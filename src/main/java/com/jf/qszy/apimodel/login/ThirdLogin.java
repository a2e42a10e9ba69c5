package com.jf.qszy.apimodel.login;

/**
 * 第三方登录的应答（各项未被读取）。
 */
public class ThirdLogin {
}
