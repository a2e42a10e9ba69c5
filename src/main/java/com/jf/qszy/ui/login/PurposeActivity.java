/*
 * After sign-up, fetches a list of country names and shows them as toggle cells in a three-column
 * grid. On Done it sends the chosen names as one comma-joined, signed request authorised with the
 * stored token. The countries list is shared by reference with PurposeAdapter, so the activity
 * changes it in place and then notifies the adapter. A successful save starts MainActivity at the
 * root of a fresh task.
 */
package com.jf.qszy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jf.qszy.MainActivity;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.login.PurposeCountry;
import com.jf.qszy.ui.adapter.PurposeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册后选择想去的国家（WantCountryList），保存为出游意向（SaveFancy），然后进入主界面。
 */
public class PurposeActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView countryList;
    private Button doneButton;
    private List<PurposeCountry> countries = new ArrayList<>();
    private PurposeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purpose);
        context = this;
        View titleBar = findViewById(R.id.purpose_title);
        ((TextView) titleBar.findViewById(R.id.title_mid)).setText("想去哪里");
        titleBar.findViewById(R.id.title_left).setVisibility(View.GONE);
        countryList = (RecyclerView) findViewById(R.id.purpose_list);
        countryList.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new PurposeAdapter(context, countries);
        adapter.setClickListener(new PurposeAdapter.PurposeClick() {
            @Override
            public void onPurposeSelected(View view, int position, boolean isLast) {
                // Tapping a cell flips that entry's selected flag in the shared list and redraws
                // only that position.
                countries.get(position).setSelect(!countries.get(position).isSelect());
                adapter.notifyItemChanged(position);
            }
        });
        countryList.setAdapter(adapter);
        doneButton = (Button) findViewById(R.id.purpose_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFancy();
            }
        });
        // Countries load asynchronously; until the response arrives the grid is empty, and Done
        // would send an empty selection.
        loadCountries();
    }

    private void loadCountries() {
        ApiClient.getInstance(context).getService().getWantCountryList().enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                // A body with any code other than "A00000", or no body at all, leaves the grid
                // empty with no message.
                if (response.body() != null && "A00000".equals(response.body().getCode())) {
                    // The data field is parsed as a JSON array of strings. For example,
                    // ["日本","泰国","法国"] gives three cells, and only 法国 gets true as the third
                    // constructor argument because it is at the last index.
                    String[] names = new Gson().fromJson(response.body().getData(), String[].class);
                    for (int i = 0; i < names.length; i++) {
                        countries.add(new PurposeCountry(names[i], false, i == names.length - 1));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveFancy() {
        List<String> chosen = new ArrayList<>();
        for (PurposeCountry country : countries) {
            if (country.isSelect()) {
                chosen.add(country.getCountryName());
            }
        }
        String token = SpUtil.getString("auth_token");
        TreeMap<String, String> params = new TreeMap<>();
        // For example, with 日本 and 法国 selected this gives "日本,法国", and with nothing selected an
        // empty string; the request is sent in both cases.
        params.put("countries", TextUtils.join(",", chosen));
        // The signature is computed before "sign" is added, so it covers only the other
        // parameters; the TreeMap gives ApiSigner its keys in sorted order.
        params.put("sign", ApiSigner.sign(params, token));
        // The token is used twice: as the signing argument above, and with "basic " in front as
        // saveFancy's first argument.
        ApiClient.getInstance(context).getService().saveFancy("basic " + token, params).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from
                // MainActivity does not return to this screen or to the sign-up screens before it.
                if (response.body() != null && "A00000".equals(response.body().getCode())) {
                    //跳到主界面
                    startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    // A failure body shows the server's own message; a missing body, as with a
                    // non-success HTTP status, shows a generic failure text.
                    Toast.makeText(context, response.body() == null ? "保存失败" : response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
