/*
 * Shows a list of images in a dialog, one swipeable page per image, with a row of small dots below
 * marking which page is showing. The constructor keeps the list and start index both in fields and
 * in the argument bundle. onCreate refills the fields from the bundle when they are empty.
 * onCreateView then builds one page fragment and one dot per image, opens the pager at the start
 * index, and a page-change listener moves the selected dot as the user swipes.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.util.MyViewPager2;

import java.util.ArrayList;

public class Myadt_ShowImage_FmDialog extends DialogFragment
{
	
    /**
     * Read by onCreateView to size both the pages and the dots. After the system recreates the
     * fragment it is null until onCreate reads it from the arguments.
     */
    private ArrayList<MyImages> myImagelist;
    /**
     * Page shown first. If it is outside 0 to size minus 1, no dot starts out selected.
     */
    private int icurrent = 0;

    /** The system recreates the fragment through this one, with the arguments saved. */
    public Myadt_ShowImage_FmDialog()
    {
    }

    /**
     * Context is not stored. The list and start index are kept as arguments too, so they are
     * restored if the system recreates the fragment.
     */
    public Myadt_ShowImage_FmDialog(Context context,ArrayList<MyImages> myImagelist,int icurrent)
    {
    	this.myImagelist = myImagelist;
    	this.icurrent = icurrent;
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("images", myImagelist);
    	bundle.putInt("current", icurrent);
    	setArguments(bundle);
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null list means the no-argument constructor ran, as on recreation. In that case the
		// saved arguments are the only source of the data.
		if (myImagelist == null) {
			myImagelist = (ArrayList<MyImages>) getArguments().getSerializable("images");
			icurrent = getArguments().getInt("current");
		}
		// Runs here because the style must be set before the dialog is built.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.myimagedialog);
	}


	private MyViewPager2 pager;
	private LinearLayout layout;
	private ImageView[] imageViews;
	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.myadtshowimagedialoglayout, null);
		pager = (MyViewPager2) v.findViewById(R.id.viewpager);
        layout = (LinearLayout) v.findViewById(R.id.pointslayout);
        // One dot per image, so a pager position is also a valid index into this array.
        imageViews = new ImageView[myImagelist.size()];
        
        ArrayList<Fragment> fms = new ArrayList<Fragment>();
        for(int i=0;i<myImagelist.size();i++)
        {
            Myadt_ShowImage_Fm fm = Myadt_ShowImage_Fm.getIntense(myImagelist.get(i));
            fms.add(fm);
        	//创建一个ImageView, 并设置宽高. 将该对象放入到数组中  
            ImageView imageView = new ImageView(getActivity());
            // Dot size and side margins are 5 multiplied by GlobalVar.density, then truncated to
            // int. For example, 2.0 gives a 10 px square with 10 px on each side, and 1.5 gives 7
            // px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(5*GlobalVar.density), (int)(5*GlobalVar.density));
            lp.setMargins((int)(5*GlobalVar.density), 0, (int)(5*GlobalVar.density), 0);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;
            //初始时 将当前图片对应的指示点设为选中
            if (i == icurrent) 
            {
                imageViews[icurrent]
                .setBackgroundResource(R.drawable.guide_player_imagepoint_selected);
            }else 
            {
                imageViews[i]
                .setBackgroundResource(R.drawable.guide_player_imagepoint_noselected);
            }
            //将imageView对象添加到  布局中
            layout.addView(imageViews[i]);  
        }
        
        
        //给ViewPager设置适配器  
        //viewpager的数据源是fms  
        MyFragementPagerAdapter adapter = new MyFragementPagerAdapter(getChildFragmentManager(), fms);  
        //给ViewPager设置Adapter, 数据显示的时候, 就是通过Adapter来控制的  
        pager.setAdapter(adapter);  
        // Called after setAdapter, since the pager has no pages before it. The listener is
        // attached afterwards, so it does not fire for this first jump; the loop above already
        // selected the starting dot.
        pager.setCurrentItem(icurrent);
        //给ViewPager设置监听器  
        //页面改变的监听器  
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {  
            //一个页面被选中的时候触发  
            @Override
            public void onPageSelected(int position) 
            {  
                //遍历所有的imageViews, 当下标为position时, 将该ImageView控件设置为颜色为选中颜色  
                //循环遍历所有的imageView控件  
                for(int i =0; i<imageViews.length; i++) {  
                    // Clears every dot first, so exactly one dot is selected after each page
                    // change.
                    imageViews[i].setBackgroundResource(R.drawable.guide_player_imagepoint_noselected);  
                }  
                //将position对应的imageView使用选中颜色  
                imageViews[position].setBackgroundResource(R.drawable.guide_player_imagepoint_selected);
            }  
            //页面滑动的监听器  
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) 
            {  
                //arg0 : 当前被选中的页面的下标  
                //arg1 : 当前页面被选中页面的距离(0-1)  
                //arg2 : 当前页面的距离(0 - 当前页面的宽度)  
            }  
            //当页面滑动状态发生变化的时候触发  
            @Override
            public void onPageScrollStateChanged(int arg0) 
            {  
                // arg0有三种状态:  
                //0 - 静止状态
                //1 - 拖动中  
                //2 - 自动滑向最终位置  
            }  
        });
		return v;
	}
	
	/**
	 * Serves the prebuilt fragments from the list in order. It is given the child fragment
	 * manager, so the pages belong to this dialog rather than to the activity.
	 */
	private class MyFragementPagerAdapter extends FragmentPagerAdapter 
	{  
	    private ArrayList<Fragment> list;  
	    public MyFragementPagerAdapter(FragmentManager fm) 
	    {  
	        super(fm);  
	    }  
	    
	    public MyFragementPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {  
	        super(fm);  
	        this.list = list;  
	    }  
	    
		@Override
		public Fragment getItem(int position) 
		{
			return list.get(position);  
		}
		@Override  
	    public int getCount() {  
	        return list.size();  
	    }  
		
	    @Override  
	    public int getItemPosition(Object object) 
	    {
	        // Keeps the default, which reports every page as unchanged. Existing pages are
	        // therefore not rebuilt when the data set changes.
	        return super.getItemPosition(object);  
	    }
	    
	}
 
}
