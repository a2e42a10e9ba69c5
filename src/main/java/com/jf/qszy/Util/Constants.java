package com.jf.qszy.Util;

import com.jf.qszy.communal.GlobalVar;

/**
 * 新版用到的网页地址（服务器上的说明页）。
 */
public class Constants {

    /** 服务流程 */
    public static String PROCESS_URL = GlobalVar.texturl + "look/process";

    /** 常见问题 */
    public static String QUESTION_URL = GlobalVar.texturl + "look/question";
}
