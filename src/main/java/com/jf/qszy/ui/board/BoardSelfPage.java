/*
 * Shows a board that the user can delay, stop or delete: its creation time, content, optional
 * phone number, a countdown to its cancel time that refreshes each second, and the responses it
 * has received. onCreate reads the Board from the launching intent or from saved state, wires the
 * click listeners, starts the countdown timer and submits a detail request to a cached thread
 * pool. The handler for that request fills the response list and registers a broadcast receiver so
 * that later responses can be added. Delay, stop and delete each configure a client, wrap it in a
 * task submitted to the same pool, and report through their own handler, which sets an activity
 * result carrying a BoardAction ordinal and the board's position id.
 */
package com.jf.qszy.ui.board;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.broadcastreceiver.BoardResponseGroupReceiver;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.entity.DelayableEndTime;
import com.jf.qszy.image.ImageCircleClipper;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.ActingTask;
import com.jf.qszy.task.ActionHandler;
import com.jf.qszy.task.ExecutedHandler;
import com.jf.qszy.task.Executing;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.DelayingDialog;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 自己的帖子详情页面
 */
public class BoardSelfPage extends Activity {

	/**
	 * These keys are shared by the launching intent, the saved instance state and the result
	 * intent, so a caller must use the same constants to pass the board in and to read the
	 * outcome.
	 */
	public static final String BOARD_KEY = "Board" ;
	public static final String BOARD_POS_ID_KEY = "BoardId" ;
	public static final String BOARD_ACTION_KEY = "BoardAction" ;
	
	/**
	 * Only the ordinal travels in the result intent, so reordering these constants changes what a
	 * caller reads when it maps the number back.
	 */
	public enum BoardAction {
		UNKOWN, DELAY,
		CANCEL, DELETE
	}
	
	private Board mBoard = null ;
	/**
	 * Position of the board in the caller's list, echoed back unchanged in every result; it stays
	 * -1 when the caller passed none.
	 */
	private int mBoardPosId = -1 ;
	
	private ImageView mImgBack = null ;
	private TextView mTxtEnded = null ;
	private ImageView mImgDeleting = null ;
	private RelativeLayout mRLDelay = null ;
	private RelativeLayout mRLStop = null ;
	private TextView mTxtCreatedTime = null ;
	private TextView mTxtTimeSpan = null ;
	private TextView mTxtContent = null ;
	private TextView mTxtPhoneNumTitle = null ;
	private TextView mTxtPhoneNum = null ;
	private TextView mTxtBoardsViewing = null ;
	
	private MyLoading mDlgLoading = null ;
	private Toast mToast = null ;
	
	private Timer mTimer = null ;
	/**
	 * Timer task that drives showRemainTime through mActionHandler; both it and mTimer are
	 * cancelled in onDestroy.
	 */
	private ActingTask mRemainTimeShowing = null ;
	
	private ImagesCache mImagesCache = null ;
	
	private BoardDetailClient mClient = null ;
	private BoardDelayingClient mDelayingClient = null ;
	private BoardCancellingClient mCancellingClient = null ;
	private BoardDeletingClient mDeletingClient = null ;
	
	/**
	 * Each background request is kept as a task plus the Future returned by the pool, so a later
	 * request or onDestroy can both quit the task and cancel the Future.
	 */
	private Getting<Board> mGetting = null ;
	private Future<?> mFuture = null ;
	
	private Getting<DelayableEndTime> mDelaying = null ;
	private Future<?> mDelayFuture = null ;
	private Executing mCancelling = null ;
	private Future<?> mCancelFuture = null ;
	private Executing mDeleting = null ;
	private Future<?> mDeletingFuture = null ;
	
	/**
	 * Created near the end of onCreate, yet every click handler submits to it; this works because
	 * Android delivers clicks only after onCreate has returned.
	 */
	private ExecutorService mExecutorService = null ;
	
	private LoadingListView mLLVResponses = null ;
	private CachedImageListAdapter mResponsesAdapter = null ;
	/**
	 * Row data for the response list; each map's keys match the from-array given to the adapter,
	 * and the same list object is handed to the broadcast receiver.
	 */
	private List< Map<String, Object> > mResponseMaps = null ;
	
