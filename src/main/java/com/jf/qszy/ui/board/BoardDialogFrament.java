/*
 * Shows one board's message dialog in a loading list and lets the user send replies into it.
 * onCreateView reads the board, user and other ids from the arguments, then either loads cached
 * responses through a BoardDialogsGetter on a cached thread pool or reads them from
 * savedInstanceState. The loaded list goes through mBoardResponsesHandler to showBoardResponses,
 * which builds the row maps, the adapter and a broadcast receiver that is given that same maps
 * list and adapter. Sending appends a local row at once and submits a BoardReplyingClient task
 * whose handler caches the accepted reply. onDestroyView stops all of this in turn.
 */
package com.jf.qszy.ui.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.broadcastreceiver.BoardDialogsReceiver;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.image.ImageCircleClipper;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.DialogImageListAdapter;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;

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

public class BoardDialogFrament extends Fragment {
    public static final String BOARD_ID_KEY = "BoardId";
    public static final String USER_ID_KEY = "UserId";
    public static final String OTHER_ID_KEY = "OtherId";
    /**
     * Key under which a recreated view looks for the responses, as a serializable ArrayList, in
     * savedInstanceState.
     */
    private final String RESPONSES_KEY = "Responses";

    private Context mContext = null;
    /**
     * Responses behind the dialog in list order; a send appends its local response here and takes
     * its id from the last entry.
     */
    private List<BoardResponse> mResponses = null;
    private String mCacheDirPath = null;
    /**
     * Maps each BoardResponseType ordinal to the row layout used for it; filled in onCreateView
     * and passed to every adapter that showBoardResponses builds.
     */
    private Map<Integer,Integer> mBoardResponseTypes = null;
    private ImagesCache mImagesCache = null;
    private BoardDialogsGetter mGetter = null;
    private BoardReplyingClient mReplyingClient = null;
    /**
     * Current reply task: set by a send and cleared by mBoardRepliedHandler, so non-null means a
     * reply may still be running.
     */
    private Getting<BoardResponse> mReplying = null;
    private ExecutorService mExecutorService = null;
    /**
     * Initial load task, non-null until mBoardResponsesHandler reports; the send button reads it
     * to avoid cancelling the load.
     */
    private Getting<List<BoardResponse>> mGetting = null;
    /**
     * Future of the task submitted last, load or reply; onDestroyView cancels it.
     */
    private Future<?> mFuture = null;
    private View view = null;
    private LoadingListView mLLVBoardDlg = null;
    private EditText mEdtContent = null;
    private TextView mTxtSending = null;
    private Toast mToast = null;
    /**
     * Row data behind mAdapter; the same list object is handed to mReceiver together with
     * mAdapter.
     */
    private List<Map<String, Object>> mBoardResponseMaps = null;
    private DialogImageListAdapter mAdapter = null;
    private BoardDialogsReceiver mReceiver = null;
    private String mBoardId = null;
    private String mUserId = null;
    private String mOtherId = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Any exception while building the view shows its message in a toast, and null is returned
        // instead of a view.
        try
        {
            view = inflater.inflate(R.layout.fragment_dialog, null);
            mLLVBoardDlg = (LoadingListView)view.findViewById(R.id.llv_board_dialog);
            mEdtContent = (EditText)view.findViewById(R.id.edt_content);
            mTxtSending = (TextView)view.findViewById(R.id.txt_sending);
            // Missing arguments or an empty board id stop setup here: the list shows a failure,
            // and no getter, executor or receiver is created, so onDestroyView then finds nothing
            // to stop.
            Bundle args = getArguments();
            if(null == args) {
                mLLVBoardDlg.showLoadingFailed(new NullPointerException("未收到举牌"));
                return view;
            }
            mBoardId = args.getString(BOARD_ID_KEY);
            if(null == mBoardId || mBoardId.length() <= 0) {
                mLLVBoardDlg.showLoadingFailed(new NullPointerException("未收到举牌"));
                return view;
            }
            mUserId = args.getString(USER_ID_KEY);
            mOtherId = args.getString(OTHER_ID_KEY);
            // No dividers between rows, and the list keeps to the newest row at the bottom.
            mLLVBoardDlg.setDivider(null);
            mLLVBoardDlg.setDividerHeight(0);
            mLLVBoardDlg.setScrollToBottom(true);
            // Touching the list hides the keyboard; returning false lets the list still handle the
            // touch as a scroll. mContext is assigned later in this method, which has finished by
            // the time a touch is handled.
            mLLVBoardDlg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 隐藏输入法
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(), 0);
                    return false;
                }
            });

            mTxtSending.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    // A send first stops any earlier reply still running and cancels the last
                    // submitted task, unless the initial load is still running.
                    if (mReplying != null) {
                        mReplying.quit();
                    }
                    if (mFuture != null && mGetting == null) {
                        mFuture.cancel(true);
                    }
                    String content = mEdtContent.getText().toString();
                    // An empty box only shows a hint toast and nothing is added or sent, although
                    // the earlier reply has already been stopped above.
                    if (null == content || content.length() <= 0) {
                        showToast("请输入要给TA说的话");
                        return;
                    }
                    // Each reply gets its own client, so a send still running keeps its content.
                    // The one it replaces, already quit above, is released as onDestroyView does.
                    if (mReplyingClient != null) {
                        mReplyingClient.release();
                    }
                    // If the client can't be built, its message is toasted and the send ends
                    // before anything is added to the list.
                    try {
                        mReplyingClient = new BoardReplyingClient(mOtherId, mBoardId);
                    } catch (Exception ex) {
                        showToast(ex.getMessage());
                        return;
                    }

                    // The local id is one past the last response's id, or 0 for an empty list:
                    // with ids 3, 7 and 12 in list order the new reply gets 13. It follows list
                    // order, not the largest id.
                    int newResponseId = 0;
                    if (mResponses != null && mResponses.size() > 0) {
                        BoardResponse lastResponse = mResponses.get(mResponses.size() - 1);
                        if (lastResponse != null) {
                            newResponseId = lastResponse.getId() + 1;
                        }
                    }
                    BoardResponse response = new BoardResponse();
                    response.setId(newResponseId);
                    // Sender fields come from GlobalVar.handDevice, so a later rebuild in
                    // showBoardResponses types this row as Mine, as long as the device user id is
                    // not null.
                    response.setUserId(GlobalVar.handDevice.getUserId());
                    response.setNickName(GlobalVar.handDevice.getNickName());
                    if (mUserId != null) {
                        response.setAccId(mUserId);
                    }
                    response.setSendId(GlobalVar.handDevice.getUserId());
                    Date publishedTime = new Date(System.currentTimeMillis());
                    String userHeadImageUrl = GlobalVar.handDevice.getPhoto();
                    response.setPublishedTime(publishedTime);
                    response.setContent(content);
                    response.setSenderImageUrl(userHeadImageUrl);
                    if (mResponses == null) {
                        mResponses = new ArrayList<>();
                    }
                    // The response joins mResponses before the task is submitted, so a later send
                    // or a full rebuild of the rows already counts it.
                    mResponses.add(response);
                    mReplyingClient.setContent(content);
                    mReplyingClient.setResponse(response);
                    // The row is shown now whatever the server answers; a failed reply only clears
                    // mReplying and leaves the row in place.
                    mReplying = new Getting<BoardResponse>(mReplyingClient, mBoardRepliedHandler);
                    mFuture = mExecutorService.submit(mReplying);
                    // With an adapter in place, one row map is appended and the adapter notified;
                    // before anything has been shown, showBoardResponses builds the whole list,
                    // this response included, and sets up the adapter and receiver.
                    if (mAdapter != null) {
                        Map<String, Object> responseMap = new HashMap<>();
                        SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
                        String publishedTimeDes = sdf.format(publishedTime);
                        CachedImageLoadingInfo imageLoadingInfo = new CachedImageLoadingInfo();
                        String imageFileName = null;
                        // The avatar file name is the part after the last '/', so a/b/c.png gives
                        // c.png; with no slash it stays null.
                        int imageFileNameIdx = userHeadImageUrl.lastIndexOf("/");
                        if (imageFileNameIdx >= 0) {
                            imageFileName = userHeadImageUrl.substring(imageFileNameIdx + 1);
                        }
                        imageLoadingInfo.setUrl(userHeadImageUrl);
                        // A parse failure is ignored and leaves the updated time unset.
                        try {
                            String updateTimeDes = "2015-08-15 10:00:00";
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date updatedTime = sdf1.parse(updateTimeDes);
                            imageLoadingInfo.setUpdatedTime(updatedTime);
                        } catch (Exception ex) {

                        }
                        imageLoadingInfo.setFileName(imageFileName);
                        imageLoadingInfo.setDirPath(mCacheDirPath);

                        // The row is always typed Mine, which picks the mine layout from
                        // mBoardResponseTypes; unlike loaded rows it gets no NickName entry and no
                        // clipping flag.
                        responseMap.put("Type", BoardResponseType.Mine.ordinal());
                        responseMap.put("Time", publishedTimeDes);
                        responseMap.put("Content", content);
                        responseMap.put("ImageLoadingInfo", imageLoadingInfo);
                        responseMap.put("BoardResponse", response);
                        mBoardResponseMaps.add(responseMap);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showBoardResponses(mResponses);
                    }
                    // The box is cleared only after the row is in place, then the list scrolls to
                    // that new last row.
                    mEdtContent.setText("");
                    mLLVBoardDlg.scrollToLastPos();
                }
            });
            // mContext comes from the inflated view; the listeners above and showToast read it.
            mContext = view.getContext();
            mCacheDirPath = ADTFolder.getInstance(mContext).getBoardImagesDirPath();
            mGetter = new BoardDialogsGetter(mContext);
            mGetter.setBoardId(mBoardId);
            if(mUserId != null) {
                mGetter.setUserId(mUserId);
            }
            if(mOtherId != null) {
                mGetter.setOtherId(mOtherId);
            }
            // A first reply client; each send releases it and builds a new one.
            mReplyingClient = new BoardReplyingClient(mOtherId, mBoardId);
            // One cached pool runs the load and every reply, and is also given to the image cache;
            // onDestroyView shuts it down.
            mExecutorService = Executors.newCachedThreadPool();
            mImagesCache = new ImagesCache(mExecutorService, mContext);
            mBoardResponseTypes = new HashMap<>();
            mBoardResponseTypes.put(BoardResponseType.Mine.ordinal(), R.layout.item_board_dialog_mine);
            mBoardResponseTypes.put(BoardResponseType.Other.ordinal(), R.layout.item_board_dialog_other);
            // A fresh view loads cached responses in the background; a recreated one shows what
            // savedInstanceState holds without loading, so mGetting stays null there.
            if(null == savedInstanceState)
            {
                mGetting = new Getting<List<BoardResponse>>(mGetter, mBoardResponsesHandler);
                // 使用.submit()而不是.execute()来以执行后台任务
                mFuture = mExecutorService.submit(mGetting);
            }
            else
            {
                Serializable responsesSer = savedInstanceState.getSerializable(RESPONSES_KEY);
                // Null, or anything other than an ArrayList, under RESPONSES_KEY shows a failure
                // and no rows.
                if(null == responsesSer || !(responsesSer instanceof ArrayList))
                {
                    mLLVBoardDlg.showLoadingFailed(new Exception("boardResponsesSer无效"));
                    return view;
                }
                mResponses = (List<BoardResponse>)responsesSer;
                showBoardResponses(mResponses);
            }
            return view;
        } catch (Exception ex) {
            showToast(ex.getMessage());
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        dismissToast();
        // The receiver is unregistered first so no broadcast reaches the rows during teardown;
        // then the load, the last future, the executor, the getter, the reply client and the image
        // cache are stopped. Each step is guarded, so teardown also works after onCreateView
        // returned early.
        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mGetting != null) {
            mGetting.quit();
        }
        if (mFuture != null) {
            // cancel(true) interrupts the task's thread if the task has already started.
            mFuture.cancel(true);
        }
        if (mExecutorService != null) {
            // shutdown takes no new tasks but lets submitted ones finish; the cancel above has
            // already asked the last one to stop.
            mExecutorService.shutdown();
        }
        if (mGetter != null) {
            mGetter.quit();
        }
        if (mReplyingClient != null) {
            mReplyingClient.quit();
            mReplyingClient.release();
        }
        if (mImagesCache != null) {
            mImagesCache.quit();
            mImagesCache.release();
        }
        super.onDestroyView();
    }

    // 加载结束处理
    private AccessHandler<List<BoardResponse>> mBoardResponsesHandler = new AccessHandler<List<BoardResponse>>() {
        @Override
        public void onGot(List<BoardResponse> responses) {
            // Clearing mGetting first marks the load as done, so later sends may cancel mFuture.
            // With no adapter yet this is the first load: the list becomes mResponses and the
            // whole dialog is built; otherwise the responses are only appended as extra rows.
            mGetting = null;
            DataToViewsListAdapter boardAdapter = mLLVBoardDlg.getAdapter();
            if(null == boardAdapter) {
                mResponses = responses;
                showBoardResponses(mResponses);
            }
            else
            {
                showContinueBoardResponses(responses);
            }
        }

        @Override
        public void onGettingFailed(Exception ex) {
            // A failed load shows the error in the list and builds no adapter or receiver, so a
            // later send goes through showBoardResponses instead.
            mGetting = null;
            mLLVBoardDlg.showLoadingFailed(ex);
        }
    };

    /**
     * Once the server accepts a reply, it is cached with the dialog and the receiver advances its
     * last-seen id, so the same message does not come back through a broadcast.
     */
    private AccessHandler<BoardResponse> mBoardRepliedHandler = new AccessHandler<BoardResponse>() {
        @Override
        public void onGot(BoardResponse response) {
            // Clearing mReplying tells the next send there is no reply left to quit.
            mReplying = null;
            if(response != null && mContext != null) {
                Entities.getInstance(mContext).cacheBoardResponse(response);
            }
            if(mReceiver != null) {
                mReceiver.updateLastResponseId();
            }
        }

        @Override
        public void onGettingFailed(Exception ex) {
            // A failed reply clears mReplying only; the local row added at send time stays.
            mReplying = null;
        }
    };

    /**
     * Rebuilds every row from the full list and replaces the adapter; a null list only shows the
     * load failure.
     */
    private void showBoardResponses(List<BoardResponse> boardResponses) {
        if(boardResponses == null) {
            mLLVBoardDlg.showLoadingFailed();
            return;
        }
        // A new maps list, which the adapter and the receiver built below then share.
        mBoardResponseMaps = new ArrayList<>();
        for(BoardResponse boardResponse: boardResponses) {
            // Null responses are skipped, and any exception while building a row, such as a null
            // published time or an unparsable device update time, drops that row alone.
            if(boardResponse != null) {
                try {
                    Map<String,Object> boardResponseMap = new HashMap<>();
                    Date publishedTime = boardResponse.getPublishedTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
                    String publishedTimeDes = sdf.format(publishedTime);
                    String nickName = boardResponse.getNickName();
                    String content = boardResponse.getContent();
                    CachedImageLoadingInfo imageLoadingInfo = new CachedImageLoadingInfo();
                    String senderImageUrl = boardResponse.getSenderImageUrl();
                    // The cached avatar file is named after the sender's nick name.
                    String imageFileName = boardResponse.getNickName();
                    imageLoadingInfo.setUrl(senderImageUrl);
                    imageLoadingInfo.setFileName(imageFileName);
                    String boardImagesDirPath = ADTFolder.getInstance(mContext).getBoardImagesDirPath();
                    imageLoadingInfo.setDirPath(boardImagesDirPath);
                    imageLoadingInfo.setToClip(true);
                    // A row is Mine when its send id equals the device user id ignoring case, else
                    // Other; device id "u1" and send id "U1" give Mine. With no device user id
                    // every row is Other.
                    String sendId = boardResponse.getSendId();
                    String userId = GlobalVar.handDevice.getUserId();
                    int responseType = BoardResponseType.Other.ordinal();
                    if (userId != null) {
                        if (userId.equalsIgnoreCase(sendId)) {
                            responseType = BoardResponseType.Mine.ordinal();
                        } else {
                            responseType = BoardResponseType.Other.ordinal();
                        }
                    }
                    // Own avatars take the device's update time; other senders get a fixed parsed
                    // time. A failed parse here is not caught locally and drops the row through
                    // the outer catch.
                    if (responseType == BoardResponseType.Mine.ordinal()) {
                        String updateTimeDes = GlobalVar.handDevice.getUpdatetime();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date updateTime = sdf1.parse(updateTimeDes);
                        imageLoadingInfo.setUpdatedTime(updateTime);
                    } else {
                        try {
                            String updateTimeDes = "2015-08-15 10:00:00";
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date updatedTime = sdf1.parse(updateTimeDes);
                            imageLoadingInfo.setUpdatedTime(updatedTime);
                        } catch (Exception ex) {

                        }
                    }
                    boardResponseMap.put("Type", responseType);
                    boardResponseMap.put("Time", publishedTimeDes);
                    boardResponseMap.put("NickName", nickName);
                    boardResponseMap.put("Content", content);
                    boardResponseMap.put("ImageLoadingInfo", imageLoadingInfo);
                    boardResponseMap.put("BoardResponse", boardResponse);
                    mBoardResponseMaps.add(boardResponseMap);
                } catch (Exception ex) {
                }
            }
        }
        // The other layout is the default row layout, and mBoardResponseTypes picks one per
        // "Type". Time, Content and ImageLoadingInfo fill txt_time, txt_content and liv_head in
        // that order; images go through mImagesCache and an ImageCircleClipper.
        mAdapter = new DialogImageListAdapter(
                mContext,
                mBoardResponseMaps,
                R.layout.item_board_dialog_other,
                mBoardResponseTypes,
                new String[] { "Time", "Content", "ImageLoadingInfo" },
                new int[] { R.id.txt_time, R.id.txt_content, R.id.liv_head },
                mCacheDirPath,
                mImagesCache,
                new ImageCircleClipper(mContext),
                R.layout.circle_image_loading,
                R.layout.circle_image_loading_failed,
                R.layout.circle_image_nothing_loaded
        );

        mLLVBoardDlg.setAdapter(mAdapter);
        // Loading is marked done and the ended footer shown, then the list scrolls to the newest
        // row.
        mLLVBoardDlg.showLoaded();
        mLLVBoardDlg.showFooterEnded();
        mLLVBoardDlg.scrollToLastPos();
        // The same keyboard-hiding listener as in onCreateView is set once more.
        mLLVBoardDlg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(), 0);
                return false;
            }
        });
        // The receiver gets the same maps list and adapter and listens for the board dialog
        // broadcast action; onDestroyView unregisters the one held in mReceiver.
        mReceiver = new BoardDialogsReceiver(mContext,mBoardId,mBoardResponseMaps,mAdapter);
        IntentFilter filter = new IntentFilter("com.jf.qszy.board_dialog_intent.action.BOARD_DIALOG");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Appends loaded responses as rows to the current adapter's list; a null or empty list only
     * shows the click-to-load footer and adds nothing.
     */
    private void showContinueBoardResponses(List<BoardResponse> addedBoardResponses) {
        if(addedBoardResponses == null) {
            mLLVBoardDlg.showFooterClickToLoad();
            return;
        }
        if(mBoardResponseMaps == null) {
            mBoardResponseMaps = new ArrayList<>();
        }
        if(addedBoardResponses.size() <= 0) {
            mLLVBoardDlg.showFooterClickToLoad();
            return;
        }
        for(BoardResponse addedResponse: addedBoardResponses) {
            if(addedResponse != null) {
                try {
                    Map<String,Object> addedResponseMap = new HashMap<>();
                    Date publishTime = addedResponse.getPublishedTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
                    String publishTimeDes = sdf.format(publishTime);
                    String nickName = addedResponse.getNickName();
                    String content = addedResponse.getContent();
                    CachedImageLoadingInfo imageLoadingInfo = new CachedImageLoadingInfo();
                    String senderImageUrl = addedResponse.getSenderImageUrl();
                    imageLoadingInfo.setUrl(senderImageUrl);
                    // Here the avatar file is named after the response id, not the nick name as in
                    // showBoardResponses.
                    imageLoadingInfo.setFileName(String.valueOf(addedResponse.getId()));
                    imageLoadingInfo.setToClip(true);
                    String boardImagesDirPath = ADTFolder.getInstance(mContext).getBoardImagesDirPath();
                    imageLoadingInfo.setDirPath(boardImagesDirPath);
                    // Mine or Other is judged from the response's own user id against its send id,
                    // not from the device user id as in showBoardResponses.
                    String userId = addedResponse.getUserId();
                    String sendId = addedResponse.getSendId();
                    addedResponse.getAccId();
                    int responseType = BoardResponseType.Other.ordinal();
                    if (userId != null) {
                        if (userId.equalsIgnoreCase(sendId)) {
                            responseType = BoardResponseType.Mine.ordinal();
                        } else {
                            responseType = BoardResponseType.Other.ordinal();
                        }
                    }
                    if (responseType == BoardResponseType.Mine.ordinal()) {
                        String updateTimeDes = GlobalVar.handDevice.getUpdatetime();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date updateTime = sdf1.parse(updateTimeDes);
                        imageLoadingInfo.setUpdatedTime(updateTime);
                    } else {
                        try {
                            String updateTimeDes = "2015-08-15 10:00:00";
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date updatedTime = sdf1.parse(updateTimeDes);
                            imageLoadingInfo.setUpdatedTime(updatedTime);
                        } catch (Exception ex) {

                        }
                    }

                    addedResponseMap.put("Type",responseType);
                    addedResponseMap.put("Time",publishTimeDes);
                    addedResponseMap.put("NickName",nickName);
                    addedResponseMap.put("Content",content);
                    addedResponseMap.put("ImageLoadingInfo", imageLoadingInfo);
                    addedResponseMap.put("BoardResponse", addedResponse);
                    mBoardResponseMaps.add(addedResponseMap);
                }
                catch (Exception ex) {

                }
            }
        }
        // mAdapter is expected to exist: this runs only from onGot when the list already has an
        // adapter, and any adapter the list gets comes from showBoardResponses, which sets
        // mAdapter.
        mAdapter.notifyDataSetChanged();
        mLLVBoardDlg.scrollToLastPos();
    }

    /**
     * One toast is reused: the first call creates it, and later calls change its text and show it
     * again, so messages replace each other instead of queueing.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }

        mToast.show();
    }

    private void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public interface SoftInputListener {
        void onSoftInput();
    }
}
