// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper: the kit's
// loader of contact heads, handed to the conversation list hooks (not rebuilt: it loads nothing).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
