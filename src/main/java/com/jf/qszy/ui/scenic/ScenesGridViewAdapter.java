/*
 * Binds a ScenicImage to a two-column grid cell. The image is sized to half the usable screen
 * width at a 16:9 ratio, and the item's name is shown. An item without a video URL shows only its
 * picture, with no play icon, duration or click target. A video item shows an mm:ss duration and,
 * when tapped, opens VideoplayActivity with the URL stored in the layout's tag. In both cases a
 * placeholder drawable is set before Picasso loads the item's picture URL.
 */
package com.jf.qszy.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.ScenicImage;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;
import com.jf.qszy.viewplayer.VideoplayActivity;

import java.util.List;

public class ScenesGridViewAdapter extends CommonAdapter<ScenicImage> {

	private Context mContext = null;
	
	public ScenesGridViewAdapter(Context context, List<ScenicImage> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;
	}
	
	

	@Override
	public void convert(ViewHolder helper, ScenicImage item) {
		ImageView imageView = (ImageView) helper.getView(R.id.video_image); 
		
		// Screen width less 72dp of margins, halved: 1080 px at density 3 gives (1080 − 216) / 2 =
		// 432 px wide, then 432 × 9 / 16 = 243 px high.
		int width = (int)(GlobalVar.widthPixels - 72 * GlobalVar.density) / 2;
		int height = (width * 9) / 16;
		RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(layoutParams);
		
		helper.setText(R.id.video_name, item.getName());
		Boolean isemptyView = TextUtils.isEmpty(item.getUrlvideo());
		if(isemptyView){
			ImageView mImageViewPlay = (ImageView) helper.getView(R.id.video_image_play);
			mImageViewPlay.setVisibility(View.GONE);
			helper.setText(R.id.video_time, "");
			// A click listener left from an earlier video item in this reused cell then reads a
			// null tag and does nothing.
			helper.getView(R.id.video_image_layout).setTag(null);
			// Placeholder first, so a reused cell never shows the previous item's picture while
			// the new one loads.
			helper.setImageResource(R.id.video_image, R.drawable.test_video);
			if(item.getUrljpg()!=null){
				helper.setImageByPicasso(R.id.video_image, item.getUrljpg());
			}
		}else{
			// A reused cell may come from an empty item, whose play icon was hidden.
			helper.getView(R.id.video_image_play).setVisibility(View.VISIBLE);
			// Video length is in milliseconds: 125000 gives 2 min 5 s, shown "02:05"; hours are
			// dropped, so 3725000 also shows "02:05".
			int old = item.getVideolen();
			int min = old%(60*60*1000)/(60*1000);
			int second = old%(60*1000)/1000;
			String strMinute;
			String strSeconds;
			if(min<10){
				strMinute = "0"+min;
			}else{
				strMinute = "" +min;
			}
			if(second<10){
				strSeconds = "0"+second;
			}else{
				strSeconds = "" +second;
			}
			helper.setText(R.id.video_time, strMinute+":"+strSeconds);
			// The URL lives in the tag rather than in the listener, so a click reads whichever
			// item the cell is bound to now.
			helper.setTag(R.id.video_image_layout, item.getUrlvideo());
			helper.getView(R.id.video_image_layout).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final String url = (String) v.getTag();
					if(url!=null){
						mContext.startActivity(new Intent(mContext,VideoplayActivity.class).putExtra("fileurl", url));
					}
				}			
			});
		
			helper.setImageResource(R.id.video_image, R.drawable.test_video);
			if(item.getUrljpg()!=null){
				helper.setImageByPicasso(R.id.video_image, item.getUrljpg());
			}
		}
	}
}
