/*
 * Shows one user's board list, either the user's own boards or other people's, as chosen by
 * initial(). loadBoards() runs a Getting over BoardRecordsClient on a cached thread pool, and
 * mBoardsHandler receives the result. If the list has no adapter yet, the result becomes the first
 * list; otherwise its rows are appended. Each Board becomes a map with keys CachedHeadImage,
 * NickName, Content and ElaspedTime, which CachedImageListAdapter binds to row views. holding()
 * and unHolding() postpone showing rows while the fragment is held. Tapping a row opens
 * BoardSelfPage for a result or BoardOtherPage. The maps are saved for restore, and results from
 * BoardSelfPage update or remove entries.
 */
package com.jf.qszy.ui.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jf.qszy.R;
import com.jf.qszy.entity.Board;
import com.jf.qszy.image.ImageCircleClipper;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.ui.usercenter.Myadt_Login_Activity;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;
import com.jf.qszy.web.LoginTimeoutException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 用户历史举牌列表界面Fragment
 * 
 */
public class BoardHistoryListFragment extends Fragment {
	
	// Fragment保存Bundle键常量
	private final String PAGE_NUMBER_KEY = "PageNumber";
	private final String FIRST_POS_KEY = "FirstPos";
	private final String BOARD_MAPS_KEY = "BoardMaps";
	
	private final String NO_BOARDS = "暂时没有相关举牌";
	private final int PAGE_SIZE = 5;
	/**
	 * Request code for BoardSelfPage; onActivityResult matches it to find results that changed one
	 * of the user's own boards.
	 */
	private final int BOARD_MINE_SHOWING = 0;
	
	private Context mContext = null;					// 上下文
	private BoardRecordsClient mClient = null;			// 举牌数据获取客户端
	private ExecutorService mExecutorService = null;	// 线程池	
	private Getting<List<Board>> mGetting = null;		// 举牌获取Getting
	private Future<?> mFuture = null;					// 举牌获取Getting执行Future
	private ImagesCache mImagesCache = null;			// 图片缓存
	// 界面元素
	private View mV = null;									// 本Fragment视图
	private LoadingListView mLLVBoards = null;			// 举牌ListView
	// 活动参数
	private BoardListType mBoardListType = null;		// 显示类型
	protected int mPageNumber = 1;						// 页编号	
	private int mFirstPos = 0;							// 第一个可视位置，用于状态恢复
	/**
	 * A row's index here is also the BoardId sent to the detail pages, and onActivityResult uses
	 * that index to find the same entry.
	 */
	private ArrayList<Map<String, Object>> mBoardMaps = null;	// 举牌集合
	private CachedImageListAdapter mBoardsAdapter = null;		// 举牌适配器
	private String mCachedImagesDirPath = null;			// ImagesCache图片缓存路径
	/**
	 * While true, showBoards and the no-argument showContinueBoards do nothing; fetched rows stay
	 * in mBoardMaps until unHolding() shows them.
	 */
	private boolean mHolding = false;					// 是否停留
		
