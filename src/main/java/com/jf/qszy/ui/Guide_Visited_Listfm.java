/*
 * Shows visited spots as an outer list of area groups, each row holding an inner MyListView of
 * that group's spots with play and stop buttons. setvisitlist supplies the groups and the scenic
 * data directory. Both adapters read the same arrayList, and each VisitedSpots playing flag
 * decides which button its row shows. A play click builds a one-item playList from the spot's
 * audio file and passes it to play(), which either binds PlayService or, once serviceRef is set,
 * restarts playback from that list; the connection callback repeats the same start logic.
 */
package com.jf.qszy.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Utilities.Utilities;
import com.jf.qszy.communal.VisitedSpots;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.util.MyListView;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.jf.qszy.voiceplayer.service.PlayService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Guide_Visited_Listfm extends Fragment {
	/**
	 * Static, so every instance of this fragment shares one queue, and it outlives a single
	 * fragment; play() and onServiceConnected hand it to the service.
	 */
	private static ArrayList<PlayListItemInfo> playList = new ArrayList<PlayListItemInfo>();
	/**
	 * Each inner list is one area group; the outer adapter shows one row per group and the inner
	 * adapters share the same VisitedSpots objects.
	 */
	private ArrayList<ArrayList<VisitedSpots>> arrayList = new ArrayList<ArrayList<VisitedSpots>>();
	private MyVisitedSpotsAdapter myVisitedSpotsAdapter;
	private ListView listView;
	private String scenicedatapath;
	private PlayService serviceRef;
	/**
	 * Set once a bind has been requested, so onDestroy unbinds only a connection this fragment
	 * opened.
	 */
	private boolean isBinder = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.guide_visited_listfm, null);
		listView = (ListView) view.findViewById(R.id.listview);
		myVisitedSpotsAdapter = new MyVisitedSpotsAdapter();
		listView.setAdapter(myVisitedSpotsAdapter);
		
		return view;
	}
	
	/**
	 * With no service yet, the bind is only requested and playback starts later in
	 * onServiceConnected. With a service, an empty playList just stops playback, and a non-empty
	 * one stops playback, reloads the list and plays from index 0.
	 */
	private void play() {
		if(serviceRef == null) {
			Intent intent = new Intent(getActivity(), PlayService.class);
			// Flags 0 do not create the service, so the connection callback fires only once
			// PlayService exists.
			getActivity().bindService(intent, mp3Connection, 0);
			isBinder = true;
		} else {
			if(playList.size() == 0) {
				if(serviceRef.isPlaying())
					serviceRef.stop();
			} else {
				if(serviceRef.isPlaying()) {
					serviceRef.stop();
				}
				serviceRef.initPlayListItems(playList);
				serviceRef.play(0);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("Guide_Visited_Listfm");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("Guide_Visited_Listfm");
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy. If this runs before onCreateView, the
	 * adapter made here is replaced there, but both read arrayList, so the data still shows.
	 */
	public void setvisitlist(ArrayList<ArrayList<VisitedSpots>> List,String scenicedatapath) {
		arrayList = List;
		if(myVisitedSpotsAdapter == null) {
			myVisitedSpotsAdapter = new MyVisitedSpotsAdapter();
		}
		myVisitedSpotsAdapter.notifyDataSetChanged();
		this.scenicedatapath = scenicedatapath;
	}
	
	class MyVisitedSpotsAdapter extends BaseAdapter{

		/**
		 * Rows are not selectable; interaction happens only through the play and stop buttons in
		 * the inner rows.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mp3guide_visitedspots_item, null);
				viewHolder.aaa = convertView.findViewById(R.id.aaa);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.belongto);
				viewHolder.mylistView = (MyListView) convertView.findViewById(R.id.mylistview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The aaa view is visible only on the first group row and hidden on all the others,
			// keeping its space.
			if(position == 0) {
				viewHolder.aaa.setVisibility(View.VISIBLE);
			} else {
				viewHolder.aaa.setVisibility(View.INVISIBLE);
			}
			
			// A group with no spots skips the label and inner list setup, since get(0) would fail
			// on it.
			if(arrayList.get(position).size() > 0) {
				// belongTo is the area's id: the label is the area's name.
				String area = arrayList.get(position).get(0).getBolongto();
				Cursor cursor = DBOpenHelper.getReadDatabase().rawQuery("select name from scenespots where spotId=?", new String[] { area });
				// Falls back to the raw belongto value when no scenespots row matches; the cursor
				// is closed before the adapter is built.
				viewHolder.textView.setText(cursor.moveToFirst() ? cursor.getString(0) : area);
				cursor.close();
				// A fresh inner adapter is created on every bind, so a refresh of the outer
				// adapter also redraws every inner row.
				MyListViewAdapter adapter = new MyListViewAdapter(arrayList.get(position));
				viewHolder.mylistView.setAdapter(adapter);
			}
			return convertView;
		}
		
		class ViewHolder {
			View aaa;
			TextView textView;
			MyListView mylistView;
		}
	}
	
	
	class MyListViewAdapter extends BaseAdapter {
		/**
		 * Holds the same VisitedSpots objects as arrayList, so playing flags set through arrayList
		 * show up here.
		 */
		ArrayList<VisitedSpots> list ;
		
		public MyListViewAdapter(ArrayList<VisitedSpots> list) {
			this.list = list;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder2;
			if(convertView == null) {
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mp3guide_visitedspots_item_item, null);
				holder2.name = (TextView) convertView.findViewById(R.id.name);
				holder2.time = (TextView) convertView.findViewById(R.id.time);
				holder2.stop = convertView.findViewById(R.id.stopbtn);
				holder2.play = convertView.findViewById(R.id.playbtn);
				
				convertView.setTag(holder2);
			}else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			holder2.name.setText(list.get(position).getName());
			holder2.time.setText(list.get(position).getTime());
			
			// Exactly one of the two buttons is visible: stop while the spot is marked playing,
			// play otherwise.
			if(list.get(position).isPlaying()) {
				holder2.play.setVisibility(View.INVISIBLE);
				holder2.stop.setVisibility(View.VISIBLE);
			}else {
				holder2.stop.setVisibility(View.INVISIBLE);
				holder2.play.setVisibility(View.VISIBLE);
			}
			
			holder2.play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the playing flag on every spot in every group and sets it again on
					// each one whose spotid matches the tapped spot, so the same spot listed in
					// two groups is marked in both.
					for(int i = 0 ; i < arrayList.size() ; i++) {
						for(int j = 0; j < arrayList.get(i).size() ; j++) {
							arrayList.get(i).get(j).setPlaying(false);
							
							if(arrayList.get(i).get(j).getSpotid().equals(list.get(position).getSpotid())) {
								arrayList.get(i).get(j).setPlaying(true);
								int iPos;
								// Finds the last '.' in the path name; a name with no extension,
								// or one starting with '.', gives a position of 0 or less and is
								// not played.
								iPos = arrayList.get(i).get(j).getPathname().lastIndexOf(46);
								if (iPos > 0) {
									// the audio file is named as guidingFiles.fileName, as the guide screen plays it
									String realFile  = arrayList.get(i).get(j).getPathname();
									String mediafilepath = scenicedatapath + "audios/" + realFile;
									// Returning here leaves the whole click, so the refresh at the
									// end is skipped while the flags set so far stay as they are.
									if(!Utilities.isFileExist(mediafilepath)) {
										return;
									}
									playList.clear();
									// The list is replaced by one item with id 1, so play() always
									// starts this single file at index 0.
									playList.add(new PlayListItemInfo(1, mediafilepath));
									play();
								}
							}
						}
					}
					// Rebuilds every row, which swaps the play and stop buttons to match the new
					// flags.
					myVisitedSpotsAdapter.notifyDataSetChanged();
				}
			});
			
			holder2.stop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the playing flag on every spot in every group.
					for(int i = 0 ; i < arrayList.size() ; i++) {
						for(int j = 0; j < arrayList.get(i).size() ; j++) {
							arrayList.get(i).get(j).setPlaying(false);
							// playList is cleared and play() called once per spot; with an empty
							// list, play() only stops playback or binds, so the later calls do nothing.
							playList.clear();
							play();
						}
					}
					// The refresh shows the play button again in every row.
					myVisitedSpotsAdapter.notifyDataSetChanged();
				}
				
			});
			
			return convertView;
		}
		class ViewHolder2 {
			TextView name;
			TextView time;
			View play;
			View stop;
		}
	}
	
	@Override
	public void onDestroy() {
		// Unbinds only when this fragment has requested a bind.
		if(isBinder) {
			getActivity().unbindService(mp3Connection);
		}
		super.onDestroy();
	}
	
	/**
	 * Replaces the shared playList with the bundle's "playlist" entry when one is present,
	 * otherwise keeps the current list. It then stops playback when the list is empty, or starts
	 * it through play() otherwise. Any exception, such as a failed cast, is printed and ignored.
	 */
	private void initbundle(Bundle bundle) {
		if(bundle != null) {
			try {
				if(bundle.containsKey("playlist"))
					playList = (ArrayList<PlayListItemInfo>) bundle.getSerializable("playlist");
				if(playList.size() == 0) {
					if(serviceRef != null && serviceRef.isPlaying())
						serviceRef.stop();
				} else {
					play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private ServiceConnection mp3Connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes the next play() call request a new bind.
			serviceRef = null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			serviceRef = ((PlayService.PlayServiceBinder) binder).getService();

			try {
				// Same branches as play(), so a list queued before the bind finished starts here
				// as soon as the service connects.
				if(playList.size() == 0) {
					if(serviceRef.isPlaying())
						serviceRef.stop();
				} else {
					if(serviceRef.isPlaying()) {
						serviceRef.stop();
					}
					serviceRef.initPlayListItems(playList);
					serviceRef.play(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
}
