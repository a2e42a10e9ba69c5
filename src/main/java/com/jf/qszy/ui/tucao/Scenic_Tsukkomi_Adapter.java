/*
 * Binds each Tsukkomi to a reused row showing avatar, name, time, content, a row of thumbnails and
 * its comment lines. Because rows are recycled, each bind clears the avatar and rebuilds the
 * thumbnail and comment containers from scratch. The comment button reports its row to the handler
 * set through setHandler.
 */
package com.jf.qszy.ui.tucao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.NitpickPicts;
import com.jf.qszy.entity.Tsukkomi;
import com.jf.qszy.entity.TsukkomiComment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景区吐槽列表适配器：头像、昵称、时间、内容、图片和评论
 * Tapping "评论" sends message 5 to the handler with the topic id and the row position, which
 * opens the comment box of Scenic_Tsukkomi_Fragment.
 */
public class Scenic_Tsukkomi_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Tsukkomi> list;
	private LayoutInflater inflater;
	/**
	 * May stay null; the comment button then does nothing.
	 */
	private Handler handler;

	public Scenic_Tsukkomi_Adapter(Context context, ArrayList<Tsukkomi> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A recycled row arrives as convertView with its ViewHolder in the tag, which saves
			// the findViewById calls on every bind.
			convertView = inflater.inflate(R.layout.scenic_tsukkomi_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tsukkomi_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tsukkomi_name);
			holder.time = (TextView) convertView.findViewById(R.id.tsukkomi_time);
			holder.content = (TextView) convertView.findViewById(R.id.tsukkomi_content);
			holder.photos = (LinearLayout) convertView.findViewById(R.id.tsukkomi_content_photo_container);
			holder.replies = (LinearLayout) convertView.findViewById(R.id.tsukkomi_reply_mainlayout);
			holder.comment = (TextView) convertView.findViewById(R.id.tsukkomi_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Tsukkomi tsukkomi = list.get(position);
		holder.name.setText(tsukkomi.getName());
		holder.time.setText(tsukkomi.getShowTime());
		holder.content.setText(tsukkomi.getContent());
		// Cleared first so a recycled row does not keep the previous avatar when this item has no
		// photo URL.
		holder.icon.setImageDrawable(null);
		String photoUrl = tsukkomi.getPhotoUrl();
		if (photoUrl != null && photoUrl.length() > 0) {
			Picasso.with(context).load(photoUrl).into(holder.icon);
		}

		// 图片：缩略图一行排开
		holder.photos.removeAllViews();
		List<NitpickPicts> picts = tsukkomi.getNitpickPicts();
		if (picts != null) {
			// Thumbnails are 80 dp squares with a 5 dp right margin; at density 2 that gives 160
			// px squares and a 10 px gap.
			int size = (int) (80 * GlobalVar.density);
			for (NitpickPicts pict : picts) {
				String url = pict.getUrlThurmb();
				// Entries with a null or empty thumbnail URL get no view at all.
				if (url == null || url.length() == 0) {
					continue;
				}
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(0, 0, (int) (5 * GlobalVar.density), 0);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.photos.addView(iv, lp);
				Picasso.with(context).load(url).into(iv);
			}
		}
		// Hidden when no thumbnail was added, whether the list was null, empty, or held only blank
		// URLs.
		holder.photos.setVisibility(holder.photos.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		// 评论："昵称：内容"
		holder.replies.removeAllViews();
		List<TsukkomiComment> comments = tsukkomi.getComments();
		if (comments != null) {
			for (TsukkomiComment comment : comments) {
				TextView tv = new TextView(context);
				// Each comment becomes one line in the form name, full-width colon, text.
				tv.setText(comment.getName() + "：" + comment.getCommenting());
				tv.setTextColor(0xff666666);
				holder.replies.addView(tv);
			}
		}
		holder.replies.setVisibility(holder.replies.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		// A null comment list counts as 0, so the label reads "评论(0)".
		holder.comment.setText("评论(" + (comments == null ? 0 : comments.size()) + ")");
		// The listener is set again on every bind, so a recycled row reports its current position
		// and topic rather than the old ones.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler == null) {
					return;
				}
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("TopicId", tsukkomi.getTopicId());
				map.put("position", position);
				Message msg = handler.obtainMessage(5, map);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView content;
		LinearLayout photos;
		LinearLayout replies;
		TextView comment;
	}
}
