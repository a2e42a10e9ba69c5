/*
 * Shows a vertical list of anchor strings and, when a row is tapped, tells the host activity to
 * delete it by sending a Uri whose text is "del," plus the row index. The list arrives as a
 * serializable ArrayList in the arguments built by newInstance, is read back in onCreate, and is
 * passed to AnchorListAdapter in onCreateView. The host must implement
 * OnFragmentInteractionListener; the listener is set in onAttach and cleared in onDetach, so taps
 * after detaching do nothing.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.R;
import com.jf.qszy.adapters.AnchorListAdapter;
import com.jf.qszy.widget.RecycleViewDivier;

import java.util.ArrayList;
import java.util.List;

public class AnchorListFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments, and the adapter then receives null.
     */
    public List<String> anchors;

    RecyclerView recyclerView;

    private OnFragmentInteractionListener listener;
    private AnchorListAdapter adapter;
    private View rootView = null;


    public static AnchorListFragment newInstance(ArrayList<String> anchors) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle bundle = new Bundle();
        // Keeping the list in the arguments bundle lets onCreate read it back whenever the
        // fragment is created from those arguments.
        bundle.putSerializable("anchors", anchors);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            anchors = (ArrayList<String>)bundle.getSerializable("anchors");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; the recycler view, layout manager and adapter are
        // still set up again on each call.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_anchor_list, container, false);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewAnchor);
        recyclerView.addItemDecoration(new RecycleViewDivier(getActivity(), LinearLayoutManager.HORIZONTAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnchorListAdapter(getContext(), anchors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AnchorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(listener != null) {
                    // The index is sent before the row is removed, so it refers to the list as it
                    // was: tapping the third row sends "del,2" and then drops element 2 from
                    // anchors.
                    String uriString = "del," + String.valueOf(position);
                    Uri uri = Uri.parse(uriString);
                    listener.onUriAction(uri);
                    // The local removal happens only when a listener is attached, so the local
                    // list changes only when the host has been told of the deletion.
                    anchors.remove(position);
                }
            }
        });
        return rootView;
    }

    public void sendUri(Uri uri) {
        if(listener != null)
            listener.onUriAction(uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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


    public interface OnFragmentInteractionListener {
        void onUriAction(Uri uri);
    }


}
