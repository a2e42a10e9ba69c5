/*
 * Lets the user write a board message, pick a display span and a contact number, and submit it
 * after checking whether a board is already on display. A tap on the create row first validates
 * the text. It then runs a BoardExistClient check through Getting on a cached thread pool, and
 * mBoardExistHandler either calls createBoard at once or asks first through a reusable dialog.
 * createBoard copies the text, nickname, phone number, coordinates and chosen span into the shared
 * BoardCreatingClient and submits a second Getting, whose handler opens BoardSelfPage with the
 * returned Board. Coordinates reach GlobalVar.handDevice through initLocation, and any pending
 * Getting and Future is stopped before a new one starts and again in onDestroy.
 */
package com.jf.qszy.ui.board;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.entity.Location;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.ui.PhoneInputingPage;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.GPSUtil;
import com.jf.qszy.util.LocationGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 创建举牌
 */
public class BoardCreatingPage extends Activity {
    public static final String CURRENT_LOCATION_PARAM_KEY = "CurLocation";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the phone
     * picker's result apart from the result of the page that shows the created board.
     */
    private final int PHONE_PICK = 0;
    private final int BOARD_SELF = 1;
    /**
     * Display spans offered in the spinner, in list order; the selected value is passed to
     * BoardCreatingClient.setDuration.
     */
    private final int MINUTE_10 = 10;
    private final int MINUTE_20 = 20;
    private final int MINUTE_30 = 30;
    private final int MINUTE_40 = 40;

    private Location mCurLocation = null;
    private LocationGetter mLocGetter = null;

    private List<Integer> mTimeSpans = null;
    private ArrayAdapter<Integer> mTimeSpansAdapter = null;
    private ContentResolver mResolver = null;

    /**
     * CONTROLS IN UI
     */
    private ImageView mImgClosing = null;
    private EditText mEdtBoard = null;
    private LinearLayout mRLPhoneDisplay = null;
    private TextView mTxtNickName = null;
    private EditText mTxtPhoneNum = null;
    private Spinner mTimeSpanSelector = null;
    private LinearLayout mLLBoardCreating = null;
    private Toast mToast = null;
    /**
     * 举牌时间选择器
     */
    private LinearLayout mLLBoardTimeSpan = null;
    /**
     * 浏览举牌列表
     */
    private TextView mTxtBoardViewing = null;

    /**
     * 覆盖原举牌时，显示的对话框
     */
    private MyDialog mDlgOverrideBoard = null;
    private MyLoading mDlgLoading = null;

    /**
     * Each client has its own Getting and Future, so the existence check and the creation request
     * can be stopped separately; the handlers set the Getting fields back to null once a result or
     * failure arrives.
     */
    private BoardExistClient mBoardExistClient = null;
    private BoardCreatingClient mClient = null;
    private Getting<Boolean> mBoardExistGetting = null;
    private Getting<Board> mGetting = null;
    private Future<?> mBoardExistFuture = null;
    private Future<?> mFuture = null;

