/*
 * Shows the movement track for one order. onCreate reads the order id from the intent and binds
 * the views, then starts two loads that both use that id. One is a signed Retrofit call that fills
 * the avatars and a name in the two participant rows. The other is a WebView page whose URL is the
 * trace base plus the order id. initViews must run before either load, because both write into
 * views it looks up. The analytics onResume/onPause calls bracket the time the screen is visible.
 */
package com.jf.qszy.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.guide.TrackCompareEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewTrackActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers pass the order number; it is read once, in onCreate.
     */
    public static String EXTRA_ORDER_ID = "orderid";

    private String orderId;
    private View trackTitleView;
    private ImageView titleLeft;
    private TextView titleMid;
    private WebView webView;
    /**
     * Base URL ending in an empty orderNo= query parameter. loadWebTrace appends the order id
     * unchanged, so order "123" loads the base plus "trace.html?orderNo=123".
     */
    private String traceUrl=com.jf.qszy.communal.GlobalVar.texturl + "files/html/trace.html?orderNo=";

    private View trackMeView;
    private SimpleDraweeView mePhoto;
    private TextView meName;
    private ImageView meColor;

    private View trackOtherView;
    private SimpleDraweeView otherPhoto;
    private TextView otherName;
    private ImageView otherColor;

    /**
     * Only the title-bar back icon is registered with this listener; any other view id falls
     * through the switch with no action.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    NewTrackActivity.this.finish();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_track);
        // If the extra is missing this is null; it then goes into the signed parameters as null
        // and is concatenated into the trace URL as the text "null".
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Must come before both loads, since the network callback and loadWebTrace dereference
        // fields assigned here.
        initViews();
    loadTrackInfo();
    loadWebTrace();
    }

    private void loadTrackInfo() {
        // The TreeMap keeps keys sorted, so ApiSigner.sign always sees the parameters in the same
        // key order. "sign" is put only after signing, so it is not part of its own input.
        TreeMap<String,String> treeMap=new TreeMap<>();
        String token= SpUtil.getString("auth_token");
        treeMap.put("orderNo",orderId);
        String sign= ApiSigner.sign(treeMap,token);
        treeMap.put("sign",sign);
        // The token goes out as a "basic <token>" header. On Android, Retrofit delivers enqueue
        // callbacks on the main thread, so the callback can touch views directly.
        ApiClient.getInstance(this).getService().getTrace("basic "+token,treeMap).enqueue(new Callback<TrackCompareEntity>() {
            @Override
            public void onResponse(Call<TrackCompareEntity> call, Response<TrackCompareEntity> response) {
                // Views change only when a body is present and its code equals "A00000"; any other
                // code is dropped without a toast.
                if(response!=null&&response.body()!=null&&TextUtils.equals("A00000",response.body().getCode())){
                    List<TrackCompareEntity.DataBean> list=response.body().getData();
                    for(int i=0;i<list.size();i++){
                        // An entry whose userType is "陪游" sets the other row's photo and name.
                        // Every other entry overwrites the me photo, so with several such entries
                        // the last one in the list wins.
                        if(TextUtils.equals("陪游",list.get(i).getUserType())){
                            ImageLoader.loadIcon(otherPhoto,list.get(i).getUserInfo().getIcon_url());
                            otherName.setText(list.get(i).getUserInfo().getUserName());
                        }else ImageLoader.loadIcon(mePhoto,list.get(i).getUserInfo().getIcon_url());

                    }
                }
            }

            @Override
            public void onFailure(Call<TrackCompareEntity> call, Throwable t) {
                // Only transport failures arrive here; HTTP error statuses go to onResponse with a
                // null body and show nothing.
                Toast.makeText(NewTrackActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadWebTrace(){
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Must be set before loadUrl for scripts on the trace page to run.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(traceUrl+orderId);
    }

    private void initViews() {
        trackTitleView=findViewById(R.id.track_title);
        // The title widgets are searched for inside the included title layout rather than from the
        // activity root.
        titleLeft=(ImageView) trackTitleView.findViewById(R.id.title_left);
        titleLeft.setOnClickListener(backClickListener);
        titleLeft.setVisibility(View.VISIBLE);
        titleMid=(TextView) trackTitleView.findViewById(R.id.title_mid);
        titleMid.setText("轨迹");

        webView=(WebView) findViewById(R.id.google_webview);

        trackMeView=findViewById(R.id.track_me);
        // Both participant rows reuse the same child ids; scoping findViewById to trackMeView or
        // trackOtherView is what keeps them apart.
        mePhoto=(SimpleDraweeView) trackMeView.findViewById(R.id.track_photo);
        meName=(TextView) trackMeView.findViewById(R.id.track_textview_name);
        meColor=(ImageView) trackMeView.findViewById(R.id.track_imageview_color);
        // Row colours are fixed here, blue for me and red for the other party; the server response
        // never changes them.
        meColor.setBackgroundResource(R.mipmap.icon_track_color_blue);
        meName.setText("我");

        trackOtherView=findViewById(R.id.track_other);
        otherPhoto=(SimpleDraweeView) trackOtherView.findViewById(R.id.track_photo);
        otherName=(TextView) trackOtherView.findViewById(R.id.track_textview_name);
        otherColor=(ImageView) trackOtherView.findViewById(R.id.track_imageview_color);
        otherColor.setBackgroundResource(R.mipmap.icon_track_color_red);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume/onPause pair must bracket each visible period for the
        // per-screen statistics to be counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
