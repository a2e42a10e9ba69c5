/*
 * Inflates a board list layout, keeps its LoadingListView, and holds a list of Board entities
 * handed in from outside; a private helper walks that list and builds a map with nick name and
 * content for each non-null board.
 */
package com.jf.qszy.ui.board;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.R;
import com.jf.qszy.entity.Board;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.LoadingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardListFragment extends Fragment {

	private final String FIRST_POS_KEY = "FirstPos";

	private final String BOARD_MAPS_KEY = "BoardMaps";

	private final String NO_BOARDS = "暂时没有相关举牌";

	private Context mContext = null;

	private List<Board> mBoards = null;

	private View mV = null;
	private LoadingListView mLLVBoards = null;

	private List<Map<String, Object>> mBoardMaps = null;

	private DataToViewsListAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// resolved against the container.
		mV = inflater.inflate(R.layout.fragment_board_list, null);

		mLLVBoards = (LoadingListView) mV.findViewById(R.id.llv_boards);
		return mV;
	}

	/**
	 * Stores the given list reference as is; it touches no views, so it can be called before
	 * onCreateView.
	 */
	public void setBoards(List<Board> boards) {
		mBoards = boards;
	}

	private void loadBoards() {
		mBoardMaps = new ArrayList<Map<String, Object>>();
		for (Board board : mBoards) {
			if (board == null) {
				continue;
			}
			Map<String, Object> boardMap = new HashMap<String, Object>();
			boardMap.put("NickName", board.getNickName());
			boardMap.put("Content", board.getContent());
		}
	}
}
