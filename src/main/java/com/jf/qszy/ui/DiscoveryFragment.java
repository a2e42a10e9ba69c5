/*
 * Discovery tab whose entries each open another page: surprise lists, board creation, the live
 * boards page, board history and the boards page. Board creation and board history first check the
 * global device's user id and access token, and open the login page when either is null or empty.
 * The location getter and the executor are created in onCreateView. onDestroyView stops or cancels
 * each background helper that is non-null.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.entity.Location;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.board.BoardCreatingPage;
import com.jf.qszy.ui.board.BoardsClient;
import com.jf.qszy.ui.board.BoardsHistoryPage;
import com.jf.qszy.ui.board.BoardsPage;
import com.jf.qszy.ui.surprise.SurpriseListsPage;
import com.jf.qszy.ui.usercenter.Myadt_Login_Activity;
import com.jf.qszy.util.LocationGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DiscoveryFragment extends Fragment {

	private Context mContext = null;
	private BoardsClient mClient = null;
	private View mVDiscovery = null;
	private LinearLayout mLLSurprise = null;
	private LinearLayout mLLBoardCreating = null;
	private LinearLayout mLLBoardsViewing = null;
	private LinearLayout mLLBoardRecords = null;
	private LinearLayout mLLBoards = null;
	private LocationGetter mLocGetter = null;
	private Getting<List<Board>> mGetting = null;
	private ExecutorService mExecutorService = null;
	private Future<?> mFuture = null;
	
	private Location mLoc = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = null;
		
		// Any exception while building the screen is swallowed, and the method then returns null,
		// so the fragment shows no view.
		try 
		{
			mContext = inflater.getContext();
			mLocGetter = new LocationGetter(mContext);
			
			mVDiscovery = inflater.inflate(R.layout.fragment_discovery, null);
			
			//惊喜
			mLLSurprise = (LinearLayout) mVDiscovery.findViewById(R.id.ll_surprises);
			mLLSurprise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, SurpriseListsPage.class));
				}
			});
			
			//留言
			mLLBoardCreating = (LinearLayout) mVDiscovery.findViewById(R.id.ll_board_creating);
			mLLBoardCreating.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String userId = GlobalVar.handDevice.getUserId();
					String token = GlobalVar.handDevice.getAccess_Token();
					// Both values must be non-empty. A user id with an empty token still goes to
					// login.
					if (userId == null || userId.length() <= 0 
							|| token == null || token.length() <= 0) {
						startActivity(new Intent(mContext, Myadt_Login_Activity.class));
					}
					else {
						startActivity(new Intent(mContext, BoardCreatingPage.class));
					}
				}
			});
			
			//实时留言用于发现
			mLLBoardsViewing = (LinearLayout) mVDiscovery.findViewById(R.id.ll_boards_viewing);
			mLLBoardsViewing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens BoardsPage directly, the same page the ll_boards entry opens.
					discoverBoards();
				}
			});
			
			mLLBoardRecords = (LinearLayout) mVDiscovery.findViewById(R.id.ll_board_records);
			mLLBoardRecords.setOnClickListener(new View.OnClickListener() {//历史留言查看
				
				@Override
				public void onClick(View v) {
					showBoardRecords();
				}
			});
			
			mLLBoards = (LinearLayout) mVDiscovery.findViewById(R.id.ll_boards);
			mLLBoards.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BoardsPage.class);
					startActivity(intent);
				}
			});
			
			// A cached pool creates threads on demand; it is shut down in onDestroyView.
			mExecutorService = Executors.newCachedThreadPool();
			
			view = mVDiscovery;
		}
		catch (Exception e) {
		}
		
		return view;
	}
	
	//发现惊喜
	public void discoverSurprises() {
		
	}
	
	//创建惊喜
	public void createSurprise() {
		
	}
	
	//发现留言
	public void discoverBoards() {
		Intent intent = new Intent(mContext, BoardsPage.class);
		startActivity(intent);
	}
	
	//创建留言板
	public void createBoard() {
		
	}
	
	/**
	 * Applies the same login gate as the board-creating entry, but the target is the history page.
	 */
	public void showBoardRecords() {
		String userId = GlobalVar.handDevice.getUserId();
		String token = GlobalVar.handDevice.getAccess_Token();
		if (userId == null || userId.length() <= 0 
				|| token == null || token.length() <= 0) {
			startActivity(new Intent(mContext, Myadt_Login_Activity.class));
		}
		else {
			startActivity(new Intent(mContext, BoardsHistoryPage.class));
		}
	}
	
	/**
	 * Opens BoardsPage only when the result is a non-null ArrayList. A failure is ignored.
	 */
	private AccessHandler<List<Board>> mBoardsHandler = new AccessHandler<List<Board>>() {

		@Override
		public void onGot(List<Board> boards) {
			if (boards != null && boards instanceof ArrayList) {
				Intent intent = new Intent(mContext, BoardsPage.class);
				startActivity(intent);
			}
		}

		@Override
		public void onGettingFailed(Exception ex) {
			
		}
		
	};
	
	/**
	 * Background work is stopped before the executor is shut down, and super is called last.
	 */
	@Override
	public void onDestroyView() {
		if (mLocGetter != null) {
			mLocGetter.stop();
		}
		
		if (mGetting != null) {
			mGetting.quit();
		}
		
		if (mFuture != null) {
			// Passing true interrupts the task if it is already running.
			mFuture.cancel(true);
		}
		
		if (mExecutorService != null) {
			// shutdown rejects new tasks but does not interrupt tasks that are already running.
			mExecutorService.shutdown();
		}
		
		super.onDestroyView();
	}
}
