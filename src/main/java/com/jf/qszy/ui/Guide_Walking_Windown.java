/*
 * Shows one shared popup with a looping frame animation and a caption for the chosen means of
 * travel. showwindown dismisses any earlier popup, picks the frame set with getIms, starts the
 * handler's message-100 loop and places the popup. hidepop and stop end the loop. All state is
 * static, so only one popup and one animation exist at a time.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.map.GeographyHelper;

public class Guide_Walking_Windown {

	static PopupWindow popupWindow;
	
	static ImageView imageView;
	static TextView textView;
	static int[] ims;
	/**
	 * Frame counter for the animation loop; the frame shown is index modulo the number of frames.
	 */
	static int index = 0;
	/**显示一个定时变化的图片和一段文字,type为移动的方式，种类由1到9
	 * 如果...pos传进来的是屏幕的坐标，那么不用包裹在RelativeLayout裹
	 * @param context 上下文
	 * @param text 显示的文字
	 * @param view 要包裹的View，或者是parent 
	 * @param type 移动方式
	 * @param pos 传屏幕的坐标
	 */
	public static void showwindown(Context context, String text,View view,int type  ,int...pos) {
		// Stops the earlier popup and removes its pending frame message before a new loop starts,
		// so two loops never advance index at once.
		hidepop();
		View view2 = LayoutInflater.from(context).inflate(R.layout.guide_moniwalking_layout, null);
		// A type outside 1 to 9 leaves ims as it was: the previous set, or null before any call,
		// in which case no frame is drawn.
		getIms(type);
		popupWindow = new PopupWindow(view2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		imageView = (ImageView) view2.findViewById(R.id.images);
		textView = (TextView) view2.findViewById(R.id.info);

		index = 0;
		handler.sendEmptyMessage(100);
		
		changetext(text);
		
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		
		// The popup's measured height is used as the offset on both axes.
		int height = GeographyHelper.getHeight(view2);
		
		int x = 0,y = 0,gravity = 0;
		// Passing no coordinates gives an empty varargs array, not null, and takes this branch.
		// Here x - height/2 works out to 0 and y - height/2 to -height/2, so the popup sits at the
		// centre, moved up by half its height.
		if(pos == null || pos.length < 2) {
			gravity = Gravity.CENTER;
			x = height/2;
			y = 0;
			popupWindow.showAtLocation(view, gravity, x - height /2, y - height /2);
		}else {
			x = pos[0];
			y = pos[1];
			popupWindow.showAtLocation(view, gravity, x - height /2, y - height /2);
		}
		
	}
	
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// A null ims ends the loop, since no further message is posted.
				if(ims != null) {
					int i = index % ims.length;
					imageView.setImageResource(ims[i]);
					index ++;
					// Wrapping at 100000 keeps the counter from overflowing during a long display.
					// Because 100000 is not a multiple of every frame count, the sequence can jump
					// once at the wrap; with 3 frames, index 99999 shows frame 0 and the next
					// shows frame 0 again.
					if(index >= 100000) {
						index = 0;
					}
	                // Each frame posts the next one 150 ms later, so the loop runs until stop
	                // removes the pending message.
	                handler.sendEmptyMessageDelayed(100, 150);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Chooses the frame set by travel type, from 1 to 9. Type 9 has a single frame, so the loop
	 * keeps redrawing the same image.
	 */
	public static void getIms(int type) {
		switch (type) {
		case 1:
			ims = new int[]{R.drawable.guideicon_walk_1 ,R.drawable.guideicon_walk_2,R.drawable.guideicon_walk_3,
					R.drawable.guideicon_walk_4,R.drawable.guideicon_walk_5,
					R.drawable.guideicon_walk_6,R.drawable.guideicon_walk_7,R.drawable.guideicon_walk_8};
			break;
		case 2:
			ims = new int[]{R.drawable.guideicon_ship_1,R.drawable.guideicon_ship_2,R.drawable.guideicon_ship_3};
			break;
		case 3:
			ims = new int[]{R.drawable.guideicon_boating_1,R.drawable.guideicon_boating_2,R.drawable.guideicon_boating_3,
					R.drawable.guideicon_boating_4,R.drawable.guideicon_boating_5};
			break;
		case 4:
			ims = new int[]{R.drawable.guideicon_upgrape_1,R.drawable.guideicon_upgrape_2,
					R.drawable.guideicon_upgrape_3,R.drawable.guideicon_upgrape_4,
					R.drawable.guideicon_upgrape_5,R.drawable.guideicon_upgrape_6,
					R.drawable.guideicon_upgrape_7,R.drawable.guideicon_upgrape_8};
			break;
		case 5:	
			ims = new int[]{R.drawable.guideicon_cableway_1,R.drawable.guideicon_cableway_2,R.drawable.guideicon_cableway_3,
					R.drawable.guideicon_cableway_4,R.drawable.guideicon_cableway_5,R.drawable.guideicon_cableway_6,
					R.drawable.guideicon_cableway_7,R.drawable.guideicon_cableway_8,R.drawable.guideicon_cableway_9,
					R.drawable.guideicon_cableway_10,R.drawable.guideicon_cableway_11,R.drawable.guideicon_cableway_12};
			break;
		case 6:
			ims = new int[]{R.drawable.guideicon_ladder_1,R.drawable.guideicon_ladder_2,R.drawable.guideicon_ladder_3,
					R.drawable.guideicon_ladder_4,R.drawable.guideicon_ladder_5,R.drawable.guideicon_ladder_6,
					R.drawable.guideicon_ladder_7,R.drawable.guideicon_ladder_8,R.drawable.guideicon_ladder_9,
					R.drawable.guideicon_ladder_10,R.drawable.guideicon_ladder_11,R.drawable.guideicon_ladder_12,
					R.drawable.guideicon_ladder_13};
			break;
		case 7:
			ims = new int[]{R.drawable.guideicon_bus_1,R.drawable.guideicon_bus_2,R.drawable.guideicon_bus_3,
					R.drawable.guideicon_bus_4,R.drawable.guideicon_bus_5,R.drawable.guideicon_bus_6,
					R.drawable.guideicon_bus_7,R.drawable.guideicon_bus_8};
			break;
		case 8:
			ims = new int[]{R.drawable.guideicon_downgrape_1,R.drawable.guideicon_downgrape_2,
					R.drawable.guideicon_downgrape_3,R.drawable.guideicon_downgrape_4,R.drawable.guideicon_downgrape_5,
					R.drawable.guideicon_downgrape_6,R.drawable.guideicon_downgrape_7,R.drawable.guideicon_downgrape_8};
			break;
		case 9:
			ims = new int[]{R.drawable.guideicon_walk_2,};
			break;
		default:
			break;
		}
	}

	/**
	 * Removing message 100 cancels the pending next frame and ends the loop; index is reset for
	 * the next showwindown.
	 */
	public static void stop() {
		handler.removeMessages(100);
		index = 0;
	}

	/**
	 * The dismiss happens only while the popup is showing; the animation is always stopped.
	 */
	public static void hidepop() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		stop();
	}
	
	/**
	 * Relies on textView set by showwindown, so it works only after a popup has been shown at
	 * least once.
	 */
	public static void changetext(String text) {
		textView.setText(text);
	}
}
