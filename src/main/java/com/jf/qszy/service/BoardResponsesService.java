/*
 * Polls the newest board replies every 30 seconds while a user id is set on the hand device. Each
 * start command replaces the reply client and the polling TimerTask on the single Timer made in
 * the constructor. Each tick submits an Executing for the client to the cached thread pool only
 * when no earlier run is pending. The handler clears mBoardNewestResponsing when a run finishes or
 * fails, which lets a later tick submit again.
 */
package com.jf.qszy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.ExecutedHandler;
import com.jf.qszy.task.Executing;
import com.jf.qszy.ui.board.BoardNewestRepliesClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BoardResponsesService extends Service {
	private BoardNewestRepliesClient mBoardNewestRepliesClient = null;
	private TimerTask mPolling = null;
	private Executing mBoardNewestResponsing = null;
	private Future<?> mFuture = null;
	private ExecutorService mExecutorService = null;
	private Context mContext = null;
	private Timer mTimer = null;
	private ExecutedHandler mBoardNewestResHandler = new ExecutedHandler() {

		@Override
		public void onExecuted() {
			BoardResponsesService.this.mBoardNewestResponsing = null;
		}

		@Override
		public void onExecutingFailed(Exception e) {
			BoardResponsesService.this.mBoardNewestResponsing = null;
		}

	};

	public BoardResponsesService() {
		super();
		mTimer = new Timer();
		mExecutorService = Executors.newCachedThreadPool();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			int scRet = super.onStartCommand(intent, flags, startId);
			// With no device or an empty user id nothing new is scheduled, and any earlier polling
			// task keeps running.
			if (GlobalVar.handDevice == null
					|| GlobalVar.handDevice.getUserId().isEmpty())
				return scRet;
			if (mPolling != null)
				mPolling.cancel();
			if (mBoardNewestRepliesClient != null) {
				mBoardNewestRepliesClient.quit();
				mBoardNewestRepliesClient.release();
			}
			mBoardNewestRepliesClient = new BoardNewestRepliesClient(this);
			mPolling = new TimerTask() {
				@Override
				public void run() {
					// A run counts as pending while mBoardNewestResponsing is set or the last
					// future is neither done nor cancelled; ticks during that time do nothing.
					if (BoardResponsesService.this.mBoardNewestResponsing == null
							&& (BoardResponsesService.this.mFuture == null
									|| BoardResponsesService.this.mFuture
											.isDone() || BoardResponsesService.this.mFuture
									.isCancelled())) {
						BoardResponsesService.this.mBoardNewestResponsing = new Executing(
								BoardResponsesService.this.mBoardNewestRepliesClient,
								BoardResponsesService.this.mBoardNewestResHandler);
						BoardResponsesService.this.mFuture = BoardResponsesService.this.mExecutorService
								.submit(BoardResponsesService.this.mBoardNewestResponsing);
					}
				}
			};
			// Each start command cancels the previous TimerTask and schedules a new one on the
			// same Timer; mPolling holds only the latest one.
			mTimer.schedule(mPolling, 0, 30 * 1000);
			return scRet;
		} catch (Exception e) {
			return START_NOT_STICKY;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels polling first, then quits the running job, cancels its future with interruption,
		// shuts the pool down and releases the client.
		if (this.mPolling != null)
			this.mPolling.cancel();
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer.purge();
		}
		if (this.mBoardNewestResponsing != null)
			this.mBoardNewestResponsing.quit();
		if (this.mFuture != null)
			this.mFuture.cancel(true);
		if (this.mExecutorService != null)
			this.mExecutorService.shutdown();
		if (this.mBoardNewestRepliesClient != null) {
			this.mBoardNewestRepliesClient.quit();
			this.mBoardNewestRepliesClient.release();
		}
		super.onDestroy();
	}
}