	/**
	 * Registered only once the first responses are shown, so it is still null when loading failed
	 * and onDestroy must check it before unregistering.
	 */
	private BoardResponseGroupReceiver mReceiver = null ;
	
	private BoardAction mAction = BoardAction.UNKOWN ;
	
	/**
	 * Builds the page in a fixed order: pick the argument bundle, read the board, look up views,
	 * attach listeners, set initial visibility and texts, start the countdown, then submit the
	 * detail request. Any exception along the way ends in a toast and leaves the page partly set
	 * up.
	 */
	protected void onCreate( Bundle savedInstanceState )
	{
		try
		{
			super.onCreate( savedInstanceState ) ;
			
			setContentView( R.layout.page_board_self ) ;
			
			// A fresh launch takes the intent extras, and a recreation takes the bundle written by
			// onSaveInstanceState, which stores the same two keys. If the intent has no extras,
			// args is null and the next call throws into the outer catch.
			Bundle args = null ;
			if ( null == savedInstanceState )
			{
				Intent intent = getIntent() ;
				args = intent.getExtras() ;
			}
			else
			{
				args = savedInstanceState ;
			}
			
			Serializable boardSer = args.getSerializable( 
					BOARD_KEY ) ;
			// instanceof already rejects null, so a missing entry or any other type skips all
			// setup and only shows the invalid-board toast.
			if ( null != boardSer && boardSer instanceof Board )
			{
				mBoard = (Board)boardSer ;
				mBoardPosId = args.getInt( BOARD_POS_ID_KEY , -1 ) ;
				
				Date createdTime = mBoard.getCreatedTime();
				
				mImgBack = (ImageView)findViewById( R.id.img_back ) ;
				mTxtEnded = (TextView)findViewById( R.id.txt_end ) ;
				mImgDeleting = ( ImageView ) findViewById( R.id.img_deleting ) ;
				mRLDelay = (RelativeLayout)findViewById( R.id.rl_delay ) ;
				mRLStop = (RelativeLayout)findViewById( R.id.rl_stop ) ;
				mTxtCreatedTime = (TextView)findViewById( R.id.txt_created_time ) ;
				mTxtTimeSpan = (TextView)findViewById( R.id.txt_timespan ) ;
				mTxtContent = (TextView)findViewById( R.id.txt_content ) ;
				mTxtPhoneNumTitle = (TextView) findViewById(R.id.txt_phone_num_title) ;
				mTxtPhoneNum = (TextView)findViewById( R.id.txt_phone_num ) ;
				
				mLLVResponses = ( LoadingListView ) findViewById( R.id.llv_responses ) ;
				
				mTxtBoardsViewing = ( TextView ) findViewById( R.id.txt_boards_viewing ) ;
				
				// 点击去查看更多
				mTxtBoardsViewing.setOnClickListener( new View.OnClickListener()
				{
					public void onClick( View v )
					{
						// 跳转到[查看]界面模式
						Intent intent = new Intent( BoardSelfPage.this , BoardsPage.class ) ;
						startActivity( intent ) ;
					}
				} ) ;
				
				mImgBack.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish() ;
					}
				} ) ;
				
