/*
 * Lists the user's orders for one of three status tabs, fetching them from the server when the tab
 * changes, the list is pulled down, the adapter asks for a refresh, or the fragment resumes. The
 * chosen tab lives in the static currentOrderStatus, so it is shared by every instance and
 * survives the fragment being rebuilt; onResume re-checks the matching radio button from it.
 * loadOrders signs a sorted parameter map, sends it with the stored auth token, and on success
 * refills mOrderList in place, the same list the adapter was built on, so notifyDataSetChanged
 * shows the new rows. onCreateView runs initData and initViews before bindListeners and
 * setupAdapter, which use the fields those two set.
 */
package com.jf.qszy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.api.OrderNeedRefreshListener;
import com.jf.qszy.apimodel.neworder.Order;
import com.jf.qszy.apimodel.neworder.OrderCode;
import com.jf.qszy.apimodel.neworder.OrderList;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.neworder.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's service orders, filtered by order status.
 * <p>
 * Use the {@link OrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderFragment extends Fragment {
    private Context mContext;

    /**
     * Status numbers run from 1; onResume reads the radio child at status minus one, so the value
     * must be 1 to 3 by then.
     */
    public static int currentOrderStatus = 1;
    /**
     * Created once per view and handed to the adapter; later loads only clear and refill it and
     * never replace the reference, which would leave the adapter on a stale list.
     */
    private List<OrderList> mOrderList;
    private OrderListAdapter mOrderAdapter;
    private LoadingDialog mLoadingHelper;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private RadioGroup mStatusGroup;
    private View mServiceButton;
    private TextView mEmptyText;
    private View mEmptyLayout;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static OrderFragment newInstance(String param1, String param2) {
        // The two parameters are not stored; the arguments bundle stays empty.
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_orderform, container, false);
        mContext = getContext();
        initData();
        initViews(view);
        bindListeners();
        setupAdapter();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: status 2 checks child index 1. If that changes the checked button, the group's
        // listener fires and calls loadOrders too, before the call on the next line.
        RadioButton c = (RadioButton) mStatusGroup.getChildAt(currentOrderStatus - 1);
        c.setChecked(true);
        loadOrders();
    }

    private void setupAdapter() {
        // Lets the adapter trigger a reload, for example after an action on one order changes the
        // list.
        mOrderAdapter = new OrderListAdapter(mContext, mOrderList, new OrderNeedRefreshListener() {
            @Override
            public void onOrderNeedRefresh() {
                loadOrders();
            }
        }, true);
        mListView.setAdapter(mOrderAdapter);
    }

    private void loadOrders() {
        mLoadingHelper.show("请稍后...");
        // The signature is computed over a map holding only orderStatus, before the "sign" entry
        // is added, so it never covers itself; a TreeMap iterates its keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("orderStatus", String.valueOf(currentOrderStatus));
        params.put("sign", ApiSigner.sign(params, SpUtil.getString("auth_token")));

        // The same stored token serves as the signing key above and, prefixed with "basic ", as
        // the request header.
        String token = "basic " + SpUtil.getString("auth_token");

        ApiClient.getInstance(mContext).getService().getTouristOrderList(token, params).enqueue(new Callback<OrderCode>() {
            @Override
            public void onResponse(Call<OrderCode> call, Response<OrderCode> response) {
                // The spinner, empty view and refresh indicator are reset first for every
                // response, whether it succeeds or not.
                mLoadingHelper.dismiss();
                mEmptyLayout.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                OrderCode model = response.body();
                // Retrofit gives a null body for non-2xx responses, so an HTTP error lands here.
                if (model == null) {
                    Toast.makeText(mContext, "获取订单失败", Toast.LENGTH_SHORT).show();
                } else if (!"A00000".equals(model.getCode())) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing only after success means a failed load leaves the previous orders
                    // on screen.
                    mOrderList.clear();
                    List<Order> orderLists = model.getData();

                    // The data must hold one group per status in tab order: status n reads group n
                    // minus one, e.g. status 3 reads index 2; fewer groups would throw
                    // IndexOutOfBoundsException.
                    switch (currentOrderStatus) {
                        case 1:
                            mOrderList.addAll(orderLists.get(0).getOrderList());
                            break;
                        case 2:
                            mOrderList.addAll(orderLists.get(1).getOrderList());
                            break;
                        case 3:
                            mOrderList.addAll(orderLists.get(2).getOrderList());
                            break;
                        // For any other status value, the first group with a non-zero order amount
                        // is shown; if every amount is zero the list stays empty.
                        default:
                            // Show the first status group that has any orders
                            for (int i = 0; i < orderLists.size(); i++) {
                                if (orderLists.get(i).getOrderAmount() != 0) {
                                    mOrderList.addAll(orderLists.get(i).getOrderList());
                                    break;
                                }
                            }
                            break;
                    }
                    mOrderAdapter.notifyDataSetChanged();
                    // The empty text is set only for statuses 1 to 3; any other status leaves
                    // whatever text was shown before.
                    if (mOrderList.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        switch (currentOrderStatus) {
                            case 1:
                                mEmptyText.setText(mContext.getResources().getString(R.string.context_1));
                                break;
                            case 2:
                                mEmptyText.setText(mContext.getResources().getString(R.string.context_2));
                                break;
                            case 3:
                                mEmptyText.setText(mContext.getResources().getString(R.string.context_3));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderCode> call, Throwable t) {
                mLoadingHelper.dismiss();
                t.printStackTrace();
                mRefreshLayout.setRefreshing(false);
                Toast.makeText(mContext, "获取订单失败,服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
        mStatusGroup.setOnCheckedChangeListener(mStatusCheckListener);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Keeps the spinner on until a callback calls setRefreshing(false) once the
                // request ends.
                mRefreshLayout.setRefreshing(true);
                loadOrders();
            }
        });
        mServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat screen for a fixed customer-service contact through the IM kit
                // singleton.
                Intent intent = IMKitManager.getInstance().getIMKit().getChattingActivityIntent(new EServiceContact("ExampleServiceDesk", 161439185));
                startActivity(intent);
            }
        });
    }

    RadioGroup.OnCheckedChangeListener mStatusCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An id matching no case leaves the status unchanged, but the list is still reloaded.
            switch (checkedId) {
                case R.id.btn_1:
                    currentOrderStatus = 1;
                    break;
                case R.id.btn_2:
                    currentOrderStatus = 2;
                    break;
                case R.id.btn_3:
                    currentOrderStatus = 3;
                    break;
            }
            loadOrders();
        }
    };


    private void initData() {
        // Rebuilt on each onCreateView, so the dialog and list belong to the current view only.
        mLoadingHelper = new LoadingDialog(mContext);
        mOrderList = new ArrayList<>();
    }

    private void initViews(View view) {
        mServiceButton = view.findViewById(R.id.kf);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mListView = (ListView) view.findViewById(R.id.listview);
        mStatusGroup = (RadioGroup) view.findViewById(R.id.rg);
        mEmptyLayout = view.findViewById(R.id.no_order_layout);
        mEmptyText = (TextView) view.findViewById(R.id.no_order_txt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