    private ExecutorService mExecutorService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_board_creating);

        mImgClosing = (ImageView) findViewById(R.id.img_closing);
        mImgClosing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEdtBoard = (EditText) findViewById(R.id.edt_board);
        mTimeSpanSelector = (Spinner) findViewById(R.id.spinner_timespan);
        mTimeSpanSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                Integer selectedTimeSpan = mTimeSpans.get(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mTxtPhoneNum = (EditText) findViewById(R.id.txt_phone_num);
        mTxtNickName = (TextView) findViewById(R.id.txt_nickname);
        // The nickname comes from the global device record, the same source createBoard sends, so
        // the label matches what is submitted.
        mTxtNickName.setText(GlobalVar.handDevice.getNickName());
        mRLPhoneDisplay = (LinearLayout) findViewById(R.id.rl_phone_display);
        mRLPhoneDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoardCreatingPage.this, PhoneInputingPage.class);
                // The chosen number comes back in onActivityResult under PHONE_PICK.
                startActivityForResult(intent, PHONE_PICK);
            }
        });
        mLLBoardCreating = (LinearLayout) findViewById(R.id.ll_board_creating);
        mLLBoardCreating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays disabled for the whole check-and-create sequence. It is enabled
                // again only by a failed validation, a handler callback or dismissal of the
                // override dialog, so repeated taps cannot start parallel requests.
                mLLBoardCreating.setEnabled(false);

                // 举牌内容有效性检测
                String rts = ContentCheck.contentValidityCheck(mEdtBoard.getText().toString(), 6, 100);
                // A non-empty return is the message to show, and an empty one means the text
                // passed the check with the bounds 6 and 100 given here.
                if (rts.length() > 0) {
                    showToast(rts);
                    mLLBoardCreating.setEnabled(true);
                }
                else {
                    // The loading dialog is created lazily, shared with createBoard, and cannot be
                    // dismissed by touching outside it.
                    if (mDlgLoading == null) {
                        mDlgLoading = new MyLoading(BoardCreatingPage.this, R.style.mydialog);
                        mDlgLoading.setCanceledOnTouchOutside(false);
                    }
                    mDlgLoading.show();

                    // Any earlier existence check is quit and its Future cancelled with interrupt
                    // before a new one is submitted.
                    if (mBoardExistGetting != null) {
                        mBoardExistGetting.quit();
                    }
                    if (mBoardExistFuture != null) {
                        mBoardExistFuture.cancel(true);
                    }

                    // The client is built once and reused; only the Getting wrapper is new on each
                    // tap.
                    if (mBoardExistClient == null) {
                        mBoardExistClient = new BoardExistClient();
                    }
                    mBoardExistGetting = new Getting<>(mBoardExistClient, mBoardExistHandler);
                    mBoardExistFuture = mExecutorService.submit(mBoardExistGetting);
                }
            }
        });
        mLLBoardTimeSpan = (LinearLayout) findViewById(R.id.ll_timespan);
        mLLBoardTimeSpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the surrounding row opens the spinner's dropdown as if the spinner
                // itself had been tapped.
                mTimeSpanSelector.performClick();
            }
        });
        mTxtBoardViewing = (TextView) findViewById(R.id.txt_boards_viewing);
        mTxtBoardViewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BoardCreatingPage.this, BoardsPage.class);
                startActivity(intent);
            }
        });

        mClient = new BoardCreatingClient();

        // A cached pool creates threads as needed, so the existence check and the creation request
        // each run off the UI thread.
        mExecutorService = Executors.newCachedThreadPool();
        mResolver = getContentResolver();

        // Must run after the spinner is looked up above, because it sets the spinner's adapter.
        loadTimeSpans();

        initLocation();
    }

    /**
     * Writes the GPS fix into GlobalVar.handDevice, where createBoard reads it. If there is still
     * no fix after the second check, the earlier coordinates stay unchanged.
     */
    private void initLocation() {
        GPSTracker gps = new GPSTracker(this);

        if (gps.canGetLocation()) {
            GlobalVar.handDevice.setLatitude(gps.getLatitude());
            GlobalVar.handDevice.setLongitude(gps.getLongitude());
        }
        else {
            // Called for its effect of checking the GPS setting through GPSUtil, after which the
            // tracker is asked once more.
            GPSUtil.isGpsOpened(this);
            if (gps.canGetLocation()) {
                GlobalVar.handDevice.setLatitude(gps.getLatitude());
                GlobalVar.handDevice.setLongitude(gps.getLongitude());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown while handling a result is caught and ignored, so a bad result does
        // not crash the page.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case PHONE_PICK:
                    // The number is taken from the PHONE_NUM_KEY extra only when the picker
                    // returned RESULT_OK with data; a cancel leaves the field as it was.
                    if (resultCode == RESULT_OK && data != null)
                        mTxtPhoneNum.setText(data.getStringExtra(PhoneInputingPage.PHONE_NUM_KEY));
                    break;
                case BOARD_SELF:
                    switch (resultCode) {
                        // RESULT_OK from the board page closes this page as well; RESULT_CANCELED
                        // keeps it open.
                        case RESULT_OK:
                            finish();
                            break;
                        case RESULT_CANCELED:
                            break;
                    }
                default:
                    break;
            }
        }
        catch (Exception e) {
        }
    }

    /* Dispose resouces when destroying */
    @Override
    protected void onDestroy() {
        // Pending work is stopped first by quitting each Getting and cancelling its Future with
        // interrupt. Then the pool is shut down so it accepts no new tasks, and last the clients
        // are quit and released.
        dismissToast();
        if (mGetting != null) {
            mGetting.quit();
        }
        if (mFuture != null) {
            mFuture.cancel(true);
        }
        if (mBoardExistGetting != null) {
            mBoardExistGetting.quit();
        }
        if (mBoardExistFuture != null) {
            mBoardExistFuture.cancel(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        if (mClient != null) {
            mClient.quit();
            mClient.release();
        }
        if (mBoardExistClient != null) {
            mBoardExistClient.quit();
            mBoardExistClient.release();
        }
        super.onDestroy();
    }

    /**
     * Fills the spinner with 10, 20, 30 and 40 in that order using item_timespan rows. The spinner
     * starts on the first entry, so 10 is sent unless the user picks another value.
     */
    private void loadTimeSpans() {
        mTimeSpans = new ArrayList<Integer>();
        mTimeSpans.add(MINUTE_10);
        mTimeSpans.add(MINUTE_20);
        mTimeSpans.add(MINUTE_30);
        mTimeSpans.add(MINUTE_40);
        mTimeSpansAdapter = new ArrayAdapter<Integer>(this, R.layout.item_timespan, R.id.txt_timespan, mTimeSpans);
        mTimeSpanSelector.setAdapter(mTimeSpansAdapter);
    }

    /**
     * 创建举牌
     */
    private void createBoard() {
        // Reuses the loading dialog from the click handler, or creates it if this method is
        // reached first.
        if (mDlgLoading == null) {
            mDlgLoading = new MyLoading(this, R.style.mydialog);
            mDlgLoading.setCanceledOnTouchOutside(false);
        }
        mDlgLoading.show();

        // A creation request that is still running is quit and cancelled before the client's
        // fields are overwritten for the new one.
        if (mGetting != null) {
            mGetting.quit();
        }
        if (mFuture != null) {
            mFuture.cancel(true);
        }

        // Every field is read at call time, so edits made while the override dialog was open are
        // included.
        mClient.setContent(mEdtBoard.getText().toString());
        mClient.setNickName(GlobalVar.handDevice.getNickName());
        mClient.setContact(mTxtPhoneNum.getText().toString());
        mClient.setLongitude(GlobalVar.handDevice.getLongitude());
        mClient.setLatitude(GlobalVar.handDevice.getLatitude());
        // The request is submitted only when the spinner holds an Integer selection, which the
        // cast then unboxes; for example, a selected 20 becomes setDuration(20).
        Object selectedItem = mTimeSpanSelector.getSelectedItem();
        if (selectedItem != null && selectedItem instanceof Integer) {
            mClient.setDuration((int) selectedItem);
            mGetting = new Getting<Board>(mClient, mBoardHandler);
            mFuture = mExecutorService.submit(mGetting);
        }
    }

    /**
     * One Toast is kept and its text replaced, so each message reuses the same toast instead of
     * creating another.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        }
        else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    private void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Receives the outcome of the creation request submitted in createBoard.
     */
    private AccessHandler<Board> mBoardHandler = new AccessHandler<Board>() {
        @Override
        public void onGot(Board board) {
            mGetting = null;
            mLLBoardCreating.setEnabled(true);

            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }

            // The created Board goes to BoardSelfPage under the "Board" extra, and this page then
            // finishes.
            Intent intent = new Intent(BoardCreatingPage.this, BoardSelfPage.class);
            intent.putExtra("Board", board);
            BoardCreatingPage.this.startActivityForResult(intent, BOARD_SELF);
            finish();
        }

        @Override
        public void onGettingFailed(Exception ex) {
            mGetting = null;
            mLLBoardCreating.setEnabled(true);

            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }

            // When the exception is present, its message is appended after the fixed failure text.
            String msg = "创建举牌失败";
            if (ex != null) {
                msg += ("，" + ex.getMessage());
            }
            showToast(msg);
            mLLBoardCreating.setEnabled(true);
        }
    };

    /**
     * Receives the result of the existence check started from the create row.
     */
    private AccessHandler<Boolean> mBoardExistHandler = new AccessHandler<Boolean>() {
        @Override
        public void onGot(Boolean exist) {
            mBoardExistGetting = null;

            // True means a board is already on display, so the user must confirm through the
            // dialog before createBoard runs; false goes straight to createBoard.
            if (exist) {
                // The dialog is built once; its confirm action calls createBoard, and any
                // dismissal re-enables the create row.
                if (mDlgOverrideBoard == null) {
                    mDlgOverrideBoard = new MyDialog(BoardCreatingPage.this, "您已有举牌在展示，先撤销？",
                            new MyDialog.MyDialogListener() {

                                @Override
                                public void onClick(View view) {
                                    createBoard();
                                }
                            });
                    mDlgOverrideBoard.setCanceledOnTouchOutside(false);
                    mDlgOverrideBoard.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLLBoardCreating.setEnabled(true);
                        }
                    });
                }
                mDlgOverrideBoard.show();
            }
            else {
                createBoard();
            }

            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }
        }

        @Override
        public void onGettingFailed(Exception ex) {
            // On failure no board is created, and the row is re-enabled so the user can try again.
            mBoardExistGetting = null;
            showToast("检测举牌是否存在失败");
            mLLBoardCreating.setEnabled(true);
            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }
        }
    };
}
