// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.aop.Pointcut: where the app's customisations
// of the chat kit plug in. The kit's UI is not rebuilt, so nothing calls them.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
