package com.jf.qszy.openimui.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.ScreenUtil;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.CompainisCode;
import com.jf.qszy.apimodel.TouristInfo;
import com.jf.qszy.apimodel.orderrelation.OrderRelation;
import com.jf.qszy.apimodel.orderrelation.OrderStatu;
import com.jf.qszy.ui.findtrip.TripInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationListUICustomSample extends IMConversationListUI {
    private YWIMKit mIMKit;
    private int contentWidth;
    private List<OrderStatu> status = new ArrayList<>();






    // 支持自定义view类型
    private final int[] viewTypeArray =  {0};

    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    // 自定义标题栏
    public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
        View titleView = inflater.inflate(R.layout.yk_activity_title, null);
        TextView midTitle = (TextView) titleView.findViewById(R.id.mid_title);
        midTitle.setText("预约联系");
        return titleView;
    }

    // 自定义标题栏进度条，此处不做处理
    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View customConversationTitleView, boolean bShowProgressBar) {
    }

    // 是否隐藏SDK自带标题栏
    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    // 是否隐藏SDK自带无网络提示栏
    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    // 开启下拉刷新
    @Override
    public boolean getPullToRefreshEnabled() {
        return true;
    }

    // 会话列表群头像
    @Override
    public int getTribeConversationHead(Fragment fragment, com.alibaba.mobileim.conversation.YWConversation conversation) {
        return R.mipmap.icon_head_loading;
    }

    //会话列表置顶颜色修改
    @Override
    public String getCustomTopConversationColor() {
        return "#e1f5fe";
    }

    // 开关会话列表查找功能
    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    @Override
    public View getCustomView(Context context, com.alibaba.mobileim.conversation.YWConversation conversation, View view, ViewGroup parent) {
        return view;
    }


    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);
    }

    /**
     * 点击左侧头像弹出窗口
     */
    public void showTouristPop(Context context, View icon ,String headUrl){
        int screenWidth=ScreenUtil.getScreenWidth(context);
        int screenHeight=ScreenUtil.getScreenHeight(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.by_pop_show_tourist_chat, null);
        // viewHolderInfo is replaced on each popup. A late reply for an earlier click writes into
        // whichever popup is newest.
        viewHolderInfo=new TouristPopHolder();
        viewHolderInfo.iconView=(SimpleDraweeView)layout.findViewById(R.id.icon);
        viewHolderInfo.identView=(ImageView)layout.findViewById(R.id.ident);
        viewHolderInfo.birthView=(TextView)layout.findViewById(R.id.birth);
        viewHolderInfo.sexView=(TextView)layout.findViewById(R.id.sex);
        viewHolderInfo.placeView=(TextView)layout.findViewById(R.id.place);
        viewHolderInfo.nameView=(TextView)layout.findViewById(R.id.name);
        viewHolderInfo.phoneView=(ImageView) layout.findViewById(R.id.phone);
        viewHolderInfo.cancelView=layout.findViewById(R.id.cancel);
        viewHolderInfo.contentLayout=(RelativeLayout)layout.findViewById(R.id.layout);
        //创建PopupWindow，设置宽高
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置头像
        ImageLoader.loadImage(viewHolderInfo.iconView, headUrl);

        //文本框部分的宽高

        RelativeLayout.LayoutParams contParams=(RelativeLayout.LayoutParams)viewHolderInfo.contentLayout.getLayoutParams();
        // The content box takes 85% × 45% of the screen. For example, on 1080×1920 that is 918×864
        // px. The phone case later grows it to 60% height.
        contParams.width=(int)(screenWidth*0.85);
        contParams.height=(int)(screenHeight*0.45);
        viewHolderInfo.contentLayout.setLayoutParams(contParams);
        viewHolderInfo.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               popupWindow.dismiss();
            }
        });

        //设置背景并居中显示
        popupWindow.setFocusable(false);
        // A background drawable is set so a PopupWindow dismisses on an outside touch on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(icon, Gravity.CENTER, 0, 0);
    }

    /**
     * 重写此方法添加监听
     */
    @Override
    public void onActivityCreated(Bundle bundle, final Fragment rootFragment) {
        super.onActivityCreated(bundle, rootFragment);
        //获取IMKit
        mIMKit = IMKitManager.getInstance().getIMKit();
        if (mIMKit == null) return;
        mIMKit.getContactService().setContactHeadClickListener(new IYWContactHeadClickListener() {

            @Override
            public void onTribeHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.YWConversation conversation, long l) {
            }

            @Override
            public void onCustomHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.YWConversation conversation) {
            }

            @Override
            public void onUserHeadClick(Fragment fragment, com.alibaba.mobileim.conversation.YWConversation conversation, final String userId, final String appKey, boolean showLoading) {
                IYWContact iyw_contact=mIMKit.getContactService().getContactProfileInfo(userId, appKey);
                String headUrl=iyw_contact.getAvatarPath();
                String nameStr=iyw_contact.getShowName();

                // The user's own avatar and the system account (ids starting with "91轻松智游") never
                // open the info popup.
                if(userId.equals(SpUtil.getString("ali_user_id")) || userId.startsWith("91轻松智游")){
                    return;
                }

                // The currentUid and touristInfo fields are never assigned in this class, so this
                // branch never runs and every click goes through a new fetch.
                if(userId.equals(currentUid) && touristInfo!=null){
                    showTouristPop(fragment.getContext(),fragment.getView(),headUrl);
                }else{
                    // The request is asynchronous, so the popup opens first with empty fields. The
                    // callback fills it in later through viewHolderInfo.
                    initTouristInfo(fragment.getContext(), userId);
                    showTouristPop(fragment.getContext(),fragment.getView(),headUrl);
                }

            }
        });

    }
    private TouristInfo.Info touristInfo;
    private TouristPopHolder viewHolderInfo;
    private String currentUid;

    /**
     * 查询游客信息
     */
    private void initTouristInfo(final Context context, String uid) {
        TreeMap<String, String> mapInfo = new TreeMap<String, String>();
        mapInfo.put("id", uid);
        String signInfo = ApiSigner.sign(mapInfo, SpUtil.getString("auth_token"));
        mapInfo.put("sign", signInfo);
        String authorization = "basic " + SpUtil.getString("auth_token");
        retrofit2.Call<CompainisCode> call = ApiClient.getInstance(context).getService().getCompanionInfoDetail(authorization, mapInfo);
        call.enqueue(new Callback<CompainisCode>() {
            @Override
            public void onResponse(retrofit2.Call<CompainisCode> call1, Response<CompainisCode> response) {

                CompainisCode traveInfo = response.body();

                // "A00000" is the only code treated as success. Anything else, including a null
                // body, shows the failure toast.
                if (traveInfo!=null && "A00000".equals(traveInfo.getCode())) {
                    final CompainisCode.DataBean data = traveInfo.getData();
                    String name=data.getName();
                    viewHolderInfo.nameView.setText(name);
                    String birth=data.getBith_date();
                    viewHolderInfo.birthView.setText(birth);
                    String sex=data.getSex();
                    viewHolderInfo.sexView.setText(sex);
                    String place=data.getAddress();
                    viewHolderInfo.placeView.setText(place);
                    if(data.getIsChecked()==1){
                        viewHolderInfo.identView.setBackgroundResource(R.mipmap.icon_yrz);
                    }else{
                        viewHolderInfo.identView.setBackgroundResource(R.mipmap.icon_wrz);
                    }
                    // The phone button and taller box appear only when call == 1. Otherwise the
                    // phone view keeps its layout default visibility.
                    if(data.getCall()==1){
                        int screenWidth=ScreenUtil.getScreenWidth(context);
                        int screenHeight=ScreenUtil.getScreenHeight(context);

                        //文本框部分的宽高
                        RelativeLayout.LayoutParams contParams=(RelativeLayout.LayoutParams)viewHolderInfo.contentLayout.getLayoutParams();
                        contParams.width=(int)(screenWidth*0.85);
                        contParams.height=(int)(screenHeight*0.6);
                        viewHolderInfo.contentLayout.setLayoutParams(contParams);

                        viewHolderInfo.phoneView.setVisibility(View.VISIBLE);
                        viewHolderInfo.phoneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.getPhone()));
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "获取陪游信息失败！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<CompainisCode> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
        // Order statuses are fetched again on every resume. Rows drawn before the reply arrives
        // show badges from the previous list.
        getOrderReserve(fragment.getContext());
    }

    /**
     * 查询订单预约状态
     */
    private void getOrderReserve(Context context) {
        TreeMap<String, String> mapInfo = new TreeMap<String, String>();
        // The signature is computed over an empty map, so only the token feeds it. The signed map
        // is then not passed to the request.
        mapInfo.put("sign", ApiSigner.sign(mapInfo, SpUtil.getString("auth_token")));
        String authorization = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().getOrderRelation(authorization).enqueue(new Callback<OrderRelation>() {
            @Override
            public void onResponse(Call<OrderRelation> call, Response<OrderRelation> response) {
                OrderRelation relation = response.body();
                if (relation!=null && "A00000".equals(relation.getCode())) {
                    // The list is replaced only on a success code. On failure or a null body the
                    // previous statuses stay in place.
                    status.clear();
                    status.addAll(relation.getData());
                }
            }

            @Override
            public void onFailure(Call<OrderRelation> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    //个人信息展示具体内容实体类
    class TouristInfoViews{
        TextView nameView;
        View cancelView;
        View phoneView;
        SimpleDraweeView iconView;
        TextView sexView;
        TextView birthView;
        TextView placeView;
        View outLayout;
        RelativeLayout layoutView;

        public TouristInfoViews(View layout){
            outLayout=layout.findViewById(R.id.out_layout);
            layoutView=(RelativeLayout)layout.findViewById(R.id.layout);
            nameView=(TextView)layout.findViewById(R.id.name);
            iconView=(SimpleDraweeView)layout.findViewById(R.id.icon);
            phoneView=layout.findViewById(R.id.phone);
            cancelView=layout.findViewById(R.id.cancel);
            sexView=(TextView)layout.findViewById(R.id.sex);
            birthView=(TextView)layout.findViewById(R.id.birth);
            placeView=(TextView)layout.findViewById(R.id.place);
        }
    }

    private class TouristPopHolder{
        TextView titleView;
        TextView nameView;
        View cancelView;
        ImageView phoneView;
        ImageView shareView;
        View remarkview;
        SimpleDraweeView iconView;
        ImageView statusIcon;
        ImageView identView;
        TextView sexView;
        TextView birthView;
        TextView placeView;
        PopupWindow popupWindow;
        RadioButton maleRadio;
        RadioButton femaleRadio;
        RelativeLayout contentLayout;
        EditText remarkEdit;
    }

    static class SimpleTextHolder {
        TextView firstText;
        TextView secondText;
    }

    /**
     * 重写此方法绘制空会话列表自定义界面
     */
    @Override
    public View getCustomEmptyViewInConversationUI(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View emptyView = inflater.inflate(R.layout.by_chat_no_chat, null);
        View lxxd=emptyView.findViewById(R.id.lxxd);
        lxxd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig appConfig=AppConfig.getInstance();
                Intent intent=new Intent();
                String cityId=appConfig.currentCity.id;
                String cityName=appConfig.currentCity.name;
                intent.putExtra("cityId",cityId);
                intent.putExtra("cityName",cityName);
                intent.setClass(context, TripInfoActivity.class);

                context.startActivity(intent);
            }
        });
        return emptyView;
    }

    @Override
    public int getCustomBackgroundResId() {
        return 0;
    }

    // 自定义item类型数量
    @Override
    public int getCustomItemViewTypeCount() {
        return viewTypeArray.length;
    }

    // 自定义item类型
    @Override
    public int getCustomItemViewType(com.alibaba.mobileim.conversation.YWConversation conversation) {
        // Every conversation reports type 0, so getCustomItemView always takes the custom branch.
        return viewTypeArray[0];
    }

    // 会话列表按住操作弹窗
    private void showoperaPop(final OperaPopHolder holder, View icon ,Context context){
        //获取设备的宽和高
        WindowManager windowManager=((Activity)context).getWindowManager();
        int width=windowManager.getDefaultDisplay().getWidth();
        int height=windowManager.getDefaultDisplay().getHeight();
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.by_pop_opera, null);
        holder.chatScreenView=layout.findViewById(R.id.chat_screen);
        holder.chatDeleteView=layout.findViewById(R.id.chat_delete);

        holder.layoutView=layout.findViewById(R.id.layout);
        //创建PopupWindow，设置宽高
        holder.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup is focusable, so back and outside touches go to it. Tapping the full-screen
        // layout dismisses it.
        holder.popupWindow.setFocusable(true);
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.popupWindow.dismiss();
            }
        });
        //居中显示弹窗
        holder.popupWindow.showAtLocation(icon, Gravity.CENTER, 0, 0);
    }

    class OperaPopHolder{
        View chatScreenView;
        View chatDeleteView;
        View layoutView;
        PopupWindow popupWindow;
    }


    public void backgroundAlpha(float bgAlpha, Activity context)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    class BackgroundAlphaDismissListener implements PopupWindow.OnDismissListener{
        private Activity context;
        public BackgroundAlphaDismissListener(Activity context){
            this.context=context;
        }
        @Override
        public void onDismiss() {
            // Full opacity is restored when the popup closes, undoing any dimming applied for it.
            backgroundAlpha(1f,context);
        }
    }


    /**
     * 切换接收消息的设置
     * @param contactService 联系人服务
     * @param currentUid 联系人id
     * @param appKey 联系人appKey
     */
    private void setMsgRecType(com.alibaba.mobileim.contact.IYWContactService contactService, String currentUid, String appKey) {

        IYWContact iyw_contact=contactService.getContactProfileInfo(currentUid, appKey);
        int status=contactService.getMsgRecFlagForContact(currentUid, appKey);
        if(iyw_contact!=null){
            IWxCallback mReceiveMsgCallback=new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i) {

                }

            };
            // 根据当前状态切换
            if(status!=1){
                contactService.setContactMsgRecType(iyw_contact, 1, 10, mReceiveMsgCallback);
            }else{
                contactService.setContactMsgRecType(iyw_contact, 2, 10, mReceiveMsgCallback);
            }

        }
    }

    public class ConversationItemHolder{
        SimpleDraweeView headIcon;
        TextView unreadCount;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        View itemLayout;
        ImageView screenIcon;
        int screenVisibleState=0;
        ImageView avatarBadge;
        ImageView orderStatuIcon;
    }

    @Override
    //重写此方法， 绘制第一种Item类型的界面
    public View getCustomItemView(final Fragment fragment, final com.alibaba.mobileim.conversation.YWConversation conversation, View convertView, int viewType,
                                  YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup parent) {
        View customConversationItemView;
        if (viewTypeArray[0] == viewType) {
            final ConversationItemHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                holder=new ConversationItemHolder();
                customConversationItemView = inflater.inflate(
                        R.layout.demo_custom_conversation_item_2,
                        parent, false);
                holder.headIcon=(SimpleDraweeView)customConversationItemView.findViewById(R.id.head);
                holder.unreadCount=(TextView)customConversationItemView.findViewById(R.id.unread);
                holder.nameText=(TextView)customConversationItemView.findViewById(R.id.name);
                holder.contentText=(TextView)customConversationItemView.findViewById(R.id.content);
                holder.timeText=(TextView)customConversationItemView.findViewById(R.id.time);
                holder.itemLayout=customConversationItemView.findViewById(R.id.layout_1);
                holder.screenIcon=(ImageView)customConversationItemView.findViewById(R.id.screen);

                holder.orderStatuIcon=(ImageView) customConversationItemView.findViewById(R.id.order_statu);
                customConversationItemView.setTag(holder);
            } else {
                customConversationItemView = convertView;
                holder=(ConversationItemHolder)customConversationItemView.getTag();

            }
            //此条Item展现的会话
            final com.alibaba.mobileim.conversation.YWConversation conversationItem = conversation;
            if (conversationItem.getConversationBody() instanceof YWP2PConversationBody){
                final YWP2PConversationBody conversation_p2p=(YWP2PConversationBody)conversationItem.getConversationBody();
                final IYWContact iyw_contact=conversation_p2p.getContact();
                final String currentUid=iyw_contact.getUserId();
                final String appKey=iyw_contact.getAppKey();
                holder.orderStatuIcon.setVisibility(View.GONE);
                int resId=setStatu(currentUid);
                if(resId!=-1){
                    holder.orderStatuIcon.setVisibility(View.VISIBLE);
                    holder.orderStatuIcon.setBackgroundResource(resId);
                }
                IYWContact contact=mIMKit.getContactService().getContactProfileInfo(iyw_contact.getUserId(), iyw_contact.getAppKey());
                String nameStr=contact.getShowName();
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = mIMKit.getChattingActivityIntent(currentUid, appKey);
                        fragment.getActivity().startActivity(intent);
                    }
                });
                com.alibaba.mobileim.contact.IYWContactService contactService = mIMKit.getContactService();

                // The default 2 treats the contact as not blocked when the contact service is
                // missing. Status 1 means messages are blocked.
                int status=2;
                if(contactService!=null){
                    status=contactService.getMsgRecFlagForContact(currentUid, appKey);//判断是否接受消息
                }
                if(status!=1){
                    holder.screenIcon.setVisibility(View.GONE);//未屏蔽，隐藏屏蔽图标
                    holder.screenVisibleState=2;//设置标志位没被屏蔽
                }else{
                    // A blocked conversation is passed to the conversation service's markReaded() every
                    // time its row is drawn.
                    mIMKit.getConversationService().markReaded(conversation);
                    holder.screenIcon.setVisibility(View.VISIBLE);//已屏蔽，显示屏蔽图标
                    holder.screenVisibleState=1;//设置标志位被屏蔽
                }
                // The holder is stored on the item layout so the long-press handler uses this
                // row's current holder after convertView reuse.
                holder.itemLayout.setTag(holder);
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final ConversationItemHolder conHolder=(ConversationItemHolder)v.getTag();
                        final OperaPopHolder holder=new OperaPopHolder();
                        showoperaPop(holder, v, fragment.getActivity());
                        holder.chatScreenView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setMsgRecType(contactService,currentUid, appKey);
                                // The local flag is toggled to mirror setMsgRecType before its
                                // callback reports back. The icon is not reverted on error.
                                if(conHolder.screenVisibleState==1){
                                    conHolder.screenVisibleState=2;
                                    conHolder.screenIcon.setVisibility(View.GONE);
                                }else if(conHolder.screenVisibleState==2){
                                    conHolder.screenVisibleState=1;
                                    conHolder.screenIcon.setVisibility(View.VISIBLE);
                                }
                                holder.popupWindow.dismiss();
                            }
                        });
                        holder.chatDeleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIMKit.getConversationService().deleteConversation(conversation);
                                holder.popupWindow.dismiss();
                            }
                        });
                        // Returning false lets the long press go on to normal handling after the
                        // popup is shown.
                        return false;
                    }
                });
                holder.unreadCount.setVisibility(View.GONE);
                // Counts above 99 are capped to the text "99+". A count of zero or less keeps the
                // badge hidden.
                int unreadCount=conversation.getUnreadCount();
                if(unreadCount>0){
                    holder.unreadCount.setVisibility(View.VISIBLE);
                    if(unreadCount>99){
                        holder.unreadCount.setText("99+");
                    }else{
                        holder.unreadCount.setText(String.valueOf(unreadCount));
                    }
                }
                String showName = nameStr;
                if (TextUtils.isEmpty(nameStr)) {
                    // An empty name is replaced by a random 9-digit number from 99999999 to
                    // 999999998, which changes on every redraw.
                    showName = String.valueOf(100000000 + (long)(new Random().nextInt(900000000))-1);
                }
                holder.nameText.setText(showName);
                // The system account always shows the fixed name, overriding the contact name.
                if("91轻松智游".equals(conversation_p2p.getContact().getUserId())){
                    holder.nameText.setText("悠然旅伴");
                }
                com.alibaba.mobileim.contact.IYWContactService iywContactManager = mIMKit.getContactService();
                final IYWContact contact_2=iywContactManager.getContactProfileInfo(currentUid, appKey);
                String getHeadUrl=contact_2.getAvatarPath();
                String headUrl = null;
                if (!TextUtils.isEmpty(getHeadUrl)) {
                    headUrl = getHeadUrl;
                }
                if (!TextUtils.isEmpty(headUrl)) {
                    // 加载网络头像，url是头像地址
                    ImageLoader.loadAvatar(holder.headIcon, headUrl);
                } else {
                    holder.headIcon.setBackgroundResource(R.mipmap.icon_head_loading);
                }

                // onlineView is captured per bind. If the row is recycled, a late callback can set
                // the icon on the row's new contact.
                final TextView onlineView=(TextView)customConversationItemView.findViewById(R.id.isOnline);
                //查询联系人在线状态

                List<IYWContact> contacts=new ArrayList<>();
                contacts.add(iyw_contact);
                iywContactManager.syncContactsOnlineStatus(contacts, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        Map<String, IYWOnlineContact> result= (Map<String, IYWOnlineContact>) objects[0];
                        if (result != null) {
                            Set<Map.Entry<String, IYWOnlineContact>> entrys = result.entrySet();
                            for (Map.Entry entry : entrys) {
                                IYWOnlineContact onlineContact = (IYWOnlineContact) entry.getValue();
                                // An online status of 0 counts as online. Any other value shows
                                // the offline icon.
                                boolean isOnline = onlineContact.getOnlineStatus() == 0;
                                try{
                                    if(isOnline){
                                        Drawable icon=fragment.getContext().getResources().getDrawable(R.mipmap.icon_online);
                                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                        if(onlineView!=null){
                                            onlineView.setCompoundDrawables(null,icon,null,null);
                                        }
                                    }else{
                                        Drawable icon=fragment.getContext().getResources().getDrawable(R.mipmap.icon_off_line);
                                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                                        if(onlineView!=null){
                                            onlineView.setCompoundDrawables(null,icon,null,null);
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });

                boolean isTribeAtOpen = com.alibaba.mobileim.YWAPI.getYWSDKGlobalConfig()
                        .enableTheTribeAtRelatedCharacteristic();
                // The last message content is shown unless drafts are enabled, tribe-@ is off and
                // the conversation has a non-empty draft.
                String draft=conversation.getLatestContent();
                if (com.alibaba.mobileim.YWAPI.getYWSDKGlobalConfig()
                        .enableConversationDraft() && !isTribeAtOpen
                        && conversation.getConversationDraft() != null
                        && !TextUtils.isEmpty(conversation.getConversationDraft().getContent())) {
                    draft=conversation.getConversationDraft().getContent();
                }
                holder.contentText.setText(draft);
                //带有表情符号的显示
                setSmilyContent(fragment.getActivity(), draft, holder);
                // 显示时间
                    holder.timeText.setText(IMUtil.getFormatTime(conversation.getLatestTimeInMillisecond(), mIMKit.getIMCore().getServerTime()));
            }

        } else {
            return super.getCustomItemView(fragment, conversation,
                    convertView, viewType, contactHeadLoadHelper, parent);
        }
        return customConversationItemView;
    }

    public class OrderStatuViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
    }

    /**
     * 设置会话列表item的前缀标示
     * @param userId 联系人id
     * @return 标示图标资源id，没有时返回-1
     */
    private int setStatu(String userId) {

        // An empty status list means no order data has arrived yet, so no row gets a badge.
        if(status.size()==0){
            return -1;
        }
        for (int i=0;i<status.size();i++){
            OrderStatu os= status.get(i);
            int buy_type=os.getQuantity();
            // The supplier id is lower-cased before the compare, but userId is not, so a match
            // needs userId to be lower-case already. A null supplier id throws here.
            if(userId.equals(os.getSupplieri_d().toLowerCase())){
                // Only an entry with a quantity above zero gives the badge. An entry that matches
                // with zero quantity is skipped and the loop goes on, so a later entry for the
                // same user can still match.
                if(buy_type>0){
                    return R.mipmap.icon_ydd;
                }
            }
        }
        return -1;
    }
    IMSmilyCache smilyManager;
    private Map<String, CharSequence> mSmilyContentCache = new HashMap<String, CharSequence>();
    int defaultSmilySize = 0;
    private void setSmilyContent(Context fragment,String text,ConversationItemHolder holder){
        initSmilyManager(fragment);
        if (text != null && holder.contentText.getPaint() != null) {
            // Rendered text is cached under the raw draft string, so the same draft always reuses
            // the first result, even if contentWidth or the view's paint differ later. The cache
            // has no size limit and keeps every distinct draft shown.
            Object o = mSmilyContentCache.get(text);
            if (o != null) {
                holder.contentText.setText((CharSequence) o);
            } else {
                // The text is cut to a single line's width before the smiley conversion, so the
                // conversion runs on the shortened string and not the full draft.
                CharSequence ellipsized = TextUtils
                        .ellipsize(text, holder.contentText.getPaint(),
                                contentWidth, holder.contentText.getEllipsize());
                CharSequence newContent = smilyManager.getSmilySpan(
                        fragment,
                        String.valueOf(ellipsized), defaultSmilySize, false);
                mSmilyContentCache.put(text, newContent);
                holder.contentText.setText(newContent);
            }
        }else {
            // This branch is reached when text is null or the view has no paint. A null text is
            // looked up and stored under a null key, which a HashMap accepts.
            Object o = mSmilyContentCache.get(text);
            if (o!= null) {
                holder.contentText.setText((CharSequence) o);
            } else {
                CharSequence newContent = smilyManager.getSmilySpan(fragment, text,
                        defaultSmilySize, false);
                mSmilyContentCache.put(text, newContent);
                holder.contentText.setText(newContent);
            }
        }
    }
    private void initSmilyManager(Context context)
    {
        // Sizes are read once, on the first call, from the first context passed in. Later calls
        // keep that width and smiley size even if the context changes.
        if (smilyManager == null)
        {
            smilyManager = IMSmilyCache.getInstance();
            defaultSmilySize = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
            // Content width is the screen width minus two side margins, the avatar size and the
            // right content margin. For example, 1080 − 2×24 − 120 − 30 = 882 px for ellipsizing.
            contentWidth = context.getResources().getDisplayMetrics().widthPixels;
            contentWidth -= 2 * context.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin);
            contentWidth -= context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size);
            contentWidth -= context.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);
        }
    }
}
