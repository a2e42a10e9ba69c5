// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.contact.IYWContactHeadClickListener: taps on
// the heads in the kit's chat screens (not rebuilt, so never called here).
package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

public interface IYWContactHeadClickListener {

    void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId);

    void onCustomHeadClick(Fragment fragment, YWConversation conversation);

    void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey,
                         boolean isConversationListPage);
}