	/**
	 * 创建Fragment视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception during setup is swallowed and leaves result null, so the fragment then has
		// no view.
		View result = null;
				
		try {
			mV = inflater.inflate(R.layout.fragment_history_board_list, null);
			mContext = mV.getContext();
			
			mLLVBoards = (LoadingListView) mV.findViewById(R.id	.llv_history_boards);
			mLLVBoards.setDivider(null);		// 去掉ListItem之间的间隔线; 
			mLLVBoards.setDividerHeight(0);		// 去掉间隔线之后，必须把间隔线高度设置为0       
			mLLVBoards.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		        @Override  
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	
		        	// 获取位于id位置的举牌
		        	Map<String, Object> boardMap = mBoardMaps.get((int)id);
		        	if (boardMap != null) {
		        		Object boardObj = boardMap.get("Board");
		        		if (boardObj != null && boardObj instanceof Board) {
		        			// 根据列表的不同转入不同的界面
		        			if (mBoardListType.getValue() == BoardListType.Value.MINE) {
		        				// 如果是我的举牌
				        		Intent intent = new Intent(mContext, BoardSelfPage.class);
					        	intent.putExtra("Board", (Board) boardObj);
					        	intent.putExtra("BoardId", (int) id);
					        	startActivityForResult(intent, BOARD_MINE_SHOWING);					        	
							} else {
								// 如果是他人的举牌
								Intent intent = new Intent(mContext, BoardOtherPage.class);
					        	intent.putExtra("Board", (Board) boardObj);
					        	intent.putExtra("BoardId", (int) id);
					        	startActivity(intent);
							}						        	
		        		}
		        	}
		        }  
		    });
			
			// The client, thread pool and image cache are created with the view and shut down in
			// onDestroyView.
			mClient = new BoardRecordsClient(); 
			mExecutorService = Executors.newCachedThreadPool();
			mImagesCache = new ImagesCache(mExecutorService, mContext);	
			// 设置缓存文件夹路径
			mCachedImagesDirPath = ADTFolder.getInstance(mContext).getBoardImagesDirPath();
			
			result = mV;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * 恢复Fragment
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			super.onViewCreated(view, savedInstanceState);
			
			// A new fragment loads from the network. A restored one reuses the saved maps and
			// falls back to a fresh load when none were saved.
			if (savedInstanceState == null) {
				// 第一次初始化
				firstLoadBoards();
			} else {
				// 恢复数据
				mFirstPos = savedInstanceState.getInt(FIRST_POS_KEY);
				Serializable boardMapsSer = savedInstanceState.getSerializable(BOARD_MAPS_KEY);
				if (boardMapsSer != null && boardMapsSer instanceof ArrayList<?>) {
					mBoardMaps = (ArrayList<Map<String, Object>>) boardMapsSer;
					showRestoreBoards(mBoardMaps);	
				} else {
					firstLoadBoards();
				}					
			}
		} catch (Exception e) {			
		}
	}
	
	/**
	 * 保存Fragment信息
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		try {
			super.onSaveInstanceState(outState);
			
			if (outState != null) {
				// The maps are saved only after a list has been built, so a restore before the
				// first result loads again.
				outState.putInt(FIRST_POS_KEY, mFirstPos);
				if (mBoardMaps != null) {
					outState.putSerializable(BOARD_MAPS_KEY, mBoardMaps);										
				}	
			}		
		} catch (Exception e) {			
		}
	}
	
	/**
	 * 处理BoardSelfPage发送过来的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    switch (requestCode) {
		    case BOARD_MINE_SHOWING: {
		    	switch(resultCode) {
		    	case Activity.RESULT_OK:
		    		if (mBoardMaps != null) {
		    			// 只有在成功显示过列表才取代信息
			    		int action = data.getIntExtra("BoardAction", -1);
			    		if (action == BoardSelfPage.BoardAction.DELAY.ordinal() || action == BoardSelfPage.BoardAction.CANCEL.ordinal()) {
			    			// 如果是延时和取消牌
			    			Serializable boardSer = data.getSerializableExtra("Board");
			    			int boardPosId = data.getIntExtra("BoardId", -1);

				    		// Only the stored Board value is replaced; the row's displayed keys
				    		// stay as they were built.
				    		if (boardSer != null && boardSer instanceof Board && boardPosId >= 0) {
			        		    Map<String, Object> boardMap = mBoardMaps.get(boardPosId);
			        		    if (boardMap != null) {		
			        		    	Board board = (Board) boardSer;
			        		    	boardMap.put("Board", board);
			        		    }    
				    		}		    			
			    		} else if (action == BoardSelfPage.BoardAction.DELETE.ordinal()) {
			    			// 如果是删除
			    			int boardPosId = data.getIntExtra("BoardId", -1);
				    		if (boardPosId >= 0) {
				    			// Removing shifts every later entry down one index before the
				    			// adapter is told to redraw.
				    			mBoardMaps.remove(boardPosId);
				    			mBoardsAdapter.notifyDataSetChanged();
				    		}		    			
			    		}	
		    		}	 
		    		break;
		    	}
		    	break;
		    }	    	
	    }
	}
	
	/**
	 * 执行清理工作
	 */
	@Override
	public void onDestroyView() {
		// 退出getting
		if (mGetting != null) {
			// Cleanup follows what onCreateView set up: the running fetch and its Future, the
			// pool, the client and the image cache, then the list adapter is removed.
			mGetting.quit();
		}
		
		// 取消获取任务
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		
		// 结束服务
		if (mExecutorService != null) {
			mExecutorService.shutdown();
		}
		
		// 结束客户端
		if (mClient != null) {
			mClient.quit();
			mClient.release();
		}
				
		// 释放图片缓存
		if (mImagesCache != null) {
			mImagesCache.quit();
			mImagesCache.release();
		}
		
		if (mLLVBoards != null) {
			mLLVBoards.setAdapter(null);
		}
		
		super.onDestroyView();
	}
	
