/*
 * Renders the account page and drives its actions. On view creation it binds the entries, shows
 * cached user data from UserCache, then refreshMineState shows or hides member-only entries from
 * AppConfig.isLogin and, when logged in, fetches the profile, caches it and redraws it through
 * refreshUserView. One shared click listener sends each tap, by view id, to the login, profile,
 * coupon, chat, settings or logout flow. Changing the background chains activity results: pick or
 * capture, then a crop that writes to imagePath, then uploadImage, which gets upload credentials,
 * sends the file through OSSHelper and posts the returned URL as the new background.
 * onUserInfoEvent, active between EventBus registration in onCreate and unregistration in
 * onDestroy, patches the header from profile edits.
 */
package com.jf.qszy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.login.YWLoginState;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.OSSHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.UserCache;
import com.jf.qszy.Util.event.UserInfoEvent;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.mineinfo.Code;
import com.jf.qszy.apimodel.mineinfo.STS;
import com.jf.qszy.apimodel.mineinfo.STSModel;
import com.jf.qszy.apimodel.mineinfo.TouristInfo;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.CouponWebActivity;
import com.jf.qszy.ui.login.LoginActivity;
import com.jf.qszy.ui.my.AboutActivity;
import com.jf.qszy.ui.my.AutonymActivity;
import com.jf.qszy.ui.my.CollectionActivity;
import com.jf.qszy.ui.my.EditActivity;
import com.jf.qszy.ui.my.ManualActivity;
import com.jf.qszy.ui.my.MyDownloadActivity;
import com.jf.qszy.ui.my.SetActivity;
import com.jf.qszy.widget.MineFuncView;

import java.io.File;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * 我的界面
 */
public class MyFragment extends Fragment {

    /**
     * Request codes for the three chained activity results; onActivityResult matches on them to
     * pick the next step of the background flow.
     */
    private static final int REQUEST_PICK_IMAGE = 0xa1;
    private static final int REQUEST_CROP_IMAGE = 0xa3;
    private static final int REQUEST_CAPTURE_IMAGE = 0xa5;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private MineFuncView identView;
    private MineFuncView collectionView;
    private MineFuncView downloadView;
    private MineFuncView logoutView;
    private MineFuncView serviceView;
    private MineFuncView aboutView;
    private MineFuncView activityView;
    private MineFuncView settingsView;
    private MineFuncView manualView;
    private MineFuncView couponView;
    private TextView nameText;
    private SimpleDraweeView backgroundImage;
    private SimpleDraweeView headIcon;
    private View layout;
    private String mParam1;
    private String mParam2;
    /**
     * Host activity cast in onAttach and cleared in onDetach; deliverUri checks it for null
     * because it is unset outside that window.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Profile snapshot, filled from the cache or from the server reply; openEditProfile,
     * refreshUserView and onUserInfoEvent all read or change this one object.
     */
    private TouristInfo touristInfo;
    private LoadingDialog contextHelper;
    /**
     * Shared file path for the whole background flow: camera output, crop output and upload source
     * all read this field, and pickImage and captureImage replace it with a fresh timestamped path
     * before each run.
     */
    private String imagePath = "/mnt/sdcard/temp.jpg";
    private String authToken;
    private OSSHelper ossHelper;
    private STSModel stsModel;
    /**
     * Progress dialog created by uploadImage; whichever callback ends the upload chain, success or
     * failure, dismisses it.
     */
    private MaterialDialog uploadDialog;
    private UserCache userCache;

