// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.aop.custom.IMConversationListUI: the hooks of
// the kit's conversation list screen, which the app overrides. That screen is the kit's and is not
// rebuilt, so the hooks are inert defaults.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    public void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean showProgressBar) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    public boolean getPullToRefreshEnabled() {
        return false;
    }

    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    public String getCustomTopConversationColor() {
        return null;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    public View getCustomView(Context context, YWConversation conversation, View view, ViewGroup parent) {
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onDestroy(Fragment fragment) {
    }

    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    public int getCustomBackgroundResId() {
        return 0;
    }

    public int getCustomItemViewTypeCount() {
        return 0;
    }

    public int getCustomItemViewType(YWConversation conversation) {
        return 0;
    }

    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int viewType,
                                  YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return convertView;
    }
}
