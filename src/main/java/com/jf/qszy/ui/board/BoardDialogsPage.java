/*
 * Hosts a board dialog list and shows the nickname from the first board response above it. On
 * first creation the Intent extras become the setup Bundle; on restore the saved state is used
 * instead. Either way the BoardResponse under FIRST_BOARD_RESPONSE_KEY sets the nickname label. On
 * first creation a new BoardDialogFrament gets the same Bundle as its arguments and is placed into
 * rl_board_dialog. onSaveInstanceState copies that response back under the same key, so a restored
 * onCreate finds it again.
 */
package com.jf.qszy.ui.board;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.entity.BoardResponse;

import java.io.Serializable;

public class BoardDialogsPage extends FragmentActivity {
	
	public static final String FIRST_BOARD_RESPONSE_KEY = "FirstBoardResponse";
	public static final String RESPONSES_KEY = "Responses";
	
	private ImageView mImgBack = null;
	private TextView mTxtNickName = null;		    // 用户呢称
	private Toast mToast = null;				    // 封装Toast　
	private BoardDialogFrament mBoardDialogFragment = null;	// 举牌对话列表
	private FragmentManager mFm = null;			// Fragment管理器
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.page_board_dialogs);
        
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});        
        
        mTxtNickName = (TextView) findViewById(R.id.txt_nickname);

        mFm = this.getSupportFragmentManager();
        
        Bundle args = null;
        // The source of the setup values depends on whether the Activity is new or restored, so
        // both cases end with the first board response under FIRST_BOARD_RESPONSE_KEY.
        if (savedInstanceState == null) {
        	// 第一次初始化（新建）
        	Intent intent = this.getIntent();
            args = intent.getExtras();			// 初始化参数＝随Intent传递的参数
        } else {
        	// 状态恢复	
        	args = savedInstanceState;			// 初始化参数＝随Activity自己保存的参数（Activity销毁时保存了首条举牌回复）
        }
        
        Serializable boardResponseSer = args.getSerializable(FIRST_BOARD_RESPONSE_KEY);
        // The label is set only when the stored value really is a BoardResponse; otherwise it
        // keeps the text from the layout.
        if (boardResponseSer != null && boardResponseSer instanceof BoardResponse) {
        	BoardResponse boardResponse = (BoardResponse) boardResponseSer;
        	mTxtNickName.setText(boardResponse.getNickName());
        }
        
        // After a restore the FragmentManager re-creates the fragment itself, so a new one is
        // added only on first creation; adding it again would stack a second fragment in the same
        // container.
        if (savedInstanceState == null) {
        	// 第一次创建Activity视图
        	mBoardDialogFragment = new BoardDialogFrament();
        	mBoardDialogFragment.setArguments(args);
        	
        	FragmentTransaction trans = mFm.beginTransaction();
        	trans.replace(R.id.rl_board_dialog, mBoardDialogFragment);
        	trans.commit();
        	      	
        } else {	
        	// 恢复Fragment对象
        	mBoardDialogFragment = (BoardDialogFrament) mFm.findFragmentById(R.id.rl_board_dialog);
        	
        	// A restored fragment keeps the arguments it already has; the saved Bundle is given to
        	// it only when it has none.
        	if (mBoardDialogFragment != null && mBoardDialogFragment.getArguments() == null) {
        		mBoardDialogFragment.setArguments(args);
        	}
        }
        
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The value is read from the launching Intent rather than from the setup Bundle, and
		// stored under the key onCreate reads on restore.
		outState.putSerializable(FIRST_BOARD_RESPONSE_KEY, getIntent().getSerializableExtra(FIRST_BOARD_RESPONSE_KEY));
	}
	
    /**
     * 显示消息
     * @param msg
     */
	private void showToast(String msg) {
		// One Toast is created and then reused, so a new message replaces the text of the one
		// already showing instead of queueing another.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}	
		mToast.show();
	}
	
	/**
	 * 消除显示的Toast
	 */
	private void dissmissToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
}