    /**
     * One listener for every entry on the page; it dispatches on the view id, so a new entry needs
     * both a case here and a registration in bindClickListeners.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mine_layout:
                    openEditProfile();
                    break;

                case R.id.mine_smrz:
                    // realNameStatus is copied from the profile's isChecked in refreshUserView: 0
                    // opens verification, 1 and 2 only show a toast, and any other value does
                    // nothing.
                    if (AppConfig.realNameStatus == 0) {
                        Intent intent = new Intent(getActivity(), AutonymActivity.class);
                        startActivity(intent);
                    } else if (AppConfig.realNameStatus == 1) {
                        Toast.makeText(getActivity(), "去找向导吧~", Toast.LENGTH_SHORT).show();
                    } else if (AppConfig.realNameStatus == 2) {
                        Toast.makeText(getActivity(),"您的资料正在审核中~",Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.mine_wdqb:
                    // The coupon page is a web view whose URL carries the stored ali_user_id;
                    // logged-out taps go to the login screen instead.
                    if (AppConfig.isLogin) {
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("title","我的优惠券");
                        bundle.putString("url","http://wechat.tourapp.example/Coupon/CouponList?userId="+SpUtil.getString("ali_user_id"));
                        intent.putExtras(bundle);
                        intent.setClass(getContext(),CouponWebActivity.class);
                        startActivity(intent);
                    }else {
                        openLogin();
                    }

                    break;

                case R.id.mine_hd:
                    if (AppConfig.isLogin) {
                        Toast.makeText(getContext(), "暂无内容", Toast.LENGTH_SHORT).show();
                    }else {
                        openLogin();
                    }

                    break;

                case R.id.mine_wdsc:
                    openCollection();
                    break;

                case R.id.mine_wdxz:
                    Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
                    startActivity(intent);
                    break;

                case R.id.mine_lxkf:
                    // Opens the IM chat screen for a fixed service contact; there is no login
                    // check here because this entry is hidden while logged out.
                    Intent chattingIntent = IMKitManager.getInstance().getIMKit().getChattingActivityIntent(new EServiceContact("旅行助手", 161439185));
                    startActivity(chattingIntent);

                    break;

                case R.id.mine_sysc:
                    Intent intent1 = new Intent(getActivity(), ManualActivity.class);
                    startActivity(intent1);
                    break;

                case R.id.mine_sz:
                    Intent intent2 = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent2);
                    break;

                case R.id.mine_gywm:
                    Intent intent3 = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent3);
                    break;

                case R.id.mine_zxzh:
                    // The positive-button callback is the only path that reaches logout().
                    new MaterialDialog.Builder(getActivity())
                            .content("确认退出吗？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    logout();
                                }
                            }).show();
                    break;

                case R.id.background:
                    // Only logged-in users may change the background, since the upload signs its
                    // requests with the stored auth token.
                    if (AppConfig.isLogin){
                        String[] types = {"相册", "拍照"};
                        new MaterialDialog.Builder(getActivity())
                                .title("请选择照片").items(types)
                                .itemsCallbackSingleChoice(2, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        // Index 0 is the album item; any other index, here the
                                        // camera item, starts a capture. Returning true accepts
                                        // the selection.
                                        if (which == 0) {
                                            pickImage();
                                        } else {
                                            captureImage();
                                        }
                                        return true;
                                    }
                                }).positiveText("确定")
                                .show();

                    }
                    else {
                        Toast.makeText(getActivity(),"请登录后上传背景图片",Toast.LENGTH_SHORT).show();
                    }


                    break;

                default:
                    break;
            }


        }
    };

    /**
     * Logs out of the IM service first; local state is cleared only in onSuccess, so if IM logout
     * fails (onError is empty) the page stays logged in.
     */
    private void logout() {
        //退出
        IMKitManager.getInstance().getIMKit().getLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                IMKitManager.getInstance().setLoginState(YWLoginState.idle);
                // With isLogin false, the refreshMineState call below takes the hidden branch and
                // shows the login prompt.
                AppConfig.isLogin = false;
                //清除token数据
                SpUtil.remove("auth_token");
                SpUtil.remove("user_id");
                //清除本地用户信息
                SpUtil.remove("isChecked");
                // Blanks both images so the previous user's pictures are not left showing.
                backgroundImage.setImageURI("");
                AppConfig.userStatus = 0;
                headIcon.setImageURI("");
                refreshMineState();
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    private void openCollection() {
        Intent intent = new Intent();
        intent.setClass(getContext(), CollectionActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current profile fields to the edit screen as extras; a logged-out tap goes to the
     * login screen.
     */
    private void openEditProfile() {
        if (AppConfig.isLogin) {
            Intent intent = new Intent(getActivity(), EditActivity.class);
            Bundle bundle = new Bundle();
            // touristInfo is only set once cached or fetched user data exists; until then the tap
            // does nothing.
            if (touristInfo == null) {
                return;
            }
            bundle.putString("iconUrl", touristInfo.getIcon_url());
            bundle.putString("name", touristInfo.getUserName());
            bundle.putString("phone", touristInfo.getPhone());
            bundle.putString("idCard", touristInfo.getIdCard());
            bundle.putString("local", touristInfo.getAddress());
            bundle.putString("sex", touristInfo.getSex());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            openLogin();
        }
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    public MyFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFragment.
     */
    public static MyFragment newInstance(String param1, String param2) {
        // Parameters travel in the arguments bundle rather than the constructor, so the framework
        // can rebuild the fragment with them through the empty constructor.
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registered for the fragment's whole life; onDestroy unregisters, so events keep arriving
        // while the view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: userCache and bindViews must run before loadCachedUser and
        // refreshMineState, which use them; click listeners are attached last.
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        contextHelper = new LoadingDialog(getContext());
        userCache = UserCache.getInstance(getContext());
        authToken = SpUtil.getString("auth_token");
        bindViews(rootView);
        loadCachedUser();
        refreshMineState();
        bindClickListeners();
        return rootView;
    }

    /**
     * 加载缓存的用户信息
     */
    private void loadCachedUser() {
        // The cache is keyed by the stored user_id; with no cached entry Gson returns null and the
        // page keeps its default header until the server fetch succeeds.
        String cachedUser = userCache.get(SpUtil.getString("user_id"));
        Gson gson = new Gson();
        TouristInfo info = gson.fromJson(cachedUser, TouristInfo.class);
        if (info != null) {
            touristInfo = info;
            refreshUserView();
        }
    }

    private void bindClickListeners() {
        // Member-only entries are hidden while logged out, so their listeners only fire once
        // refreshMineState shows them.
        setClickListeners(collectionView, downloadView, logoutView, serviceView, identView);

        setClickListeners(settingsView, manualView, aboutView, layout, activityView, couponView);

        backgroundImage.setOnClickListener(clickListener);
    }

    /**
     * Registers the shared clickListener on each view given; a null view in the list would throw.
     */
    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Forwards a URI to the host only while attached; otherwise it is dropped without error.
     */
    public void deliverUri(Uri uri) {
        if (listener != null) {
            listener.onUriSelected(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, not later at delivery.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results: a picked image goes to the crop step, a finished crop starts the upload,
        // and a captured photo at imagePath is cropped only if external storage is mounted;
        // cancelled results stop the chain.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Crops the picked content URI, while the cropped output still goes to the
                    // imagePath set just before by pickImage.
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CROP_IMAGE:
                // Only a completed crop starts an upload of the file at imagePath.
                if (resultCode == Activity.RESULT_OK) {
                    uploadImage();
                }
                break;

            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (AutonymActivity.isSdCardMounted()) {
                        cropImage(Uri.fromFile(new File(imagePath)));
                    } else {
                        Toast.makeText(getActivity(), "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void pickImage() {
        //pick image from local
        Intent intent = new Intent();
        intent.setType("image/*");
        /**
         * 给该照片设置一个存储路径
         */
        long timeStamp = System.currentTimeMillis();
        // Builds a path such as <external storage>/<current millis>.jpg, so each run writes a new
        // file instead of overwriting a fixed one.
        imagePath = Environment.getExternalStorageDirectory() + "/" + timeStamp + ".jpg";
        /**
         * Intent.ACTION_PICK和Intent.ACTION_GET_CONTENT 合称为隐式信息，
         * 跳转方式为根据intent中提供的Data(Uri类型),Type(String类型)查找ContentProvider来获取资源文件返回。
         * 页面跳转为系统转到目前处于Android系统中的安装的找到的合适应用来接收并传递数据，
         * 如果不止一个应用适配，系统将向用户展示一个列表以供用户选择应用
         */
        intent.setAction(Intent.ACTION_PICK);
        // ACTION_PICK with an image type lets the user choose from any installed gallery app.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    // Launch camera to capture image.
    protected void captureImage() {
        try {
            long timeStamp = System.currentTimeMillis();
            imagePath = Environment.getExternalStorageDirectory() + "/" + timeStamp + ".jpg";
            // ActivityNotFoundException covers devices with no app able to handle the capture
            // intent.
            startActivityForResult(buildCameraIntent(), REQUEST_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG).show();
        }
    }

    public Intent buildCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT makes the camera write the full-size photo to imagePath instead of
        // returning a thumbnail, which the REQUEST_CAPTURE_IMAGE branch then crops.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        return intent;
    }

    /**
     * 裁剪照片
     *
     * @param fileUri 照片的file
     */
    private void cropImage(Uri fileUri) {
        // Uses the crop action intent; the extras below ask for a 3:2 crop scaled to 600x400
        // (600/400 = 3/2) and written to imagePath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        //不在xml中定义的Extras也可以通过intent.putExtra(name,value)的方法向intent添加extras。
        // 如果extras的类型是上述基本类型的数组，那么可以调用intent.putExtra(name,value[])方法传入数组
        //发送裁剪信号
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 400);
        // return-data false means the result is the file at imagePath, not a bitmap in the result
        // intent, which is why uploadImage reads imagePath.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Three network steps in sequence: fetch upload credentials, upload the file at imagePath
     * through OSSHelper, then uploadBackground posts the returned URL.
     */
    private void uploadImage() {
        //进度条显示
        uploadDialog = new MaterialDialog.Builder(getActivity())
                .cancelable(true)
                .content("上传中...")
                .canceledOnTouchOutside(false)
                .progressIndeterminateStyle(false)
                .progress(true, 0).show();

        //获取阿里云存储的sts的信息，用于客户端直传
        TreeMap<String, String> params = new TreeMap<>();
        // TreeMap keeps the keys sorted; sign is computed while the map holds only upload_type and
        // is added after, so it is not part of its own input.
        params.put("upload_type", "2");
        String sign = ApiSigner.sign(params, SpUtil.getString("auth_token"));
        params.put("sign", sign);
        ApiClient.getInstance(getContext())
                .getService()
                .getPolicy("basic " + SpUtil.getString("auth_token"), params)
                .enqueue(new Callback<STS>() {
                    @Override
                    public void onResponse(Call<STS> call, Response<STS> response) {
                        //请求成功
                        STS msg = response.body();
                        // A missing body or data ends the chain here, so the dialog must be
                        // dismissed before returning.
                        if (msg == null || msg.getData() == null) {
                            uploadDialog.dismiss();
                            Toast.makeText(getActivity(), "获取凭证失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String accessid = msg.getData().getAccessid();
                        String signature = msg.getData().getSignature();
                        String policy = msg.getData().getPolicy();
                        String expire = msg.getData().getExpire();
                        // The four credential fields go to OSSHelper through an STSModel.
                        stsModel = new STSModel(accessid, signature, policy, expire);
                        //客户端直传到阿里云服务器
                        ossHelper = OSSHelper.getInstance(getActivity(), stsModel);
                        ossHelper.uploadFile(imagePath, 2);
                        // The upload result comes back through this listener; only success moves
                        // on to uploadBackground, and failure dismisses the dialog with a network
                        // error toast.
                        ossHelper.setStateListener(new OSSHelper.OSSState() {
                            @Override
                            public void onResult(boolean isSuccess, String imageUrl) {
                                if (isSuccess) {
                                    uploadBackground(imageUrl);
                                } else {
                                    uploadDialog.dismiss();
                                    Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<STS> call, Throwable t) {
                        uploadDialog.dismiss();
                        Toast.makeText(getActivity(), "获取凭证失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the new background URL, signed like uploadImage (sign computed over the other params,
     * then added).
     */
    private void uploadBackground(final String url) {
        String token = SpUtil.getString("auth_token");
        //提交
        TreeMap<String, String> param = new TreeMap<>();
        param.put("background", url);
        String sign1 = ApiSigner.sign(param, token);
        param.put("sign", sign1);
        ApiClient.getInstance(getContext())
                .getService()
                .changeBackground("basic " + token, param)
                .enqueue(new Callback<com.jf.qszy.apimodel.Code>() {
                    @Override
                    public void onResponse(Call<com.jf.qszy.apimodel.Code> call, Response<com.jf.qszy.apimodel.Code> response) {
                        // The dialog closes on any reply, but the background image only updates
                        // when the response code equals the accepted value; other codes show no
                        // message.
                        uploadDialog.dismiss();
                        if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {
                            ImageLoader.loadImage((ImageView) backgroundImage, url);
                        }

                    }

                    @Override
                    public void onFailure(Call<com.jf.qszy.apimodel.Code> call, Throwable t) {
                        uploadDialog.dismiss();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Looks up every view by id; the coupon title is changed only if the user is already logged in
     * when the view is built.
     */
    private void bindViews(View rootView) {
        layout = rootView.findViewById(R.id.mine_layout);

        backgroundImage = (SimpleDraweeView) rootView.findViewById(R.id.background);
        headIcon = (SimpleDraweeView) rootView.findViewById(R.id.mine_head_icon);
        nameText = (TextView) rootView.findViewById(R.id.mine_name);
        identView = (MineFuncView) rootView.findViewById(R.id.mine_smrz);
        couponView =(MineFuncView) rootView.findViewById(R.id.mine_wdqb);
        if (AppConfig.isLogin) {
            couponView.setTitle("我的优惠券");
        }
        activityView =(MineFuncView) rootView.findViewById(R.id.mine_hd);

        collectionView = (MineFuncView) rootView.findViewById(R.id.mine_wdsc);
        downloadView = (MineFuncView) rootView.findViewById(R.id.mine_wdxz);
        manualView = (MineFuncView) rootView.findViewById(R.id.mine_sysc);
        serviceView = (MineFuncView) rootView.findViewById(R.id.mine_lxkf);
        settingsView = (MineFuncView) rootView.findViewById(R.id.mine_sz);
        aboutView = (MineFuncView) rootView.findViewById(R.id.mine_gywm);
        logoutView = (MineFuncView) rootView.findViewById(R.id.mine_zxzh);

    }

    /**
     * Called from onCreateView, onResume and logout; each logged-in call starts a new server
     * fetch, so returning to the page refreshes the profile.
     */
    private void refreshMineState() {
        if (!AppConfig.isLogin) {
            // Hides the views while logged out; the logged-in branch shows them again.
            setViewsVisibility(View.GONE, collectionView, downloadView, logoutView, identView, serviceView);
            // nameText is checked for null here, though it is set by bindViews, which runs before
            // the first call.
            if (nameText != null) {
                nameText.setText(R.string.go_login);
            }
        } else {
            setViewsVisibility(View.VISIBLE, collectionView, downloadView, logoutView, identView, serviceView);
            fetchUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up login or logout done in other activities, such as the login or settings
        // screens, when the page comes back.
        refreshMineState();
    }


    /**
     * Three outcomes: no body shows a server error toast, a non-accepted code shows the server's
     * message, and the accepted code stores, redraws and caches the profile.
     */
    private void fetchUserInfo() {
        String authToken = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(getContext())
                .getService()
                .getMineUserInfo(authToken)
                .enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        Code code = response.body();
                        if (code == null) {
                            Toast.makeText(getContext(), "获取个人信息失败,服务器异常！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!"A00000".equals(code.getCode())) {
                            Toast.makeText(getContext(), code.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // touristInfo is replaced before the redraw because refreshUserView reads
                        // it.
                        touristInfo = code.getData();
                        refreshUserView();
                        //缓存用户信息
                        Gson gson = new Gson();
                        String userInfo = gson.toJson(touristInfo);
                        // Caches the profile JSON under user_id with the current millis, which
                        // loadCachedUser reads on the next view creation.
                        userCache.put(SpUtil.getString("user_id"), userInfo, String.valueOf(System.currentTimeMillis()));
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        // A network failure is only logged; the page keeps whatever it showed
                        // before.
                        t.printStackTrace();
                    }
                });

    }

    /**
     * Needs a non-null touristInfo; both callers set it first. When logged in, the stored nickName
     * is used for the header and copied into touristInfo, overriding the server value.
     */
    private void refreshUserView() {
        if (AppConfig.isLogin){
            nameText.setText(SpUtil.getString("nickName"));
            touristInfo.setNickName(SpUtil.getString("nickName"));
        }
        String iconUrl = touristInfo.getIcon_url();
        ImageLoader.loadHeadIcon(headIcon, iconUrl);

        String background = touristInfo.getBackground();
        ImageLoader.loadBackground(backgroundImage, background);

        // Publishes the status to AppConfig for the verification click handler: 0, 1 and 2 map to
        // three labels, and any other value passes a null label to setIdentTxt.
        int isChecked = touristInfo.getIsChecked();
        AppConfig.realNameStatus = isChecked;
        String stateString = null;
        if (isChecked == 0) {
            stateString = "未认证";
        } else if (isChecked == 1) {
            stateString = "已认证";
        } else if(isChecked == 2){
            stateString = "待审核";
        }

        identView.setIdentTxt(stateString);
    }


    // 设置一组视图的可见性
    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 此接口用于在当前碎片与当前碎片的宿主 Activity 之间进行通信。为了使宿主 Activity 能够使用碎片中的
     * 事件，您必须定义与碎片的接口。 然后在宿主 Activity 中实现此接口，并使用在 onAttach() 回调方法中以
     * OnFragmentInteractionListener 对象转送的接口回调来调用 Activity 方法。
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host activity to receive a URI passed to deliverUri.
         */
        void onUriSelected(Uri uri);
    }

    /**
     * Runs on the main thread because it touches views. Copies the edited icon, address and
     * nickname into both the header and touristInfo, so a later edit screen gets the new values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent userInfoEvent) {
        headIcon.setImageURI(userInfoEvent.getIconUrl());
        touristInfo.setIcon_url(userInfoEvent.getIconUrl());
        touristInfo.setAddress(userInfoEvent.getAddress());
        touristInfo.setNickName(userInfoEvent.getNickName());
        nameText.setText(userInfoEvent.getNickName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);
    }


}
