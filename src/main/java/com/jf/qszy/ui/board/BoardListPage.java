/*
 * Shows a paged, pull-to-refresh list of boards fetched by BoardsClient for the distance in the
 * intent extra "distanceValue" (200 by default). A first batch may come from saved state or intent
 * extras under BOARDS_KEY. Otherwise loadPage runs the client in a Getting task on a cached thread
 * pool, and mBoardsHandler passes the result to showBoards. showBoards turns each Board into a row
 * map in the mBoardMaps list behind the adapter and updates maxPage. mPage and lastPage track the
 * requested page and the last delivered page, and handler messages finish the list's header or
 * footer.
 */
package com.jf.qszy.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.entity.Board;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.ui.pullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BoardListPage extends Activity implements pullToRefreshListView.OnLoadListener,
		pullToRefreshListView.OnRefreshListener, View.OnClickListener {

	public static final String BOARDS_KEY = "Boards";

	private final String UNKOWN_DISTANCE = "未知";

	private final String DISTANCE = "距离";

	private final String UNIT_M = "米";

	private final String UNIT_KM = "公里";

	private List<Map<String, Object>> mBoardMaps = null;
	private DataToViewsListAdapter mAdapter = null;
	private ImageView mImgClosing = null;
	private pullToRefreshListView listView = null;

	/**
	 * Zero-based request page; refresh resets it to 0 and load-more advances it, but never past
	 * maxPage.
	 */
	private int mPage = 0;

	private int maxPage = 1;

	/**
	 * Page of the last successful delivery; together with lastUpdateTime it lets loadPage skip a
	 * repeated request for the same page.
	 */
	private int lastPage = 0;

	private int distanceValue = 200;

	private BoardsClient mClient = null;
	private Getting<List<Board>> mGetting = null;
	private ExecutorService mExecutorService = null;
	private Future<?> mFuture = null;

	private long lastUpdateTime = 0;
	private MyLoading mDlgLoading = null;

	/**
	 * Row count of the last non-empty batch, handed to the list when a load-more or an empty batch
	 * finishes.
	 */
	int resultSize = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_board_list);
		mExecutorService = Executors.newCachedThreadPool();
		mDlgLoading = new MyLoading(this,R.style.mydialog);
		mDlgLoading.setCanceledOnTouchOutside(false);

		mImgClosing = (ImageView) findViewById(R.id.img_closing);
		mImgClosing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mClient = new BoardsClient();
		
		listView = (pullToRefreshListView) this.findViewById(R.id.llv_board_list);
		listView.setonRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// The list's refresh header and load-more footer have id -1.
				if (arg3 < 0)
					return;
				Intent intent = new Intent(BoardListPage.this, BoardOtherPage.class);
				// The row id, not the position, indexes mBoardMaps, and the Board stored under
				// "Board" is passed on to BoardOtherPage.
				Map<String, Object> boardMap = mBoardMaps.get((int) arg3);
				if (boardMap != null) {
					Object boardObj = boardMap.get("Board");
					if (boardObj != null && boardObj instanceof Board) {
						Board board = (Board) boardObj;
						intent.putExtra("Board", board);
						startActivity(intent);
					}
				}
			}

		});
		LayoutInflater inflater = LayoutInflater.from(this);
		// The empty view is added to the list's parent so it is part of the layout; setEmptyView
		// only toggles its visibility.
		View emptyView = inflater.inflate(R.layout.empty_view, null, false);
		TextView tipsTextView = (TextView) emptyView.findViewById(R.id.empty_tv);
		tipsTextView.setText("没有举牌数据");
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		mBoardMaps = new ArrayList<Map<String, Object>>();
		mAdapter = new DataToViewsListAdapter(this, mBoardMaps, R.layout.item_list_board, new String[] { "Distance",
				"NickName", "Content", "ElapsedTime" }, new int[] { R.id.txt_distance, R.id.txt_nickname,
				R.id.txt_content, R.id.txt_timespan });

		listView.setEmptyView(emptyView);

		listView.setPageSize(20);

		listView.setAdapter(mAdapter);
		Intent intent = getIntent();
		distanceValue = intent.getIntExtra("distanceValue", 200);

		Bundle bundle = null;
		// Saved state takes precedence over the intent extras; the loading dialog shown below is
		// closed again by showBoards.
		if (savedInstanceState == null) {
			bundle = intent.getExtras();
		} else {
			bundle = savedInstanceState;
		}
		if (bundle == null) {
			loadPage();
		} else {
			mDlgLoading.show();
			Serializable boardsSer = bundle.getSerializable(BOARDS_KEY);
			if (boardsSer != null && boardsSer instanceof ArrayList) {
				List<Board> boards = (List<Board>) boardsSer;
				showBoards(boards);
			} else {
				loadPage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Quits the pending getter, cancels its future with interruption and shuts the pool down
		// before the adapter is detached.
		if (mGetting != null) {
			mGetting.quit();
		}
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		mExecutorService.shutdownNow();
		if (listView != null) {
			listView.setAdapter(null);
		}
		super.onDestroy();
	}

	@SuppressLint("DefaultLocale")
	private void showBoards(List<Board> boards) {
		if (boards != null) {
			List<Map<String, Object>> tempBoardMaps = new ArrayList<Map<String, Object>>();
			for (Board board : boards) {
				if (board == null) {
					continue;
				}
				// maxPage ends up as the value from the last non-null board in the batch,
				// including a board that is later skipped for lacking a creation time.
				maxPage = board.getMaxPage();
				Map<String, Object> boardMap = new HashMap<String, Object>();

				double distance = board.getDistance();
				if (Double.isNaN(distance) || distance < 0) {
					boardMap.put("Distance", DISTANCE + UNKOWN_DISTANCE);
				} else {
					String distanceDes;
					// Over 1000 m the value becomes kilometres rounded to one decimal: 1534 gives
					// Math.round(15.34) = 15, then 1.5, which %f prints with six decimals as
					// "1.500000公里"; up to 1000 m it is truncated to whole metres, so 250.7 gives
					// "250米".
					if (distance > 1000) {
						distance = Math.round(distance / 100.0) / 10.0; // 保留1位小数
						distanceDes = String.format("%f%s", distance, UNIT_KM);
					} else {
						distanceDes = String.format("%d%s", (long) distance, UNIT_M);
					}

					boardMap.put("Distance", distanceDes);
				}

				boardMap.put("NickName", board.getNickName());
				boardMap.put("Content", board.getContent());

				Date createdTime = board.getCreatedTime();
				// A board without a creation time gets no row at all.
				if (createdTime == null) {
					continue;
				}

				// Worked example: 90,061,000 ms elapsed is 1 day, leaving 3,661,000 ms, which is 1
				// hour and 1 minute, so the text is "1天1小时1分钟前"; 2 h 0 min gives "2小时前", and
				// anything under one minute gives "刚刚".
				long elapsed = System.currentTimeMillis() - createdTime.getTime();
				int days = (int) (elapsed / 86400000L);
				elapsed = elapsed % 86400000L;
				int hours = (int) (elapsed / 3600000L);
				int minutes = (int) ((elapsed % 3600000L) / 60000L);

				String elapsedTimeDes = "";
				if (days > 0) {
					elapsedTimeDes += String.valueOf(days) + "天";
				}

				if (hours > 0) {
					elapsedTimeDes += String.valueOf(hours) + "小时";
				}

				if (minutes > 0) {
					elapsedTimeDes += String.valueOf(minutes) + "分钟前";
				} else if (elapsedTimeDes.length() == 0) {
					elapsedTimeDes = "刚刚";
				} else {
					elapsedTimeDes += "前";
				}

				boardMap.put("ElapsedTime", elapsedTimeDes);

				boardMap.put("Board", board);

				tempBoardMaps.add(boardMap);
			}

			// Pages 0 and 1 replace the rows only when the batch is non-empty, so an empty first
			// page keeps what was shown; later pages append.
			if (mPage > 1) {
				mBoardMaps.addAll(tempBoardMaps);
			} else {
				if (tempBoardMaps.size() > 0) {
					mBoardMaps.clear();
					mBoardMaps.addAll(0, tempBoardMaps);
				}
			}
			mAdapter.notifyDataSetChanged();
			if (tempBoardMaps.size() > 0) {
				resultSize = tempBoardMaps.size();
			} else {
				// An empty batch posts code 0, which hands the list the previously recorded
				// resultSize.
				handler.sendEmptyMessage(0);
			}
			if (mDlgLoading != null) {
				mDlgLoading.dismiss();
			}
		} else {
			if (mDlgLoading != null) {
				mDlgLoading.dismiss();
			}
		}
	}

	private void loadNextPage() {
		mPage++;
		// Past maxPage the counter is pulled back and only a toast is shown; otherwise the page is
		// requested and code 3 ends the footer's loading state.
		if (mPage > maxPage) {
			mPage = maxPage;
			Toast.makeText(this, "暂时找不到更多举牌了！", Toast.LENGTH_SHORT).show();
		} else {
			loadPage();
			handler.sendEmptyMessage(3);
		}
	}

	private void loadPage() {
		// A request is skipped only when it is for the last delivered page and the previous one
		// started under 60 ms ago, since currentTimeMillis counts milliseconds.
		if (!(mPage == lastPage && (System.currentTimeMillis() - lastUpdateTime) < 60)) {
			mDlgLoading.show();
			lastUpdateTime = System.currentTimeMillis();
			// An older getter is quit and its future cancelled before the new request is
			// submitted.
			if (mGetting != null) {
				mGetting.quit();
			}

			if (mFuture != null) {
				mFuture.cancel(true);
			}
			mClient.setDistance(distanceValue);
			mClient.setPage(mPage);
			mGetting = new Getting<List<Board>>(mClient, mBoardsHandler);
			mFuture = mExecutorService.submit(mGetting);
		}
	}

	private AccessHandler<List<Board>> mBoardsHandler = new AccessHandler<List<Board>>() {
		@Override
		public void onGot(List<Board> boards) {
			mGetting = null;

			// Results that are null or not an ArrayList are dropped and the loading dialog is
			// closed.
			if (boards == null || !(boards instanceof ArrayList<?>)) {
				mDlgLoading.dismiss();
				return;
			}
			showBoards(boards);
			// lastPage advances only after a delivered result, so loadPage does not throttle a
			// retry of a page that failed.
			lastPage = mPage;
		}

		@Override
		public void onGettingFailed(Exception ex) {
			mGetting = null;
			// A request aborted by onDestroy also ends here; the page is gone by then.
			if (isFinishing()) {
				return;
			}
			mDlgLoading.dismiss();
			Toast.makeText(BoardListPage.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();

		}
	};

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setResultSize(resultSize);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				listView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				listView.onLoadComplete();
				listView.setResultSize(resultSize);
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		mPage = 0;
		loadPage();
		// Code 2 is posted as soon as the request is submitted, so the refresh header closes
		// before the new rows arrive while the loading dialog covers the wait.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onLoad() {
		loadNextPage();
	}
}
