/*
 * Lists a user's orders in three status tabs and reloads from the server whenever the tab changes,
 * the screen resumes, the list is pulled down, the adapter asks for a refresh, or a cancel or
 * submit event string arrives. loadOrders builds a signed request from userId and either orderNo
 * or the current tab. It then refills orderLists, which OrderListAdapter displays, and shows a
 * per-tab empty message when nothing matches. The selected tab lives in the static currentStatus,
 * so it survives leaving and returning to the screen and is reset to 1 only in onDestroy.
 */
package com.jf.qszy.ui.neworder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.api.OrderNeedRefreshListener;
import com.jf.qszy.apimodel.neworder.Order;
import com.jf.qszy.apimodel.neworder.OrderCode;
import com.jf.qszy.apimodel.neworder.OrderList;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatOrderActivity extends AppCompatActivity {

    private Context context;

    private ListView listView;
    private List<OrderList> orderLists;
    private OrderListAdapter adapter;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noOrderLayout;
    private TextView noOrderText;
    private OrderMessageSender messageSender;
    private OrderNeedRefreshListener refreshListener;
    /**
     * Static, so the value is shared by every instance and persists while the process lives; 1, 2
     * and 3 map to the three radio buttons and to response groups 0, 1 and 2.
     */
    public static int currentStatus = 1;

    private String userId, orderNo, showName, avatarPath;
    private RadioGroup statusGroup;
    private View backView;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, ChatOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_order);
        context = this;
        // initHelpers comes first because loadOrders shows loadingDialog; initView precedes
        // initListener and initAdapter, which use the views it finds. The first load happens in
        // onResume, after all of these.
        initHelpers();
        readIntent();
        initView();
        initListener();
        initAdapter();
    }

    private void initHelpers() {
        loadingDialog = new LoadingDialog(context);
        messageSender = new OrderMessageSender(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // currentStatus minus one picks the radio child, so tab 2 checks the second button; if
        // that changes the selection, the change listener also calls loadOrders before the call
        // below.
        RadioButton button = (RadioButton) statusGroup.getChildAt(currentStatus - 1);
        button.setChecked(true);
        loadOrders();
    }

    private void initAdapter() {
        orderLists = new ArrayList<OrderList>();
        // orderLists is passed here and afterwards only cleared and refilled in place, never
        // reassigned, with each refill followed by notifyDataSetChanged; the adapter's refresh
        // callback triggers a full reload.
        adapter = new OrderListAdapter(context, orderLists, new OrderNeedRefreshListener() {
            @Override
            public void onOrderNeedRefresh() {
                loadOrders();
            }
        }, false);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_1:
                        currentStatus = 1;
                        break;
                    case R.id.btn_2:
                        currentStatus = 2;
                        break;
                    case R.id.btn_3:
                        currentStatus = 3;
                        break;
                }
                loadOrders();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both request callbacks call setRefreshing(false), so the spinner stops whether
                // the reload succeeds or fails.
                swipeRefreshLayout.setRefreshing(true);
                loadOrders();
            }
        });
    }

    private void initView() {
        statusGroup = (RadioGroup) findViewById(R.id.rg);
        listView = (ListView) findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        noOrderLayout = findViewById(R.id.no_order_layout);
        noOrderText = (TextView) findViewById(R.id.no_order_txt);
        backView = findViewById(R.id.back);

    }

    private void readIntent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        orderNo = intent.getStringExtra("orderNo");
        YWIMKit imKit = IMKitManager.getInstance().getIMKit();
        // Without the IM kit the contact lookup is skipped, and showName and avatarPath stay null.
        if (imKit != null) {
            IYWContact contact = imKit.getContactService().getContactProfileInfo(userId, "YOUR_APP_KEY");
            showName = contact.getShowName();
            avatarPath = contact.getAvatarPath();
        }
    }


    private void loadOrders() {
        loadingDialog.show("请稍后...");
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        // With an orderNo from the intent the request asks for status 0 and ignores the tab;
        // otherwise the tab number is sent, so tab 3 sends orderStatus "3".
        if (orderNo != null) {
            params.put("orderNo", orderNo);
            params.put("orderStatus", "0");
        } else {
            params.put("orderStatus", String.valueOf(currentStatus));
        }
        // sign is computed before it is added to the sorted map, so it covers userId, orderStatus
        // and, when present, orderNo.
        params.put("sign", ApiSigner.sign(params, SpUtil.getString("auth_token")));
        final String authorization = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().getTouristOrderList(authorization, params).enqueue(new Callback<OrderCode>() {
            @Override
            public void onResponse(Call<OrderCode> call, Response<OrderCode> response) {
                loadingDialog.dismiss();
                // The empty view is hidden on every response and shown again below only when a
                // successful load yields no orders.
                noOrderLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                OrderCode code = response.body();
                if (code == null) {
                    Toast.makeText(context, "获取订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (!"A00000".equals(code.getCode())) {
                        Toast.makeText(context, code.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Clearing only after a success code keeps the old list on screen when the
                        // request fails or returns an error code.
                        orderLists.clear();
                        List<Order> orderList = code.getData();
                        // The response is a list of groups, and tab N reads group N-1, so tab 2
                        // uses data.get(1). With an orderNo the case is 0, and the default branch
                        // takes the first group whose orderAmount is non-zero, adding nothing if
                        // all are zero.
                        switch (orderNo != null ? 0 : currentStatus) {
                            case 1:
                                orderLists.addAll(orderList.get(0).getOrderList());
                                break;
                            case 2:
                                orderLists.addAll(orderList.get(1).getOrderList());
                                break;
                            case 3:
                                orderLists.addAll(orderList.get(2).getOrderList());
                                break;
                            default:
                                for (int i = 0; i < orderList.size(); i++) {
                                    if (orderList.get(i).getOrderAmount() != 0) {
                                        orderLists.addAll(orderList.get(i).getOrderList());
                                        break;
                                    }
                                }
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // The empty text follows currentStatus even in orderNo mode, where the tab
                        // was not used for the query.
                        if (orderLists.size() == 0) {
                            noOrderLayout.setVisibility(View.VISIBLE);
                            switch (currentStatus) {
                                case 1:
                                    noOrderText.setText(getResources().getString(R.string.context_1));
                                    break;
                                case 2:
                                    noOrderText.setText(getResources().getString(R.string.context_2));
                                    break;
                                case 3:
                                    noOrderText.setText(getResources().getString(R.string.context_3));
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderCode> call, Throwable t) {
                loadingDialog.dismiss();
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, "获取订单失败,服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread when EventBus delivers a String; both the cancel and the
     * submit-success strings trigger the same reload, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        if ("取消订单".equals(s)) {
            loadOrders();
        } else if ("提交订单成功".equals(s)) {
            loadOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting here means the next fresh launch opens on the first tab, while a pause and
        // resume keeps the last one.
        currentStatus = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
