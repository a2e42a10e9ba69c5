/*
 * Shows a placeholder page that sends the user to identity verification. The first argument picks
 * the title: "chat" gives a fixed heading, anything else keeps the layout's title. The second
 * argument is passed as the fragmentIndex extra to AutonymActivity when the button is tapped.
 */
package com.jf.qszy;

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

import com.jf.qszy.ui.my.AutonymActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NoCheckedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoCheckedFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView icon;
    private TextView contentText;
    private TextView titleText;
    private View loginButton;
    private View layout;

    private String mParam1;
    private String mParam2;

    /**
     * Handles only the button with the login id, which is the one view registered in
     * bindClickListener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    Intent intent = new Intent();
                    intent.setClass(getContext(),AutonymActivity.class);
                    // Passes the second argument on, so the verification screen gets the index it
                    // was opened with.
                    intent.putExtra("fragmentIndex",mParam2);
                    startActivity(intent);

                    break;
            }
        }
    };

    public NoCheckedFragment() {
        Log.e("----", "NoLoginFragment: ");

    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoCheckedFragment.
     */
    public static NoCheckedFragment newInstance(String param1, String param2) {
        // Arguments go in the bundle so they are restored when the framework rebuilds the
        // fragment.
        NoCheckedFragment fragment = new NoCheckedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: the title is left as is and the extra is sent
        // as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_no_check, container, false);
        // bindViews must run first because applyTitle and bindClickListener use the fields it
        // sets.
        bindViews(rootView);
        applyTitle(rootView);
        bindClickListener();
        return rootView;
    }

    private void bindClickListener() {
        loginButton.setOnClickListener(clickListener);
    }

    private void applyTitle(View rootView) {
        // Only the exact value "chat" changes the title; a null first argument is handled because
        // equals is called on the literal.
        if ("chat".equals(mParam1)){
            titleText.setText("预约联系");
        }
    }

    private void bindViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.mid_title);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        contentText = (TextView) rootView.findViewById(R.id.content);
        loginButton = rootView.findViewById(R.id.login);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onUriSelected(Uri uri);
    }
}