	/**
	 * 获取FragmentView
	 * 
	 * @return View对象
	 */
	public View getFragmentView() {
		return mV;
	}
	
	/**
	 * 注入Fragment的View
	 * 
	 * @param v View对象
	 */
	public void setFragmentView(View v) {
		mV = v;
	}
	
	/**
	 * 显示类型
	 * 
	 * @param boardsType 显示类型
	 */
	public void initial(BoardListType boardsType) {
		mBoardListType = boardsType;		
	}
	
	/**
	 * 首次加载举牌列表
	 */
	private void firstLoadBoards() {
		// The loading indicator is shown before the request starts; mBoardsHandler later replaces
		// it with the list, an empty notice or a failure.
		mLLVBoards.showLoading();
		loadBoards();		
	}
	
	/**
	 * 处理第一次获取的举牌列表
	 * 
	 * @param boards 回调返回的举牌列表
	 */
	private void showFirstBoards(List<Board> boards) {
		// A null result counts as a load failure, while an empty list shows the NO_BOARDS notice.
		if (boards == null) {
			Exception ex = new NullPointerException("boards无效");
			mLLVBoards.showLoadingFailed(ex);
		} else {
			// Each first load starts a new collection, and null boards in the result are skipped.
			mBoardMaps = new ArrayList<Map<String, Object>>();
			if (boards.size() > 0) {
				int boardNum = boards.size();				
				for (int i = 0; i < boardNum; i++) {
					Board board = boards.get(i);
					if (board != null) {
						Map<String, Object> boardMap = new HashMap<String, Object>();	
						// 装载头像信息
						CachedImageLoadingInfo headImageLoadingInfo = new CachedImageLoadingInfo();
						headImageLoadingInfo.setUrl(board.getHeadImageUrl());
						try {
							// Every head image gets the same fixed update time parsed from a
							// constant; if parsing fails, no update time is set.
							String updateTimeDes = "2015-08-15 10:00:00";	
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
							Date updatedTime = sdf.parse(updateTimeDes);
							headImageLoadingInfo.setUpdatedTime(updatedTime);
						} catch (Exception e) {	
						}
						// The cached head image file is named after the tourist id, so boards by
						// the same tourist share one cached image.
						headImageLoadingInfo.setFileName(board.getTouristId());
						headImageLoadingInfo.setToClip(true);
						boardMap.put("CachedHeadImage", headImageLoadingInfo);
						
						// 装载呢称
						boardMap.put("NickName", board.getNickName());
						// 装载内容
						boardMap.put("Content", board.getContent());

						// 计算发布后经过的时间
						Date createdTime = board.getCreatedTime();
						// The label depends on the age of the board. For example, 12,000,000 ms (3
						// h 20 min) is over the 3,600,000 ms hour mark, and integer division by
						// 3,600,000 gives "3小时前". Between one and two days it shows 昨天 with the
						// creation time, beyond two days the month, day and time, and beyond 365
						// days the full date.
						long timeGone = System.currentTimeMillis() - createdTime.getTime();
						String elapsedTimeDes = null;
						if (timeGone > 365L * 24 * 60 * 60 * 1000) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							elapsedTimeDes = sdf.format(createdTime);
						} else if (timeGone > 2L * 24 * 60 * 60 * 1000) {
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
							elapsedTimeDes = sdf.format(createdTime);
						} else if (timeGone > 24 * 60 * 60 * 1000) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							elapsedTimeDes = String.format("昨天 %s", sdf.format(createdTime));
						} else if (timeGone > 60 * 60 * 1000) {
							int elapsedHours = (int) (timeGone / (60L * 60 * 1000));
							elapsedTimeDes = String.format("%d小时前", elapsedHours);
						} else {
 							// Under an hour the label counts whole minutes, for example 150,000 ms
 							// / 60,000 gives "2分钟前".
 							int elapsedMinutes = (int) (timeGone / (60L * 1000));
							elapsedTimeDes = String.format("%d分钟前", elapsedMinutes);
						}
						boardMap.put("ElaspedTime", elapsedTimeDes);
						
						boardMap.put("Board", board);
						
						mBoardMaps.add(boardMap);
					}					
				}
				// The adapter is built only after all boards are converted, so the list appears in
				// one step.
				showBoards(mBoardMaps);
			} else {
				mLLVBoards.showNothingLoaded(NO_BOARDS);
			}			
		}
	}
	
	/**
	 * 显示举牌
	 * 
	 * @param boardMaps 举牌集合
	 */
	private void showBoards(ArrayList<Map<String, Object>> boardMaps) {		
		if (!mHolding) {
			if (boardMaps == null) {
				Exception ex = new NullPointerException("举牌集合无效");
				mLLVBoards.showLoadingFailed(ex);
			} else {
				if (boardMaps.size() <= 0) {
					mLLVBoards.showNothingLoaded(NO_BOARDS);
				} else {					
					// 设置adapter
					mBoardsAdapter = new CachedImageListAdapter(
						    mContext,
						    boardMaps,
						    R.layout.item_board_record,
						    new String[] {"CachedHeadImage", 	"NickName", "Content",   		"ElaspedTime"},
						    new int[]     {R.id.img_head, 		R.id.txt_nickname,  R.id.txt_content,   	R.id.txt_timespan},
						    mCachedImagesDirPath,				// 缓存目录  
						    mImagesCache,						// 图片缓存管理器 
						    new ImageCircleClipper(mContext),	// 圆形裁剪器
						    R.layout.circle_image_loading, 		// 替代显示图
							R.layout.circle_image_loading_failed,
							R.layout.circle_image_nothing_loaded);
					mLLVBoards.setAdapter(mBoardsAdapter);
					mLLVBoards.showLoaded();
					// The footer is marked as ended right after the first list is shown.
					mLLVBoards.showFooterEnded();
					
					mHolding = false;
				}
			}	
		}		
	}
	
	/**
	 * 显示增加的列表
	 * 
	 * @param boards 增加获得的举牌列表
	 */
	private void showContinueBoards(List<Board> boards) {
		// Without a first list or adapter, new rows can't be appended, so the footer changes to
		// click-to-load instead.
		if (mBoardMaps == null || boards == null || mBoardsAdapter == null) {
			mLLVBoards.showFooterClickToLoad();
		} else {
			int boardsSize = boards.size();
			if (boardsSize > 0) {
				int boardNum = boards.size();
				for (int i = 0; i < boardNum; i++) {
					Board board = boards.get(i);
					if (board != null) {
						Map<String, Object> boardMap = new HashMap<String, Object>();	
						// 装载头像信息
						CachedImageLoadingInfo headImageLoadingInfo = new CachedImageLoadingInfo();
						headImageLoadingInfo.setUrl(board.getHeadImageUrl());
						try {
							String updateTimeDes = "2015-08-15 10:00:00";	
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
							Date updatedTime = sdf.parse(updateTimeDes);
							headImageLoadingInfo.setUpdatedTime(updatedTime);
						} catch (Exception e) {	
						}
						headImageLoadingInfo.setFileName(board.getTouristId());
						headImageLoadingInfo.setToClip(true);
						boardMap.put("CachedHeadImage", headImageLoadingInfo);
						
						// 装载呢称
						boardMap.put("NickName", board.getNickName());
						// 装载内容
						boardMap.put("Content", board.getContent());

						// 计算发布后经过的时间
						Date createdTime = board.getCreatedTime();
						// Here the elapsed milliseconds are formatted as a Date with pattern
						// "m分钟", which prints the minute-of-hour field of that instant.
						Date elapsedTime = new Date(System.currentTimeMillis() - createdTime.getTime());
						SimpleDateFormat sdf = new SimpleDateFormat("m分钟");
						String elaspedTimeDes = sdf.format(elapsedTime);
						boardMap.put("ElaspedTime", elaspedTimeDes);
						
						mBoardMaps.add(boardMap);
					}					
				}
				
				showContinueBoards();				
			} else {
				mLLVBoards.showFooterClickToLoad();;
			}			
		}
	}
	
	/**
	 * 显示增加的列表
	 */
	private void showContinueBoards() {
		// New rows are already in mBoardMaps, which the adapter was built on, so
		// notifyDataSetChanged is enough to show them.
		if (!mHolding) {		
			mBoardsAdapter.notifyDataSetChanged();
			
			mLLVBoards.showFooterLoaded();
			mLLVBoards.showFooterEnded();
			
			mHolding = false;
		}		
	}
	
	/**
	 * 处理恢复的举牌集合
	 * 
	 * @param boardMaps 恢复的举牌集合
	 */
	private void showRestoreBoards(ArrayList<Map<String, Object>> boardMaps) {
		// With nothing saved, the list is loaded again from scratch.
		if (boardMaps == null) {
			reLoadBoards();
		} else {
			showBoards(boardMaps);		
		}	
	}

	/**
	 * 重新加载所有的举牌列表
	 */
	public void reLoadBoards() {
		// Because && binds tighter than ||, this reads as: a Future still running, or a Getting
		// still set.
		if (mFuture != null && (!mFuture.isDone() && !mFuture.isCancelled()) || mGetting != null) {
			if (mGetting != null ) {
				// 结束Getting，并释放mGetting对象
				mGetting.quit();				
				mGetting = null;				
			}
			
			if (mFuture != null) {
				mFuture.cancel(true);				
			}	
		}
		
		// The maps are cleared and the adapter is dropped, and the list loses its adapter. The
		// next onGot then sees no adapter and treats the result as a first list.
		if (mBoardMaps != null) {
			mBoardMaps.clear();	
			if (mBoardsAdapter != null) {
				mBoardsAdapter.notifyDataSetChanged();
				mBoardsAdapter = null;
			}
			
			mBoardMaps = null;
		}
		
		mLLVBoards.setAdapter(null);
		loadBoards();
	}	
		
	/**
	 * 调用Client进行实际请求
	 */
	private void loadBoards() {
		// mBoardListType must already be set through initial(), since its value is read on every
		// load.
		mClient.setBoardListType(mBoardListType.getValue());
		
		// 执行获取请求
		mGetting = new Getting<List<Board>>(mClient, mBoardsHandler);
		mFuture = mExecutorService.submit(mGetting);					
	}
	
	/**
	 * 停留
	 */
	public void holding() {	
		// The fragment-level hold is set only when no list is shown yet; once a list exists, only
		// the adapter is told to hold.
		if (mLLVBoards == null || mLLVBoards.getAdapter() == null) {
			// 如果还没有显示该信息，准备显示
			mHolding = true;
		}
		if (mBoardsAdapter != null) {
			mBoardsAdapter.holding();
		}
	}
	
	/**
	 * 取消停留，显示已获取的举牌
	 */
	public void unHolding() {
		if (mHolding) {
			// 如果在停留状态下
			mHolding = false;
			
			// While a fetch is still running, its callback shows the result itself, so nothing is
			// shown here.
			if (mGetting != null) {
				return;
			}
			
			// 如果后台未有数据获取
			if (mLLVBoards == null) {
				return;
			}
			
			DataToViewsListAdapter surperisesAdapter = mLLVBoards.getAdapter();
			if (surperisesAdapter == null) {
				// 如果没有显示该信息
				showBoards(mBoardMaps);					
			} else {
				showContinueBoards();
			}
		}
		if (mBoardsAdapter != null) {
			mBoardsAdapter.unHolding();
		}
	}

	/**
	 * 界面获取举牌处理
	 */
	private   AccessHandler<List<Board>> mBoardsHandler = new AccessHandler<List<Board>>() {
    	
	    /**
	     *  获取成功处理
	     */
	    @Override	    
	    public void onGot(List<Board> boards) {
	    	// Clearing mGetting marks that no fetch is running anymore.
	    	mGetting = null;
	    
	    	DataToViewsListAdapter boardsAdapter = mLLVBoards.getAdapter();
	    	// Whether the list already has an adapter decides if this result is a first list or
	    	// rows to append.
	    	if (boardsAdapter == null) {
	    		showFirstBoards(boards);
	    	} else {
	    		showContinueBoards(boards);
	    	}
	    }
	    
	    /**
	     * 获取失败处理
	     */
	    @Override
	    public void onGettingFailed(Exception ex) {
	    	mGetting = null;
	    	
	    	// A login timeout opens the login screen; other failures are shown on the list.
	    	if (ex instanceof LoginTimeoutException) {
    			Intent intent = new Intent(mContext, Myadt_Login_Activity.class);
				startActivity(intent);
    		} else {
		    	// A failure before any list shows on the whole list; after a list exists, only the
		    	// footer changes to click-to-load.
		    	if (mLLVBoards.getAdapter() == null) {
		    		mLLVBoards.showLoadingFailed(ex);
		    	} else {
		    		mLLVBoards.showFooterClickToLoad();
		    	}
    		}
	    }
	};
	
}
