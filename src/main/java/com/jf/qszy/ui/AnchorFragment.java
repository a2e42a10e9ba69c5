/*
 * Collects a city name and hands it to the hosting activity as a Uri whose text is "add," followed
 * by the name. The host must implement OnFragmentInteractionListener, which onAttach checks; the
 * listener is held only between onAttach and onDetach, so sends outside that window are dropped.
 * The view is inflated once and reused, while the input and button are looked up and rebound on
 * every onCreateView.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jf.qszy.R;

public class AnchorFragment extends Fragment implements View.OnClickListener {


    private OnFragmentInteractionListener listener;
    private View rootView = null;

    EditText cityInput;

    Button saveButton;

    public static AnchorFragment newInstance() {
        AnchorFragment fragment = new AnchorFragment();
        Bundle args = null;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so a later onCreateView returns the same views
        // with their current text and button state.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_anchor, container, false);
        }

        cityInput = (EditText) rootView.findViewById(R.id.edAnchorCityMap);
        saveButton = (Button) rootView.findViewById(R.id.btnSaveCityMap);
        saveButton.setOnClickListener(this);
        return rootView;
    }

    public void sendUri(Uri uri) {
        if(listener != null)
            listener.onUriAction(uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a RuntimeException rather
        // than later on a click.
        if(context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener)context;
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
    public void onClick(View view) {
        if(view.getId() == R.id.btnSaveCityMap) {
            String cityName = cityInput.getText().toString();
            if(!cityName.isEmpty()) {
                if(listener != null) {
                    // Disabling the button before notifying means each fragment view sends at most
                    // one add; nothing in this class enables it again.
                    saveButton.setEnabled(false);
                    // Typing "Rome" yields the Uri text "add,Rome"; empty input sends nothing.
                    String uriString = "add," + cityName;
                    Uri uri = Uri.parse(uriString);
                    listener.onUriAction(uri);
                }
            }
        }
    }


    public interface OnFragmentInteractionListener {
        void onUriAction(Uri uri);
    }
}
