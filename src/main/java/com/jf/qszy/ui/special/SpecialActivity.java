/*
 * Shows a list of special services fetched from a URL held in the shared app config. onCreate
 * caches the config singleton, then binds the views, then starts the request, so initViews can
 * read the title and the callback finds recyclerView and emptyView already bound. The request runs
 * asynchronously behind a loading dialog. A non-empty result becomes a SpecialNaAdapter whose item
 * clicks open SpecialNextActivity with that item's fields. An empty result swaps the list for a
 * placeholder, and a network failure shows a toast.
 */
package com.jf.qszy.ui.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.apimodel.special.SpecialItem;
import com.jf.qszy.ui.adapter.SpecialNaAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialActivity extends AppCompatActivity {

    private View titleBar;
    private ImageView backButton;
    private TextView titleText;

    private RecyclerView recyclerView;
    private View emptyView;
    private Context context;

    /**
     * Static, so every instance shares it, and each onCreate reassigns it.
     */
    private static AppConfig app;
    private SpecialNaAdapter adapter;

    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        context = this;
        // Must come before initViews and loadData, because both read app.config.
        app = AppConfig.getInstance();
        initViews();
        loadData();
    }

    private void loadData() {
        // Kept in a field so both callbacks can dismiss it; cancelable(true) lets the user close
        // the dialog with the back key without stopping the request.
        loadingDialog = new MaterialDialog.Builder(this)
                .progressIndeterminateStyle(false)
                .canceledOnTouchOutside(false)
                .content("加载中...")
                .progress(true,0)
                .cancelable(true)
                .show();
        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, which is why they touch views directly.
        ApiClient.getInstance(context).getService().getServicesByCity(app.config.specialUrl)
                .enqueue(new Callback<SpecialItem>() {
                    @Override
                    public void onResponse(Call<SpecialItem> call, Response<SpecialItem> response) {
                        // Dismissed before any checks, so the dialog also closes when the body or
                        // its data is null; in that case the screen stays as initViews left it.
                        loadingDialog.dismiss();
                        if(response!=null){
                            if(response.body()!=null) {
                                List<SpecialItem.DataBean> list = response.body().getData();
                                if(list!=null){
                                    // A list of size 0 hides the RecyclerView and shows the
                                    // placeholder, while a null list changes nothing.
                                    if(list.size()==0){
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }else {
                                        // The adapter is created and attached only here, so the
                                        // list stays blank until a non-empty result arrives.
                                        adapter = new SpecialNaAdapter(list, context);
                                        adapter.setClickListener(new SpecialNaAdapter.SpecialClick() {
                                            @Override
                                            public void onSpecialClick(int pos) {
                                                // pos indexes the same list the adapter was built
                                                // from, so the extras under id, comid, title, cover
                                                // and des describe the clicked row.
                                                Intent intent = new Intent(context,SpecialNextActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id",list.get(pos).getId());
                                                bundle.putString("comid",list.get(pos).getCompanionId());
                                                bundle.putString("title",list.get(pos).getTitle());
                                                bundle.putString("cover",list.get(pos).getCover());
                                                bundle.putString("des",list.get(pos).getService_description());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<SpecialItem> call, Throwable t) {
                        // No retry is attempted; the user only sees a short toast.
                        loadingDialog.dismiss();
                        Toast.makeText(context,"网络异常,请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initViews() {
        titleBar = findViewById(R.id.special_title);
        // title_left and title_mid are looked up inside the special_title view rather than the
        // whole layout.
        backButton = (ImageView) titleBar.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText(app.config.specialTitle);

        recyclerView = (RecyclerView) findViewById(R.id.special_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bound after the request is only queued in onCreate, which is fine because the callback
        // cannot run before onCreate returns.
        emptyView = findViewById(R.id.special_nospecial);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can track time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
