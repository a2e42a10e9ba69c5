/*
 * Shows a login prompt whose title, icon and text depend on the first argument, and opens
 * LoginActivity when the login view is tapped. newInstance stores two strings in the arguments
 * bundle and onCreate reads them back into mParam1 and mParam2 before any view is built.
 * onCreateView finds the views, fills them, then binds the click, in that order because the later
 * steps use fields set by initViews. The hosting context must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.jf.qszy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.ui.login.LoginActivity;

/**
 * Asks the user to log in before showing chats or orders.
 * <p>
 * Use the {@link NoLoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoLoginFragment extends Fragment {

    /**
     * Bundle keys: the value under the first picks the prompt variant, and the value under the
     * second is handed on to LoginActivity unchanged.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View mLoginView;
    private TextView mTitleView;
    private ImageView mIconView;
    private TextView mContentView;

    public NoLoginFragment() {
        Log.e("----","NoLoginFragment: ");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static NoLoginFragment newInstance(String param1, String param2) {
        // Passing values through setArguments rather than fields lets the framework restore them
        // when it recreates the fragment with the no-argument constructor.
        NoLoginFragment fragment = new NoLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor alone; both params
        // then stay null, so the order variant is shown and the login intent carries a null extra.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_login, container, false);
        // initViews must run first, since updateContent and bindLoginClick dereference the view
        // fields it assigns.
        initViews(view);
        updateContent(view);
        bindLoginClick();
        return view;
    }

    private void bindLoginClick() {
        mLoginView.setOnClickListener(mLoginClickListener);
    }

    /**
     * Only the login id is handled; a click from a view with any other id does nothing.
     */
    View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    // mParam2 is passed as a string under "fragmentIndex", exactly as given to
                    // newInstance.
                    intent.putExtra("fragmentIndex",mParam2);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void updateContent(View view) {
        // Calling equals on the literal keeps a null mParam1 from throwing; null and any value
        // other than "chat" fall to the order prompt.
        if("chat".equals(mParam1)){
            mTitleView.setText("预约联系");
            mIconView.setBackgroundResource(R.mipmap.icon_no_chat);
            mContentView.setText("登录查看您的预约消息吧");
        } else {
            mTitleView.setText("服务订单");
            mIconView.setBackgroundResource(R.mipmap.icon_no_order);
            mContentView.setText("登录查看您的订单吧");
        }
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.mid_title);
        mIconView = (ImageView) view.findViewById(R.id.icon);
        mContentView = (TextView) view.findViewById(R.id.content);
        mLoginView = view.findViewById(R.id.login);
    }


    /**
     * Forwards only while attached; after onDetach clears mListener the call is silently dropped.
     */
    public void onFragmentInteraction(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so a host without the interface is caught before any
        // interaction is forwarded.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment does not keep the activity reachable.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