				// showRemainTime makes the delete icon visible only once the countdown reaches
				// zero and hides it otherwise, so this path is reached for a board that has ended.
				mImgDeleting.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 点击了删除图标
						MyDialog dlgDeleting = new MyDialog(
								BoardSelfPage.this , "删除该举牌" ,
								new MyDialog.MyDialogListener() {
									
									@Override
									public void onClick( View widget ) {
										// 删除了举牌
										// 显示转圈圈
										if ( null == mDlgLoading )
										{
											mDlgLoading = new MyLoading( 
													BoardSelfPage.this , R.style.mydialog ) ;
											mDlgLoading.setCanceledOnTouchOutside( false ) ;
										}
										mDlgLoading.show() ;
										
										// The earlier delete task is quit and its Future cancelled
										// with interruption before a new one is submitted, so a
										// repeated confirm stops the previous request first.
										if ( null != mDeleting )
										{
											mDeleting.quit() ;
										}
										if ( null != mDeletingFuture )
										{
											mDeletingFuture.cancel( true ) ;
										}
										try
										{
											if ( null == mDeletingClient )
											{
												mDeletingClient = new BoardDeletingClient() ;
											}
											
											if ( null != mBoard )
											{
												String bannerId = mBoard.getBannerId() ;
												mDeletingClient.setBannerId( bannerId ) ;
											}
											
											// mDeletedHandler receives the outcome; both of its
											// paths clear mDeleting and dismiss the loading
											// dialog.
											mDeleting = new Executing(
													mDeletingClient , mDeletedHandler ) ;
											mDeletingFuture = mExecutorService.submit( mDeleting ) ;
										}
										catch ( Exception ex )
										{
										}
									}
								} ) ;
						dlgDeleting.show() ;
					}
				} ) ;
				
				// 不显示 FooterDivider 了
				mLLVResponses.setFooterDividersEnabled( false );
				
				mLLVResponses.setOnItemClickListener( 
						new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick( AdapterView<?> parent , View view ,
									int position , long id )
							{
								// The row id is used directly as the index into mResponseMaps, so
								// the adapter's item ids must equal list positions; a map without
								// a BoardResponse entry is ignored.
								Map<String, Object> responseMap = 
										mResponseMaps.get( (int)id ) ;
								if ( null != responseMap )
								{
									Object responseObj = responseMap.get( 
											"BoardResponse" ) ;
									if ( null != responseObj && responseObj instanceof BoardResponse )
									{
										BoardResponse response = 
												(BoardResponse) responseObj ;
										
										Intent intent = new Intent( 
												BoardSelfPage.this ,
												BoardDialogsPage.class ) ;
										
										// The dialog page receives the tapped response, the banner
										// id, the current user's id from GlobalVar.handDevice, and
										// the response's sender as the other party.
										intent.putExtra(
												"FirstBoardResponse" , response ) ;
										intent.putExtra( "BoardId" , 
												mBoard.getBannerId() ) ;
										intent.putExtra( "UserId" , 
												GlobalVar.handDevice.getUserId() ) ;
										intent.putExtra( "OtherId" , 
												response.getSendId() ) ;
										
										startActivity( intent ) ;
									}
								}
							}
						} );
				
				// 到这来，需要先显示loading，完成后再请求返回 delay 结果
				mRLDelay.setOnClickListener( new View.OnClickListener()
				{
					public void onClick( View v )
					{
						// The dialog reports the chosen duration through onSelected, and only then
						// is the loading dialog shown and the delay request submitted.
						DelayingDialog dlgDelaying = new DelayingDialog( BoardSelfPage.this ) ;
						dlgDelaying.setDelaySelectedListener( 
								new DelayingDialog.OnDelaySelectedListener() {
							
							public void onSelected( int timeSpan )
							{
								try
								{
									// 显示转圈圈
									if ( null == mDlgLoading )
									{
										mDlgLoading = new MyLoading( 
												BoardSelfPage.this , R.style.mydialog ) ;
										mDlgLoading.setCanceledOnTouchOutside( false ) ;
									}
									mDlgLoading.show() ;
									
									if ( null != mDelaying )
									{
										mDelaying.quit() ;
									}
									if ( null != mDelayFuture )
									{
										mDelayFuture.cancel( true ) ;
									}
									if ( null == mDelayingClient )
									{
										mDelayingClient = new BoardDelayingClient() ;
									}
									// The client object is reused across taps, so the banner id
									// and the duration are set again each time before a new
									// Getting wraps it.
									mDelayingClient.setBannerId( mBoard.getBannerId() ) ;
									mDelayingClient.setDuration( timeSpan ) ;

									mDelaying = new Getting<DelayableEndTime> (
											mDelayingClient , mDelayedHandler ) ;
									mDelayFuture = mExecutorService.submit( mDelaying ) ;
								}
								catch ( Exception ex )
								{
								}
							}
						} ) ;
						dlgDelaying.show() ;
					}
				} ) ;
				// 到这来，需要先显示loading，完成后再请求返回cancel结果
				mRLStop.setOnClickListener( new View.OnClickListener() {

					@Override
					public void onClick( View v ) {
						MyDialog dlgStop = new MyDialog(
								BoardSelfPage.this , "停止当前举牌" ,
								new MyDialog.MyDialogListener() {
									
									@Override
									public void onClick(View view) {
										// 点击了停止
										try
										{
											if ( null == mDlgLoading )
											{
												mDlgLoading = new MyLoading( 
														BoardSelfPage.this , R.style.mydialog ) ;
												mDlgLoading.setCanceledOnTouchOutside( false ) ;
											}
											mDlgLoading.show() ;
											
											if ( null != mCancelling )
											{
												mCancelling.quit() ;
											}
											if ( null != mCancelFuture )
											{
												mCancelFuture.cancel( true ) ;
											}
											if ( null == mCancellingClient )
											{
												mCancellingClient = new BoardCancellingClient() ;
											}
											
											mCancellingClient.setBannerId( mBoard.getBannerId() ) ;
											
											// mCancelledHandler finishes the page on success; on
											// failure it dismisses the loading dialog and shows a
											// toast.
											mCancelling = new Executing(
													mCancellingClient , mCancelledHandler ) ;
											mCancelFuture = mExecutorService.submit( mCancelling ) ;
										}
										catch ( Exception ex )
										{
											String exMsg = "停止举牌失败，" + ex.getMessage() ;
											showToast( exMsg ) ;
										}
									}
								} ) ;
						dlgStop.show() ;
					}
				} ) ;
				
				// Remaining time is the cancel time minus now, clamped to zero, and a board that
				// has already ended opens with delay and stop hidden. For example, a cancel time
				// 90 seconds ahead gives 90000 and shows both.
				Date cancelledTime = mBoard.getCancelTime() ;
				long curTimeMills = System.currentTimeMillis() ;
				long timeRemain = cancelledTime.getTime() - curTimeMills ;
				if ( timeRemain < 0 )
				{
					timeRemain = 0 ;
				}
				if ( timeRemain <= 0 )
				{
					mRLDelay.setVisibility( View.INVISIBLE ) ;
					mRLStop.setVisibility( View.INVISIBLE ) ;
				}
				else
				{
					mRLDelay.setVisibility( View.VISIBLE ) ;
					mRLStop.setVisibility( View.VISIBLE ) ;
				}
				
				// Creation time uses a full date-and-minute pattern, while response times further
				// down use only hours and minutes.
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm" ) ;
				String createdTimeDes = sdf.format( createdTime ) ;
				mTxtCreatedTime.setText( createdTimeDes ) ;
				
				String content = mBoard.getContent() ;
				mTxtContent.setText( content ) ;
				
				String phoneNum = mBoard.getPhoneNum() ;
				// When the board has no phone number or an empty one, both the label and the
				// number are removed from the layout with GONE.
				if ( null != phoneNum && phoneNum.length() > 0 )
				{
					mTxtPhoneNumTitle.setVisibility( View.VISIBLE ) ;
					mTxtPhoneNum.setVisibility( View.VISIBLE ) ;
					mTxtPhoneNum.setText( phoneNum ) ;
				}
				else
				{
					mTxtPhoneNumTitle.setVisibility( View.GONE ) ;
					mTxtPhoneNum.setVisibility( View.GONE ) ;
				}
				
				// The first tick runs immediately with a delay of 0 and then every 1000 ms, so the
				// countdown text is filled before a full second passes.
				mTimer = new Timer() ;
				mRemainTimeShowing = new ActingTask( mActionHandler ) ;
				mTimer.schedule( mRemainTimeShowing , 0 , 1000 ) ;
				
				// The detail client is handed the whole board, and its result reaches
				// mBoardResponsesHandler, which decides between a first load and an append.
				mClient = new BoardDetailClient() ;
				mClient.setBoard( mBoard ) ;
				
				mExecutorService = Executors.newCachedThreadPool() ;
				mGetting = new Getting<Board>( mClient , mBoardResponsesHandler ) ;
				mFuture = mExecutorService.submit( mGetting ) ;
			}
			else
			{
				showToast( "Board无效" ) ;
			}
		}
		catch ( Exception ex )
		{
			String exMsg = "创建BoardSelfPage失败，" + ex.getMessage() ;
			showToast( exMsg ) ;
		}
	}
	
	/**
	 * Saves the same two keys that onCreate reads, so a recreated page shows the same board and
	 * still reports the same position id.
	 */
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState ) ;
		outState.putSerializable( BOARD_KEY , mBoard ) ;
		outState.putInt( BOARD_POS_ID_KEY , mBoardPosId ) ;
	}
	
	/**
	 * Unregisters the receiver, stops the countdown task and timer, quits and cancels the detail
	 * request, shuts down the pool and detaches the adapter. shutdown refuses new submissions but
	 * does not interrupt tasks already running; only the detail request's Future is cancelled with
	 * interruption here.
	 */
	protected void onDestroy()
	{
		dismissToast() ;
		
		// 注销广播接收器
		if ( null != mReceiver )
		{
			unregisterReceiver( mReceiver ) ;
		}
		
		if ( null != mRemainTimeShowing )
		{
			mRemainTimeShowing.cancel() ;
		}
		if ( null != mTimer )
		{
			// cancel ends the timer's thread after any tick in progress, and purge drops cancelled
			// tasks from its queue.
			mTimer.cancel() ;
			mTimer.purge() ;
		}
		
		if ( null != mGetting )
		{
			mGetting.quit() ;
		}
		if ( null != mFuture )
		{
			mFuture.cancel( true ) ;
		}
		if ( null != mExecutorService )
		{
			mExecutorService.shutdown() ;
		}
		
		if ( null != mLLVResponses )
		{
			// Detaching the adapter drops the list view's reference to the row maps and the image
			// loading adapter.
			mLLVResponses.setAdapter( null ) ;
		}
		
		super.onDestroy() ;
	}
	
	/**
	 * Timer callback: each tick redraws the countdown, and failures are ignored.
	 */
	private ActionHandler mActionHandler = new ActionHandler() {
		
		public void onAction()
		{
			showRemainTime() ;
		}
		
		public void onActionFailed( Exception ex )
		{
			
		}
	} ;
	
	/**
	 * Recomputes the remaining time from the board's cancel time on every tick, so a new cancel
	 * time set by a delay takes effect on the next tick without restarting the timer. At zero it
	 * swaps delay and stop for the ended label and the delete icon; otherwise it does the reverse.
	 */
	private void showRemainTime()
	{
		Date cancelledTime = mBoard.getCancelTime() ;
		long curTimeMills = System.currentTimeMillis() ;
		long timeRemain = cancelledTime.getTime() - curTimeMills ;
		if ( timeRemain <= 0 )
		{
			timeRemain = 0 ;
			
			mRLDelay.setVisibility( View.INVISIBLE ) ;
			mRLStop.setVisibility( View.INVISIBLE ) ;
			mTxtEnded.setVisibility( View.VISIBLE ) ;
			mImgDeleting.setVisibility( View.VISIBLE ) ;
		}
		else
		{
			mRLDelay.setVisibility( View.VISIBLE ) ;
			mRLStop.setVisibility( View.VISIBLE ) ;
			mTxtEnded.setVisibility( View.INVISIBLE ) ;
			mImgDeleting.setVisibility( View.GONE ) ;
		}

		// Below one hour the remaining minutes and seconds are shown, whatever the time zone.
		if ( timeRemain < 3600 * 1000 )
		{
			// For example, 125000 ms left gives 125000 / 60000 = 2 minutes and 125 % 60 = 5
			// seconds, shown as 02:05; at zero it shows 00:00.
			String remainTimeDes = String.format( "%02d:%02d" , timeRemain / 60000 , ( timeRemain / 1000 ) % 60 ) ;
			mTxtTimeSpan.setText( remainTimeDes ) ;
		}
		else
		{
			// 超过一小时时，分钟固定显示为60，秒数为超出一小时的部分
			long timeMinute = 60 ;
			long timeHourMills = 3600 * 1000 ;
			// For example, 3725000 ms left gives (3725000 - 3600000) / 1000 = 125, shown as
			// 60:125.
			long remianSecond = ( timeRemain - timeHourMills ) / 1000 ;
			String moreHourTimeDes = String.format( "%02d:%02d" , timeMinute , remianSecond ) ;
			mTxtTimeSpan.setText( moreHourTimeDes ) ;
		}
	}
	
	/**
	 * Receives the detail request's result. A null board marks the list as failed. Otherwise the
	 * responses replace those on mBoard, and the list's adapter decides the path: if there is none
	 * yet, the first page is built; if one exists, the new responses are appended.
	 */
	private AccessHandler<Board> mBoardResponsesHandler = 
			new AccessHandler<Board>()
	{
		public void onGettingFailed(Exception ex)
		{
			mLLVResponses.showLoadingFailed( ex ) ;
		}
		
		public void onGot(Board board)
		{
			// Cleared once a result arrives, so onDestroy does not call quit on a task that has
			// already delivered.
			mGetting = null ;
			if ( null == board )
			{
				mLLVResponses.showLoadingFailed() ;
			}
			else
			{
				List<BoardResponse> responses = board.getResponses() ;
				mBoard.setResponses( responses ) ;
				
				DataToViewsListAdapter adapter = mLLVResponses.getAdapter() ;
				if ( null == adapter )
				{
					try
					{
						showFirstBoardResponses( responses ) ;
					}
					catch ( Exception ex )
					{
						mLLVResponses.showLoadingFailed( ex ) ;
					}
				}
				else
				{
					// 说明是点击了加载更多
					try
					{
						showContinueBoardResponses( responses ) ;
					}
					catch ( Exception ex )
					{
						// If an append fails, the footer goes back to tap-to-load instead of
						// marking the whole list failed.
						mLLVResponses.showFooterClickToLoad() ;
					}
				}
			}
		}
	} ;
	
	// 举牌还在倒计时，延迟
	private AccessHandler<DelayableEndTime> mDelayedHandler =
			new AccessHandler<DelayableEndTime>()
	{
		public void onGettingFailed( Exception ex )
		{
			mDeleting = null ;
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
			
			showToast( "延时失败" ) ;
		}
		
		public void onGot( DelayableEndTime delayableEndTime )
		{
			mDeleting = null ;
			
			// The returned end time becomes the board's new cancel time, which showRemainTime
			// picks up on its next tick; the page stays open.
			Date endTime = delayableEndTime.getEndTime() ;
			// 设置取消时间
			mBoard.setCancelTime( endTime ) ;
			
			// 返回需要延时的意图，包括： Board
			Intent data = new Intent() ;
			// The result is set but the page is not finished, so the caller receives it only when
			// the user leaves; another delay before then replaces it.
			data.putExtra( BOARD_ACTION_KEY , BoardAction.DELAY.ordinal() ) ;
			data.putExtra( BOARD_KEY , mBoard ) ;
			data.putExtra( BOARD_POS_ID_KEY , mBoardPosId ) ;
			
			setResult( RESULT_OK , data ) ;
			
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
			
			// The end time is applied even when isDelayable is false; the toast then tells the
			// user about the 60-minute limit.
			if ( ! delayableEndTime.isDelayable() )
			{
				showToast( "最多延迟60分钟" ) ;
			}
		}
	} ;

	// 举牌从正在进行中，变成停止了
	private ExecutedHandler mCancelledHandler =
			new ExecutedHandler()
	{
		public void onExecutingFailed( Exception ex )
		{
			mCancelling = null ;
			
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
			
			showToast( "取消举牌失败" ) ;
		}
		
		public void onExecuted()
		{
			mCancelling = null ;
			
			// 返回需要停止的意图，包括：Board、BoardPosId
			Intent cancelled = new Intent() ;
			cancelled.putExtra( BOARD_ACTION_KEY , BoardAction.CANCEL.ordinal() ) ;
			
			// Stopping is recorded locally by setting the cancel time to now, so the board passed
			// back reads as ended.
			Date curTime = new Date( System.currentTimeMillis() ) ;
			// 设置取消时间
			mBoard.setCancelTime( curTime ) ;
			
			cancelled.putExtra( BOARD_KEY , mBoard ) ;
			cancelled.putExtra( BOARD_POS_ID_KEY , mBoardPosId ) ;
			
			// finish only schedules the activity's destruction, so the loading dialog can still be
			// dismissed on the following lines.
			setResult( RESULT_OK , cancelled ) ;
			// 停止了正在播牌的
			finish() ;
			
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
		}
	} ;
	
	private ExecutedHandler mDeletedHandler =
			new ExecutedHandler()
	{
		public void onExecutingFailed( Exception ex )
		{
			mDeleting = null ;
			
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
			
			showToast( "删除举牌失败" ) ;
		}
		
		public void onExecuted()
		{
			mDeleting = null ;
			// 返回的意图是：删除了已经存在在整个列表中的BannerId的Board，包括：BoardPosId
			Intent deleted = new Intent() ;
			// Unlike delay and cancel, deletion returns no board, only the action ordinal and the
			// position id.
			deleted.putExtra( BOARD_ACTION_KEY , BoardAction.DELETE.ordinal() ) ;
			deleted.putExtra( BOARD_POS_ID_KEY , mBoardPosId ) ;
			
			setResult( RESULT_OK , deleted ) ;
			
			// 删除了一个已经停止的举牌
			finish() ;
			
			if ( null != mDlgLoading )
			{
				mDlgLoading.dismiss() ;
			}
		}
	} ;

	/**
	 * Builds the first page: one map per non-null response, a CachedImageListAdapter binding four
	 * keys to four views, and a receiver registered with the shared list. A null list marks
	 * loading as failed and registers no receiver.
	 */
	private void showFirstBoardResponses( List<BoardResponse> responses ) throws Exception
	{
		if ( null != responses )
		{
			mResponseMaps = new ArrayList< Map<String, Object> >() ;
			
			for ( BoardResponse response : responses )
			{
				if ( null != response )
				{
					String imageUrl = response.getReceiverImageUrl() ;
					String content = response.getContent() ;
					String nickName = response.getNickName() ;
					Date publishedTime = response.getPublishedTime() ;

					// HH:mm keeps only the time of day, so responses from different days show no
					// date.
					SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm" ) ;
					String publishTimeDes = sdf.format( publishedTime ) ;
					Map<String, Object> responseMap = new HashMap<String, Object>() ;
					
					CachedImageLoadingInfo cachedImageLoadingInfo = new CachedImageLoadingInfo() ;
					cachedImageLoadingInfo.setUrl( imageUrl ) ;
					try
					{
						String updateTimeDes = "2015-08-15 10:00:00" ;
						SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ) ;
						Date updatedTime = sdf1.parse( updateTimeDes ) ;
						cachedImageLoadingInfo.setUpdatedTime( updatedTime ) ;
					}
					catch ( Exception ex )
					{
						
					}
					// The sender id names the cached avatar file, so responses from the same
					// sender share one cached image.
					cachedImageLoadingInfo.setFileName( response.getSendId() ) ;
					cachedImageLoadingInfo.setToClip( true ) ;
					responseMap.put( "UrlCachedImage" ,
							cachedImageLoadingInfo) ;
					responseMap.put( "NickName" , nickName ) ;
					responseMap.put( "Content" , content ) ;
					responseMap.put( "PublishedTime" , publishTimeDes ) ;
					// The original response is kept under "BoardResponse" so that the item click
					// listener can read it back and open the dialog page.
					responseMap.put( "BoardResponse" , response ) ;
					
					mResponseMaps.add( responseMap ) ;
				}
			}
			
			String boardImagesDirPath = ADTFolder.getInstance( 
					BoardSelfPage.this ).getBoardImagesDirPath() ;
			// The from-array and to-array pair up by index: UrlCachedImage to liv_head, NickName
			// to txt_nickname, Content to txt_content and PublishedTime to txt_published_time.
			// Avatars are clipped by ImageCircleClipper, with separate layouts for loading, failed
			// and empty images.
			mResponsesAdapter = new CachedImageListAdapter(
					BoardSelfPage.this , mResponseMaps , R.layout.item_board_response ,
					new String[] { "UrlCachedImage" , "NickName" , "Content" , "PublishedTime" } , 
					new int[] { R.id.liv_head , R.id.txt_nickname , R.id.txt_content , R.id.txt_published_time } , 
					boardImagesDirPath , mImagesCache , new ImageCircleClipper( BoardSelfPage.this ) ,
					R.layout.circle_image_loading , R.layout.circle_image_loading_failed , R.layout.circle_image_nothing_loaded ) ;

			mLLVResponses.setAdapter( mResponsesAdapter ) ;
			
			// The list shows as loaded with an ended footer. The receiver below is given the
			// banner id, the same row list and the same adapter.
			mLLVResponses.showLoaded() ;
			mLLVResponses.showFooterEnded() ;
			
			// 建立广播接收器，用于接收notification
			// 当有新的response返回时，更新回复
			mReceiver = new BoardResponseGroupReceiver( 
					BoardSelfPage.this , mBoard.getBannerId() , mResponseMaps , mResponsesAdapter ) ;
			registerReceiver( mReceiver , new IntentFilter( "com.jf.qszy.board_dialog_intent.action.BOARD_DIALOG" ) ) ;
		}
		else
		{
			mLLVResponses.showLoadingFailed() ;
		}
	}
	
	/**
	 * Appends rows for further responses to the list the adapter already holds and then refreshes
	 * it.
	 */
	private void showContinueBoardResponses( List<BoardResponse> addingResponses )
	{
		if ( null != addingResponses )
		{
			Map<String, Object> addingResponseMap = null ;
			
			for ( BoardResponse addingResponse : addingResponses )
			{
				addingResponseMap = new HashMap<String, Object>() ;
				
				String imageUrl = addingResponse.getReceiverImageUrl() ;
				String nickName = addingResponse.getNickName() ;
				String content = addingResponse.getContent() ;
				Date publishTime = addingResponse.getPublishedTime() ;
				SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm" ) ;
				String publishTimeDes = sdf.format( publishTime ) ;
				
				CachedImageLoadingInfo cachedImageLoadingInfo = new CachedImageLoadingInfo() ;
				cachedImageLoadingInfo.setUrl( imageUrl ) ;
				try
				{
					String updateTimeDes = "2015-08-15 10:00:00" ;
					SimpleDateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ) ;
					Date updatedTime = sdf1.parse( updateTimeDes ) ;
					cachedImageLoadingInfo.setUpdatedTime( updatedTime ) ;
				}
				catch ( Exception ex )
				{
					
				}
				// Here the cached avatar file is named after the nickname.
				cachedImageLoadingInfo.setFileName( nickName ) ;
				cachedImageLoadingInfo.setToClip( true ) ;
				addingResponseMap.put( "UrlCachedImage" ,
						cachedImageLoadingInfo) ;
				addingResponseMap.put( "NickName" , nickName ) ;
				addingResponseMap.put( "Content" , content ) ;
				addingResponseMap.put( "PublishedTime" , publishTimeDes ) ;
				addingResponseMap.put( "BoardResponse" , addingResponse ) ;
				
				mResponseMaps.add( addingResponseMap ) ;
			}
			
			// notifyDataSetChanged is needed because the rows were added to the list the adapter
			// already holds, not to a new list.
			mResponsesAdapter.notifyDataSetChanged() ;
		}
		else
		{
			// A null list keeps the existing rows and offers tap-to-load again.
			mLLVResponses.showFooterClickToLoad() ;
		}
	}
	
	// Toast相关
	private void showToast( String msg ){
		// A single Toast is created and reused, so a new message replaces the text on screen
		// instead of queuing behind the last one.
		if ( null == mToast ){
			mToast = Toast.makeText( this , msg , Toast.LENGTH_LONG ) ;
		}else{
			mToast.setText( msg ) ;
		}
		mToast.show() ;
	}
	
	/**
	 * Cancels the current toast so that it does not stay on screen after the page; onDestroy calls
	 * this first.
	 */
	private void dismissToast(){
		if ( null != mToast )
		{
			mToast.cancel() ;
		}
	}
	
	private void loadTimeSpans(){
	}
	
}
