/*
 * Shows a history screen with two swipeable tabs, one for boards the user started and one for
 * other users' boards. Each tab is a page served by a BoardsPagerAdapter.
 */
package com.jf.qszy.ui.board;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.jf.qszy.ui.TitleTabLoadingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字板历史记录页面
 */
public class BoardsHistoryPage extends FragmentActivity {
	
	private ImageView mImgBack = null;
	// 选项卡类型列表加载视图翻页视图组件
	private TitleTabLoadingViewPager mTTLVPBoards = null;
	// Fragment管理器
	private FragmentManager mFm = null;
	// 资源项
	private Resources mRes = null;
	// 列表类型列表
	private List<BoardListType> mBoardListTypes = null;
	// 选项卡适配器
	private BoardsPagerAdapter mAdapter = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_boards_history);
		
		mImgBack = (ImageView) findViewById(R.id.img_back);
		// Tapping the back image finishes the activity.
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTTLVPBoards = (TitleTabLoadingViewPager) findViewById(R.id.ttlvp_board_records);
		
		// 创建Fragment管理器，初始化列表
		mRes = getResources();
		
		// The tab strip height and colour come from resources. getDimension yields a float, which
		// is truncated to whole pixels here.
		int titleStripHeight = (int) mRes.getDimension(R.dimen.height_tab_items);
		int titleStripBackground = mRes.getColor(R.color.bg_tab_items);
		
		mTTLVPBoards.setTitleTabHeight(titleStripHeight);
		mTTLVPBoards.setTitleTabBackground(titleStripBackground);

		mTTLVPBoards.setOffscreenPageLimit(1);

		mFm = getSupportFragmentManager();
		mAdapter = new BoardsPagerAdapter(mFm);
		mBoardListTypes = new ArrayList<BoardListType>();
		// The order of the list sets the tab order: the mine list is tab 0 and the others list is
		// tab 1.
		BoardListType mineType = new BoardListType();
		mineType.setName("我发起的");
		mineType.setValue(BoardListType.Value.MINE);
		mBoardListTypes.add(mineType);

		BoardListType othersType = new BoardListType();
		othersType.setName("他人举牌");
		othersType.setValue(BoardListType.Value.OTHERS);
		mBoardListTypes.add(othersType);

		// initial must run before setAdapter, because getCount reads the type list that initial
		// stores.
		mAdapter.initial(mBoardListTypes);
		mTTLVPBoards.setAdapter(mAdapter);
		mTTLVPBoards.showLoaded();
	}
}
