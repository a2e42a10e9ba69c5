/*
 * Pager page that shows one spot image, either from a web address through Picasso or decoded from
 * a local file.
 */
package com.jf.qszy.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.squareup.picasso.Picasso;

public class Guide_Player_Showimage extends Fragment {
	
	private String imagepath;
	
	/**
	 * Stores the path in the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static Guide_Player_Showimage getInteance(String imagepath){
		Guide_Player_Showimage player_Showimage=new Guide_Player_Showimage();
		Bundle bundle=new Bundle();
		bundle.putString("imagestr", imagepath);
		player_Showimage.setArguments(bundle);
		return player_Showimage;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the path is empty, and no image is loaded.
		if(getArguments()==null){
			imagepath="";
		}
		else{
			imagepath=getArguments().getString("imagestr");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.guide_player_image, null);
		ImageView imageview=(ImageView)view.findViewById(R.id.spotimage);
		
		if (imagepath != null && !imagepath.isEmpty()) {
			if (imagepath.contains("http://")) {
				Picasso.with(inflater.getContext()).load(imagepath)
				.placeholder(R.drawable.guide_default)
				.error(R.drawable.guide_default)
				.into(imageview);
			}
			else {
				Drawable drawable = new BitmapDrawable(getResources(),
						BitmapFactory.decodeFile(imagepath));
				imageview.setImageDrawable(drawable);
			}
		}
		
		return view;
	}

}
