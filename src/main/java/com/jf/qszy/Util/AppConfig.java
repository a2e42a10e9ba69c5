package com.jf.qszy.Util;

import com.jf.qszy.communal.GlobalVar;

/**
 * 新版的登录与认证状态（静态），以及条款页的地址。
 */
public class AppConfig {

    public static boolean isLogin = false;

    /** 实名认证：0 未认证，1 已通过，2 审核中，3 未通过 */
    public static int realNameStatus = 0;

    /** 微信绑定：0 未绑定，1 已绑定 */
    public static int wechatBindState = 0;

    /** 设置页是否显示账号绑定一行 */
    public static boolean bindEnabled = false;

    /** 忘记密码页用作修改密码 */
    public static boolean isModifyPassword = false;

    public static int userStatus = 0;

    /**
     * Built once, when the class loads. A later change to GlobalVar.texturl does not reach this
     * value.
     */
    public static String CLAUSE_URL = GlobalVar.texturl + "look/clause";
}
