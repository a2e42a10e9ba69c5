/*
 * Shows a paged feed of surprises for one list type, fetched in the background by SurprisesClient
 * on a cached thread pool and handed to mSurprisesHandler, which builds the list from the first
 * result and merges each later page into it by surprise id. Each row is a map of string keys that
 * a CachedImageListAdapter binds to item views, including up to nine grid thumbnails, one large
 * single image and a circle-clipped owner avatar. Row taps open the detail activity or an image
 * viewer, and praise and delete each run as at most one background request at a time, whose
 * handler then edits the shared row map and refreshes the adapter. initial must be called before
 * the view is created, because every load reads the list type it stores. holding and unHolding
 * defer showing a result, and the page counter, id bounds and row maps are saved and restored
 * through the instance-state Bundle.
 */
package com.jf.qszy.ui.surprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.image.ImageCircleClipper;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.ExecutedHandler;
import com.jf.qszy.task.Executing;
import com.jf.qszy.task.Getting;
import com.jf.qszy.task.OnReLoadListener;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.ui.usercenter.Myadt_Login_Activity;
import com.jf.qszy.ui.usercenter.Myadt_ShowImage_FmDialog;
import com.jf.qszy.ui.usercenter.Myadt_Surprise_Detailed;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;
import com.jf.qszy.util.PagedList;

import java.io.File;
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

public class SurpriseListFragment extends Fragment {
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onViewCreated; renaming one
	 * means state saved under the old key is no longer restored.
	 */
	private final String PAGE_NUMBER_KEY = "PageNumber";
	private final String FIRST_POS_KEY = "FirstPos";
	private final String SURPRISE_MAPS_KEY = "SurpriseMaps";
	private final String MIN_SURPRISE_ID_KEY = "MinSurpriseId";
	private final String MAX_SURPRISE_ID_KEY = "MaxSurpriseId";
	/**
	 * Message passed to showNothingLoaded when the first page or the restored list has no rows.
	 */
	private final String NO_SURPRISES = "暂时没有相关惊喜";
	/**
	 * Sent as the page size on every request built in loadSurprises.
	 */
	private final int PAGE_SIZE = 5; 
	/**
	 * Number of grid image slots per row; every row map gets keys UrlCachedImage0 to
	 * UrlCachedImage8, which pair with the nine grid view ids bound in showSurprises.
	 */
	private final int IMAGE_COUNT = 9;
	private Context mContext = null;
	private ExecutorService mExecutorService = null;
	private ImagesCache mImagesCache = null;
	private SurprisesClient mClient = null;
	/**
	 * Non-null while a list request is outstanding; both handler callbacks reset it to null, and
	 * onScrollToEnd and continueLoad check it so a second request is not started.
	 */
	private Getting<PagedList<Surprise>> mGetting = null;
	private Future<?> mFuture = null;
	private SurprisePraisingClient mPrasingClient = null;
	/**
	 * Set while a praise request runs and reset by PraisedHandler on success or failure; the
	 * praise tap only starts a new request once it is null again.
	 */
	private Executing mPrasing = null;
	private Future<?> mPrasingFuture = null;
	private SurpriseDeletingClient mDeletingClient = null;
	/**
	 * Set while a delete request runs and reset by DeletedHandler in both outcomes; the delete
	 * dialog's listener only starts a new request once it is null.
	 */
	private Executing mDeleting = null;
	private Future<?> mDeletingFuture = null;
	private View mV = null;
	private LoadingListView mLLVSurprises = null;
	private MyDialog mDlgDeleting = null;
	private SurpriseListType mSurpiseListType = null;
	/**
	 * Starts at 1 and is incremented for each page received; it becomes -1 once the server reports
	 * the last page, which stops scroll-to-end loading and shows the ended footer. The counter
	 * itself is not sent with requests; paging uses the show type and show id.
	 */
	protected int mPageNumber = 1;
	private int mFirstPos = 0;
	/**
	 * Shared with the adapter built in showSurprises and with DeletedHandler, so changes to this
	 * list only appear after notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> mSurpriseMaps = null;
	private CachedImageListAdapter mSurprisesAdapter = null;
	private String mCachedImagesDirPath = null;
	/**
	 * Row picked by the last arrow tap; the single reused delete dialog reads these fields at
	 * click time, so it always acts on the most recently picked row.
	 */
	private Surprise mCurSurprise = null;
	private Map<String, Object> mCurSurpriseMap = null;
	
	/**
	 * True while showing a new result is deferred; showSurprises and showContinueSurprises do
	 * nothing while it is set, leaving the rows in mSurpriseMaps for unHolding to show.
	 */
	private boolean mHolding = false;
	/**
	 * Lowest and highest surprise ids in the list, 0 before any row; the lower one is the show id
	 * for UP requests in continueLoad, the higher one for DOWN requests.
	 */
	private int mMinSurpriseId = 0;
    private int mMaxSurpriseId = 0;
    private Toast mToast = null;
    private FragmentManager mFm = null;
    private MyLoading mDlgLoading = null;
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is taken from the inflated view, so it is available to every listener and
		// client created below.
		mV = inflater.inflate(R.layout.fragment_surprise_list, null);
		mContext = mV.getContext();
		
		mLLVSurprises = (LoadingListView)mV.findViewById(R.id.llv_surprises);
		mLLVSurprises.setOnReLoadListener(new OnReLoadListener() {

			@Override
			public void onReLoad() {
				loadSurprises();
			}
		});
		
		mLLVSurprises.setOnScrollOverListener(new LoadingListView.OnScrollOverListener() {
			@Override
			public void onScrollToBegin() {
				
			}
			
			@Override
			public void onScrollToEnd() {
				// Loads the next page only when display is not held, no request is outstanding and
				// the last page has not been reached (mPageNumber is -1 after it).
				if (!mHolding && mGetting == null && mPageNumber >= 0)
	        	{	
	        		continueLoad();
	        	}
			}
		});
		
		mLLVSurprises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Indexes mSurpriseMaps by the row id l, not by the position i.
				Map<String, Object> surpriseMap = mSurpriseMaps.get((int)l);
	        	if (surpriseMap != null)
	        	{
	        		Object surpriseObj = surpriseMap.get("Surprise");
	        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
	        		{
	        			Intent intent = new Intent(mContext,Myadt_Surprise_Detailed.class);
	        			Bundle bundle = new Bundle();
	                	bundle.putSerializable("mysurprise", (Surprise)surpriseObj);
	                	bundle.putInt("type", 1);//type1=点击惊喜
	                	intent.putExtras(bundle);
	        			// Request code 3 is used by both detail launches; onActivityResult does
	        			// not check it and removes the returned surprise from the list.
	        			startActivityForResult(intent,3);
	        		}
	        	}
			}
		});
		
		mLLVSurprises.setOnInnerItemClickListener(new DataToViewsListAdapter.OnInnerItemClickListener() {
			@Override
			public void onInnerItemClick(View v, Object data, Map<String, ?> dataMap) {				
				int vId = v.getId();
				switch (vId)
				{
				// Each image view id opens the viewer on the surprise's full image list starting
				// at the tapped index; the single image and the first grid cell both start at
				// index 0.
				case R.id.singleimage:
				case R.id.llv_image0:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 0);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.llv_image1:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 1);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.llv_image2:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 2);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.llv_image3:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 3);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.llv_image4:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 4);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.llv_image5:
					if (dataMap != null)
		        	{
		        		@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
		        		Object surpriseObj = surpriseMap.get("Surprise");
		        		if (surpriseObj != null && (surpriseObj instanceof Surprise))
		        		{
		        			Surprise surprise = (Surprise)surpriseObj;
		        			if (surprise != null)
		        			{
		        				Myadt_ShowImage_FmDialog dlgImage = new Myadt_ShowImage_FmDialog(mContext,surprise.getSurpriseImages(), 5);
		    					dlgImage.show(mFm, "");
		        			}
		        		}
		        	}
					break;
				case R.id.cbx_praise:
					// Any exception while starting a praise is caught and dropped, leaving the row
					// unchanged.
					try	{
						// At most one praise runs at a time: a new one starts only when the
						// previous future is done or cancelled and its handler has reset mPrasing.
						if ((mPrasingFuture == null || mPrasingFuture.isDone() || mPrasingFuture.isCancelled()) && mPrasing == null)
				        {
				        	String userId = GlobalVar.handDevice.getUserId();
				    		String token = GlobalVar.handDevice.getAccess_Token();
				    		// Both user id and token must be non-empty; otherwise the login
				    		// activity opens and nothing is sent.
				    		if (userId != null && userId.length() > 0 && token != null && token.length() > 0)
				    		{
				    			if (dataMap != null)
				    			{
				    				@SuppressWarnings("unchecked")
									Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
				    				Object surpriseObj = surpriseMap.get("Surprise");
				    				if (surpriseObj != null && (surpriseObj instanceof Surprise))
				    				{
				    					Surprise surprise = (Surprise)surpriseObj;
				    					// A row the user already praised only shows a toast, so no
				    					// second praise request is sent from here.
				    					if (!surprise.isMyPraise())
				    					{
				    						// The praising client is created once and reused, with
				    						// only the surprise id changed per request.
				    						if (mPrasingClient == null)
				    	    	        	{
				    	    	        		mPrasingClient = new SurprisePraisingClient();
				    	    	        	}
				    	    	        	
				    	    	        	mPrasingClient.setSurpriseId(surprise.getId());
				    	    	        	// The handler is given the tapped row map itself, so
				    	    	        	// its changes to the count and flag alter the very row
				    	    	        	// the adapter displays.
				    	    	        	mPrasing = new Executing(mPrasingClient, new PraisedHandler(surpriseMap));
				    	    	        	mPrasingFuture = mExecutorService.submit(mPrasing);
				    					}
				    					else
				    					{
				    						showToast("您已经点过赞了");
				    					}
				    				}
				    			}
				    		}
				    		else
				    		{
				    			startActivity(new Intent(mContext , Myadt_Login_Activity.class));
				    		}
				        }
					} catch (Exception ex){
					}
					break;
				case R.id.comment:
					// The intent is launched only when the row holds a Surprise; otherwise it is
					// dropped unused.
					Intent intent = new Intent(mContext,Myadt_Surprise_Detailed.class);
					Bundle bundle = new Bundle();
					if (dataMap != null)
	    			{
	    				@SuppressWarnings("unchecked")
						Map<String, Object> surpriseMap = (Map<String, Object>)dataMap;
	    				Object surpriseObj = surpriseMap.get("Surprise");
	    				if (surpriseObj != null && (surpriseObj instanceof Surprise))
	    				{
							bundle.putSerializable("mysurprise", (Surprise)surpriseObj);
							bundle.putInt("type", 2);//type2=点击测评
							intent.putExtras(bundle);
				        	startActivityForResult(intent, 3);
	    				}
	    			}	
					break;
				case R.id.jiantou:
					if (dataMap != null)
					{
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>)dataMap;
						if (map != null)
						{
							// The tapped row is stored in fields instead of being captured by the
							// listener, because the dialog below is built once and reused for
							// later taps.
							mCurSurpriseMap = map;
							Object surpriseObj = mCurSurpriseMap.get("Surprise");
							if (surpriseObj != null && (surpriseObj instanceof Surprise))
							{
								mCurSurprise = (Surprise)surpriseObj;
								if (mCurSurprise != null)
								{
									if (mDlgDeleting == null)
									{
										mDlgDeleting = new MyDialog(mContext, "删除此条惊喜", new MyDialog.MyDialogListener() {
											@Override
											public void onClick(View v) {
												try	{
													// Same single-request rule as praising, using
													// mDeletingFuture and mDeleting.
													if ((mDeletingFuture == null || mDeletingFuture.isDone() || mDeletingFuture.isCancelled()) && mDeleting == null)
													{
														if (mDlgLoading == null)
														{
															mDlgLoading = new MyLoading(mContext, R.style.mydialog);
															mDlgLoading.setCanceledOnTouchOutside(false);
														}
														
														// The loading dialog is shown before the login
														// check; DeletedHandler dismisses it when the
														// request succeeds or fails.
														mDlgLoading.show();
														String userId = GlobalVar.handDevice.getUserId();
														String token = GlobalVar.handDevice.getAccess_Token();
												 		if (userId != null && userId.length() > 0 && token != null && token.length() > 0)
												 		{
												 			if (mDeletingClient == null)
												        	{
												        		mDeletingClient = new SurpriseDeletingClient();
												        	}
												        	
												        	mDeletingClient.setSurpriseId(mCurSurprise.getId());
												        	// The handler keeps the current list, adapter and
												        	// row map; its constructor throws
												        	// NullPointerException for any null argument, which
												        	// the surrounding catch absorbs.
												        	mDeleting = new Executing(mDeletingClient, new DeletedHandler(mSurpriseMaps, mSurprisesAdapter, mCurSurpriseMap));
												        	mDeletingFuture = mExecutorService.submit(mDeleting);
												        	// Only the confirmation dialog closes here; the
												        	// loading dialog stays up until the handler runs.
												        	mDlgDeleting.dismiss();
												 		}
												 		else
												 		{
												 			startActivity(new Intent(mContext , Myadt_Login_Activity.class));
												 		}
													}
													
												} catch (Exception ex){}
											}
										});
									}
									mDlgDeleting.show();
								}
							}
						}
					}
					break;
				default:break;
				}
			}
		});
		
		// Created after the listeners: the fragment manager used for image dialogs, the list
		// client, one cached thread pool shared by every request and by the image cache, and the
		// directory for cached thumbnails.
		mFm = getFragmentManager();
		mClient = new SurprisesClient();
		mExecutorService = Executors.newCachedThreadPool();
        mImagesCache = new ImagesCache(mExecutorService, mContext);
        mCachedImagesDirPath = ADTFolder.getInstance(mContext).getSurpriseImagesDirPath();
		return mV;
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
    	// A fresh start loads the first page; a restore reuses the saved rows and bounds, and
    	// loads from scratch when no row list was saved.
    	if (savedInstanceState == null)
    	{
    		firstLoadSurprises();
    	}
    	else
    	{
    		mPageNumber = savedInstanceState.getInt(PAGE_NUMBER_KEY);
    		mFirstPos = savedInstanceState.getInt(FIRST_POS_KEY);
    		mMinSurpriseId = savedInstanceState.getInt(MIN_SURPRISE_ID_KEY);
    		mMaxSurpriseId = savedInstanceState.getInt(MAX_SURPRISE_ID_KEY);
    		
    		Serializable surpriseMapsSer = savedInstanceState.getSerializable(SURPRISE_MAPS_KEY);
    		if (surpriseMapsSer != null && (surpriseMapsSer instanceof ArrayList<?>))
    		{
    			// Unchecked cast; the maps hold whatever onSaveInstanceState serialized, including
    			// each Surprise under the "Surprise" key.
    			mSurpriseMaps = (ArrayList<Map<String, Object>>)surpriseMapsSer;
    			showRestoreSurprises(mSurpriseMaps);
    		}
    		else
    		{
    			firstLoadSurprises();
    		}
    	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try	{
			super.onSaveInstanceState(outState);
			if (outState != null)
	    	{		
	    		// Paging state and id bounds are saved so UP and DOWN requests after a restore
	    		// continue from the same ids; the row list is saved only when it exists.
	    		outState.putInt(PAGE_NUMBER_KEY, mPageNumber);
	    		outState.putInt(FIRST_POS_KEY, mFirstPos);
	    		outState.putInt(MIN_SURPRISE_ID_KEY, mMinSurpriseId);
	    		outState.putInt(MAX_SURPRISE_ID_KEY, mMaxSurpriseId);
	    		
	    		if (mSurpriseMaps != null)
	    		{
	    			outState.putSerializable(SURPRISE_MAPS_KEY, mSurpriseMaps);
	    		}
	    	}
		} catch (Exception ex){}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data == null)
        {
        	return;
        }
        Bundle args = data.getExtras();
        if(args == null)
        {
            return;
        }
        
        // The int under key "d" is compared with each row's discover id; the first match is
        // removed and the loop stops at once, so no index after the removal is read.
        int d = args.getInt("d");
        int count = mSurpriseMaps.size();
        
		for (int i = 0; i < count; i++)
		{
			Map<String, Object> surpriseMap = mSurpriseMaps.get(i);
			if (surpriseMap != null)
			{
				Object surpriseObj = surpriseMap.get("Surprise");
				if (surpriseObj != null && !(surpriseObj instanceof Map))
				{
					Surprise surprise = (Surprise)surpriseObj;
					if (d == surprise.getDiscoverid())
					{
						mSurpriseMaps.remove(i);
						break;
					}
				}
			}
		}
		
		// The adapter is refreshed whether or not a row was removed.
		mSurprisesAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		// Teardown order: quit pending list and praise work and cancel their futures, shut the
		// pool to new tasks, quit and release the clients and the image cache, then detach the
		// adapter before the view is destroyed.
		dismissToast();
		
		if (mDlgLoading != null)
    	{
    		mDlgLoading.dismiss();
    	}
		
		if (mGetting  != null)
        {
        	mGetting.quit();
        }
		
		if (mFuture != null)
        {
        	mFuture.cancel(true);
        }
		
		if (mPrasing != null)
        {
        	mPrasing.quit();
        }
		
		if (mPrasingFuture != null)
        {
        	mPrasingFuture.cancel(true);
        }
		
		if (mExecutorService != null)
        {
        	mExecutorService.shutdown();
        }
		
		if (mClient != null)
        {
			mClient.quit();
        	mClient.release();
        }
		
		if (mPrasingClient != null)
        {
			mPrasingClient.quit();
        	mPrasingClient.release();
        }
		
		if (mImagesCache != null)
        {
        	mImagesCache.quit();
         	mImagesCache.release();
        }
		
		if (mLLVSurprises != null)
		{
			mLLVSurprises.setAdapter(null);
		}
		super.onDestroyView();
	}
	
	public View getFragmentView()
    {
    	return mV;
    }
	
	public void setFragmentView(View v)
    {
    	mV = v;
    }
	
	/**
	 * Stores the list type that loadSurprises sends as item type; it must be set before
	 * onViewCreated starts the first load.
	 */
	public void initial(SurpriseListType surpriesType)
	{
		mSurpiseListType = surpriesType;
	}
	
	@SuppressWarnings("unchecked")
	private void showFirstSurprises(PagedList<Surprise> pagedSurprises)
	{
		// A null page shows the full-list failure state and leaves mPageNumber and the rows
		// unchanged.
		if (pagedSurprises == null)
		{
			mLLVSurprises.showLoadingFailed(new NullPointerException("pagedSurprises无效"));
			return;
		}
		
		if (pagedSurprises.isLastPage())
		{
			mPageNumber = -1;
		}
		
		else
		{
			mPageNumber++;
		}
		
		// A new row list replaces any previous one; an empty page shows the nothing-loaded message
		// without building an adapter, so the next result also goes through this first-page path.
		mSurpriseMaps = new ArrayList<Map<String, Object>>();
        if (pagedSurprises.getCount() <= 0)
		{
			mLLVSurprises.showNothingLoaded(NO_SURPRISES);
		}
        
        else
        {
        	List<Surprise> surprises = pagedSurprises.getList();
        	if (surprises != null)
            {
        		int count = surprises.size();
    	    	
    			for (int i = 0; i < count; i++)
    			{
    				Surprise surprise = surprises.get(i);
    				if (surprise != null)
    				{
    					Map<String, Object> surpriseMap = new HashMap<String, Object>();
    					List<MyImages> surpriseImages = surprise.getSurpriseImages();
						int imageCount = surpriseImages.size();
						// Image keys depend on the count: none leaves every image key null; two or
						// more fill grid slots capped at nine (12 images fill slots 0 to 8, 3
						// images fill 0 to 2 and leave 3 to 8 null); exactly one fills only the
						// single large image.
						if (imageCount < 1)
						{
							surpriseMap.put("UrlCachedImageSingle", null);
							for (int j = 0; j < IMAGE_COUNT; j++)
	        				{
        						surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        				}
						}
						else if (imageCount != 1)
						{
							surpriseMap.put("UrlCachedImageSingle", null);
							if (imageCount > IMAGE_COUNT)
	        				{
	        					imageCount = IMAGE_COUNT;
	        				}
	        				
	        				for (int j = 0; j < imageCount; j++)
	        				{
	        					MyImages image = surpriseImages.get(j);
	        					if (image != null)
	        					{
	        						CachedImageLoadingInfo imageInfo = new CachedImageLoadingInfo();
	        						imageInfo.setUrl(image.getUrlThurmb());
	        						
	        						try
	    							{
	    								// A fixed updated time is parsed from a constant string
	    								// for each image; if parsing fails the time stays unset
	    								// and the row is still built.
	    								String updateTimeDes = "2015-08-15 10:00:00";
	    								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    								Date updatedTime = sdf.parse(updateTimeDes);
	    								imageInfo.setUpdatedTime(updatedTime);
	    							} catch (Exception ex){}
	        						
	        						// The cache file name comes from the image id, so id 42 gives
	        						// "Image42" under mCachedImagesDirPath, and that full path is
	        						// also stored on the MyImages object.
	        						String cahcedImageFileName = String.format("Image%d", image.getId());
	        						imageInfo.setFileName(cahcedImageFileName);
	        						
	        						String cachedImageFilePath = mCachedImagesDirPath + File.separator + cahcedImageFileName;
	        						image.setCacheImagePath(cachedImageFilePath);
	        						
	        						surpriseMap.put(String.format("UrlCachedImage%d", j), imageInfo);
	        					}
	        					else
	        					{
	        						surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        					}
	        				}
    						
	        				for (int k = imageCount; k < IMAGE_COUNT; k++)
	        				{
        						surpriseMap.put(String.format("UrlCachedImage%d", k), null);
	        				}
						}
						else
						{
							MyImages image = surpriseImages.get(0);
							CachedImageLoadingInfo imageInfo = new CachedImageLoadingInfo();
							imageInfo.setUrl(image.getUrlThurmb());
							
							try
							{
								String updateTimeDes = "2015-08-15 10:00:00";
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date updatedTime = sdf.parse(updateTimeDes);
								imageInfo.setUpdatedTime(updatedTime);
							} catch (Exception ex){}
							
							// The "SingleImage" prefix keeps a single large image in a different
							// file from a grid thumbnail with the same id.
							String cahcedImageFileName = String.format("SingleImage%d", image.getId());
							imageInfo.setFileName(cahcedImageFileName);
							surpriseMap.put("UrlCachedImageSingle", imageInfo);
							
							for (int j = 0; j < IMAGE_COUNT; j++)
	        				{
        						surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        				}
						}
    					
    					CachedImageLoadingInfo headLoadingImage = new CachedImageLoadingInfo();
						headLoadingImage.setUrl(surprise.getOwnerHeadImageUrl());
						
						try
	    				{
	    					String updateTimeDes = "2015-08-15 10:00:00";
	    					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    					Date updatedTime = sdf.parse(updateTimeDes);
	    					headLoadingImage.setUpdatedTime(updatedTime);
	    				} catch (Exception ex){}
						
						// The avatar file is named per owner id, so rows from one owner share it,
						// and it is marked for clipping by the ImageCircleClipper passed to the
						// adapter.
						headLoadingImage.setFileName(String.format("Owner%s", surprise.getOwnerId()));
						headLoadingImage.setToClip(true);
						surpriseMap.put("UrlHeadImage", headLoadingImage);
						surpriseMap.put("Name", surprise.getOwnerName());
						
						Date publishDate = surprise.getPublishDate();
						// Publish date is formatted as year, month and day with unit characters
						// and no zero padding.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
				        String publishDateDes = sdf.format(publishDate);
						surpriseMap.put("PublishDate", publishDateDes);
						
						// "Delete" always gets the arrow drawable, while "MyOperation" gets it
						// only for the current user's own surprises; both keys bind to the jiantou
						// view in showSurprises.
						surpriseMap.put("Delete", R.drawable.myadt_durprise_downjiantou);
						surpriseMap.put("Content", surprise.getContent());
						surpriseMap.put("Address", surprise.getAddress());
						surpriseMap.put("PraiseCount", surprise.getPraiseCount());
						surpriseMap.put("CommentCount", surprise.getCommentCount());
						surpriseMap.put("MyPraise", surprise.isMyPraise());
						
						String curUserId = GlobalVar.handDevice.getUserId();
						String accessToken = GlobalVar.handDevice.getAccess_Token();
						// This path needs both user id and access token to be non-null;
						// showContinueSurprises checks only the user id.
						if (curUserId != null && accessToken != null)
						{
							if (curUserId.contentEquals(surprise.getOwnerId()))
							{
								surpriseMap.put("MyOperation", R.drawable.myadt_durprise_downjiantou);
							}
						}
						surpriseMap.put("Surprise", surprise);
						
						// Order trace for a first load with mMaxSurpriseId 0: ids 50, 49, 48 give
						// 50 at index 0 (max 50), then 49 and 48 appended (min 48); ids 10, 20
						// each go to index 0, giving [20, 10] with max 20 and min still 0.
						int surpriseId = surprise.getId();
						if (surpriseId > mMaxSurpriseId)
						{
							mSurpriseMaps.add(0, surpriseMap);
							mMaxSurpriseId = surpriseId;
						}
						
						else
						{
							mSurpriseMaps.add(surpriseMap);
							mMinSurpriseId = surpriseId;
						}
    				}
    			}
    			
    			showSurprises(mSurpriseMaps);
            }
        	
        	else
            {
        		mLLVSurprises.showLoadingFailed(new NullPointerException("surprises无效"));
            }
        }
	}
	
	/**
	 * Builds a new adapter from the rows unless display is held; the key and view-id arrays pair
	 * by index, so "PraiseCount" and "MyPraise" both bind to cbx_praise and "Delete" and
	 * "MyOperation" both bind to jiantou.
	 */
	private void showSurprises(ArrayList<Map<String, Object>> surpriseMaps)
    {
    	if (!mHolding)
    	{
    		if (surpriseMaps == null)
    		{
    			mLLVSurprises.showLoadingFailed(new NullPointerException("惊喜集合无效"));
    		}
    		else if (surpriseMaps.size() <= 0)
    		{
    			mLLVSurprises.showNothingLoaded(NO_SURPRISES);
    		}
    		
    		else
    		{	
    			mSurprisesAdapter = new CachedImageListAdapter(mContext, surpriseMaps, R.layout.item_surprise, 
    					new String[] { "UrlCachedImageSingle", "UrlCachedImage0", "UrlCachedImage1", 
    							"UrlCachedImage2", "UrlCachedImage3", "UrlCachedImage4", "UrlCachedImage5", 
    							"UrlCachedImage6", "UrlCachedImage7", "UrlCachedImage8", "UrlHeadImage", 
    							"Name", "PublishDate", "Delete", "Content","Address", "PraiseCount","CommentCount",
    							"MyPraise","MyOperation"}, 
    					new int[] { R.id.singleimage, R.id.llv_image0, R.id.llv_image1,
    							R.id.llv_image2, R.id.llv_image3, R.id.llv_image4, R.id.llv_image5,
    							R.id.llv_image6, R.id.llv_image7, R.id.llv_image8, R.id.qrimage, 
    							R.id.name, R.id.date, R.id.jiantou, R.id.info,R.id.location,R.id.cbx_praise, R.id.comment,R.id.cbx_praise,R.id.jiantou}, 
    							mCachedImagesDirPath, mImagesCache, new ImageCircleClipper(mContext), R.layout.circle_image_loading, R.layout.circle_image_loading_failed, R.layout.circle_image_nothing_loaded);
    		
    			mLLVSurprises.setAdapter(mSurprisesAdapter);
    			// The scroll position restores to mFirstPos, and the footer shows ended or started
    			// depending on whether the last page has been reached.
    			mLLVSurprises.setFirstPos(mFirstPos);
    			mLLVSurprises.showLoaded();
    			if (mPageNumber < 0)
    			{
    				mLLVSurprises.showFooterEnded();
    			}
    			
    			else
    			{
    				mLLVSurprises.showFooterStarted();
    			}
    			
    			mHolding = false;
    		}
    	}
    }
	
	@SuppressWarnings("unchecked")
	private void showContinueSurprises(PagedList<Surprise> pagedSurperises)
	{
		// Without rows, a page or an adapter (for example right after a reload) the page is
		// dropped, mPageNumber is left unchanged and the footer offers click-to-load.
		if (mSurpriseMaps == null || pagedSurperises == null || mSurprisesAdapter == null)
		{
			mLLVSurprises.showFooterClickToLoad();
			return;
		}
		
		if (pagedSurperises.isLastPage())
        {
			mPageNumber = -1;
        }
		
        else
        {
        	mPageNumber++;
        }
        
        if (pagedSurperises.getCount() <= 0)
		{
			mLLVSurprises.showFooterLoaded();
			if (mPageNumber < 0)
        	{
				mLLVSurprises.showFooterEnded();
        	}
		}
		else
		{
			List<Surprise> surprises = pagedSurperises.getList();
			if (surprises != null)
			{
				// The loop runs to the page's reported count rather than the list size.
				int count = pagedSurperises.getCount();
				// prevMaxId is fixed before the loop, so every id above the old maximum counts as
				// new even after mMaxSurpriseId grows during the loop.
				int prevMaxId = mMaxSurpriseId;
				int topPos = 0;
		    	
				for (int i = 0; i < count; i++)
				{
					Surprise surprise = surprises.get(i);
					if (surprise != null)
					{
						Map<String, Object> surpriseMap = new HashMap<String, Object>();
						List<MyImages> surpriseImages = surprise.getSurpriseImages();
						int imageCount = surpriseImages.size();
						if (imageCount < 1)
						{
							surpriseMap.put("UrlCachedImageSingle", null);
							for (int j = 0; j < IMAGE_COUNT; j++)
	        				{
								surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        				}
						}
						else if (imageCount != 1)
						{
							surpriseMap.put("UrlCachedImageSingle", null);
							if (imageCount > IMAGE_COUNT)
	        				{
	        					imageCount = IMAGE_COUNT;
	        				}
	        				
	        				for (int j = 0; j < imageCount; j++)
	        				{
	        					MyImages image = surpriseImages.get(j);
	        					if (image != null)
	        					{
	        						CachedImageLoadingInfo imageInfo = new CachedImageLoadingInfo();
	        						imageInfo.setUrl(image.getUrlThurmb());
	        						
	        						try
	    							{
	    								String updateTimeDes = "2015-08-15 10:00:00";
	    								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    								Date updatedTime = sdf.parse(updateTimeDes);
	    								imageInfo.setUpdatedTime(updatedTime);
	    							} catch (Exception ex){}
	        						
	        						String cahcedImageFileName = String.format("Image%d", image.getId());
	        						imageInfo.setFileName(cahcedImageFileName);
	        						
	        						String cachedImageFilePath = mCachedImagesDirPath + File.separator + cahcedImageFileName;
	        						image.setCacheImagePath(cachedImageFilePath);
	        						
	        						surpriseMap.put(String.format("UrlCachedImage%d", j), imageInfo);
	        					}
	        					else
	        					{
	        						surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        					}
	        				}
	        				
	        				for (int k = imageCount; k < IMAGE_COUNT; k++)
	        				{
								surpriseMap.put(String.format("UrlCachedImage%d", k), null);
	        				}
						}
						else
						{
							MyImages image = surpriseImages.get(0);
							CachedImageLoadingInfo imageInfo = new CachedImageLoadingInfo();
							imageInfo.setUrl(image.getUrlThurmb());
							
							try
							{
								String updateTimeDes = "2015-08-15 10:00:00";
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date updatedTime = sdf.parse(updateTimeDes);
								imageInfo.setUpdatedTime(updatedTime);
							} catch (Exception ex){}
							
							imageInfo.setFileName(String.format("SingleImage%d", image.getId()));
							surpriseMap.put("UrlCachedImageSingle", imageInfo);
							
							for (int j = 0; j < IMAGE_COUNT; j++)
	        				{
								surpriseMap.put(String.format("UrlCachedImage%d", j), null);
	        				}
						}
						
						CachedImageLoadingInfo headLoadingImage = new CachedImageLoadingInfo();
						headLoadingImage.setUrl(surprise.getOwnerHeadImageUrl());
						
						try
	    				{
	    					String updateTimeDes = "2015-08-15 10:00:00";
	    					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    					Date updatedTime = sdf.parse(updateTimeDes);
	    					headLoadingImage.setUpdatedTime(updatedTime);
	    				} catch (Exception ex){}
						
						headLoadingImage.setFileName(String.format("Owner%s", surprise.getOwnerId()));
						headLoadingImage.setToClip(true);
						surpriseMap.put("UrlHeadImage", headLoadingImage);
	    				
	    				surpriseMap.put("Name", surprise.getOwnerName());
	    				
	    				Date publishDate = surprise.getPublishDate();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
				        String publishDateDes = sdf.format(publishDate);
						surpriseMap.put("PublishDate", publishDateDes);
	        			
						surpriseMap.put("Delete", R.drawable.myadt_durprise_downjiantou);
	        			surpriseMap.put("Content", surprise.getContent());
	        			surpriseMap.put("Address", surprise.getAddress());
	        			surpriseMap.put("PraiseCount", surprise.getPraiseCount());
						surpriseMap.put("CommentCount", surprise.getCommentCount());
	    				surpriseMap.put("MyPraise", surprise.isMyPraise());
	    				
	    				String curUserId = GlobalVar.handDevice.getUserId();
						if (curUserId != null)
						{
							if (curUserId.contentEquals(surprise.getOwnerId()))
							{
								surpriseMap.put("MyOperation", R.drawable.myadt_durprise_downjiantou);
							}
						}
	    				surpriseMap.put("Surprise", surprise);
	    				
	    				// Trace with prevMaxId 50 and page ids 53, 52, 40: 53 goes to index 0, 52
	    				// to index 1 and 40 is appended, leaving max 53 and min 40.
	    				int surpriseId = surprise.getId();
						if (surpriseId > prevMaxId)
						{
							// Ids newer than the previous maximum go to the top in page order
							// and older ids are appended, so mMinSurpriseId always ends on the
							// last appended id.
							mSurpriseMaps.add(topPos++, surpriseMap);
							if (surpriseId > mMaxSurpriseId)
							{
								mMaxSurpriseId = surpriseId;
							}
						}
						
						else
						{
							mSurpriseMaps.add(surpriseMap);
							mMinSurpriseId = surpriseId;
						}
					}
				}
				
				showContinueSurprises();
			}
        	else
			{
        		mLLVSurprises.showFooterClickToLoad();
			}
		}
	}
	
	/**
	 * Redraws merged rows through the existing adapter unless display is held; unHolding calls it
	 * again once the hold ends.
	 */
	private void showContinueSurprises()
	{
		if (!mHolding)
    	{	
			mSurprisesAdapter.notifyDataSetChanged();
			mLLVSurprises.showFooterLoaded();
    		if (mPageNumber < 0)
        	{
    			mLLVSurprises.showFooterEnded();
        	}
    		mHolding = false;
    	}
	}
	
	/**
	 * Restored rows are shown directly; a null list falls back to a full reload.
	 */
	private void showRestoreSurprises(ArrayList<Map<String, Object>> surpriseMaps)
	{
		if (surpriseMaps == null)
		{
			reLoadSurprises();
		}
		else
		{
			showSurprises(surpriseMaps);
		}
	}
	
	/**
	 * Quits and cancels any outstanding list request, then clears the rows and detaches the
	 * adapter, so onGot treats the next result as a first page.
	 */
	public void reLoadSurprises()
    {
		if (mFuture != null && !mFuture.isDone() && !mFuture.isCancelled() || mGetting != null)
		{	
			if (mGetting != null)
	        {
				mGetting.quit();
				mGetting = null;
	        }
				
			if (mFuture != null)
	        {
				mFuture.cancel(true);
	        }
		}
		
		mLLVSurprises.showLoading();
    	if (mSurpriseMaps != null)
		{	
			mSurpriseMaps.clear();
			if (mSurprisesAdapter != null)
			{
				mSurprisesAdapter.notifyDataSetChanged();
				mSurprisesAdapter = null;
			}
			mSurpriseMaps = null;
		}
    	mLLVSurprises.setAdapter(null);
		// After a reload, loading starts again from page 1. The ids are reset so the DOWN
		// request starts from the newest surprises, as on the first load.
		mPageNumber = 1;
		mMaxSurpriseId = 0;
		mMinSurpriseId = 0;
		
		mClient.setShowType(SurprisesClient.ShowType.DOWN);
        mClient.setShowId(mMaxSurpriseId);
        loadSurprises();
    }
	
	/**
	 * Requests rows newer than mMaxSurpriseId; if an adapter is attached the result goes through
	 * showContinueSurprises, which puts ids above the old maximum at the top.
	 */
	public void upRefresh()
	{
		mClient.setShowType(SurprisesClient.ShowType.DOWN);
        mClient.setShowId(mMaxSurpriseId);
        loadSurprises();
	}
	
	private void firstLoadSurprises()
	{
		mLLVSurprises.showLoading();
		mClient.setShowType(SurprisesClient.ShowType.DOWN);
        mClient.setShowId(mMaxSurpriseId);
        loadSurprises();
    }
	
	/**
	 * Requests older rows below mMinSurpriseId with the UP type, and only when no list request is
	 * in flight.
	 */
	private void continueLoad()
	{
		if ((mFuture == null || mFuture.isDone() || mFuture.isCancelled()) && mGetting == null)
        {
			mLLVSurprises.showFooterLoading();
			mClient.setShowType(SurprisesClient.ShowType.UP);
	        mClient.setShowId(mMinSurpriseId);
	        loadSurprises();
        }
	}
	
	/**
	 * Callers must set the show type and show id first; this adds the item type, the current time,
	 * the page size, and submits a new Getting that reports to mSurprisesHandler.
	 */
	private void loadSurprises()
	{
		mClient.setItemType(mSurpiseListType.getValue());
		mClient.setUpTime(new Date());
		mClient.setPageSize(PAGE_SIZE);
        mGetting = new Getting<PagedList<Surprise>>(mClient, mSurprisesHandler);
        mFuture = mExecutorService.submit(mGetting);
	}
	
	/**
	 * mGetting is cleared first so another load can start; whether the list view has an adapter
	 * decides the path, so results and failures without one are treated as the first page and the
	 * rest as later pages.
	 */
	private AccessHandler<PagedList<Surprise>> mSurprisesHandler = new AccessHandler<PagedList<Surprise>>() {
		@Override
		public void onGot(PagedList<Surprise> pagedSurprises) {
			mGetting = null;
			@SuppressWarnings("unchecked")
			DataToViewsListAdapter surprisesAdapter = mLLVSurprises.getAdapter();
			if (surprisesAdapter == null)
			{
				showFirstSurprises(pagedSurprises);
			}
			else
			{
				showContinueSurprises(pagedSurprises);
			}
		}
		
		@Override
		public void onGettingFailed(Exception ex) {
			mGetting = null;
        	
			@SuppressWarnings("unchecked")
			DataToViewsListAdapter surprisesAdapter = mLLVSurprises.getAdapter();
        	if (surprisesAdapter == null)
        	{
        		mLLVSurprises.showLoadingFailed(ex);
        	}
        	else
        	{
        		mLLVSurprises.showFooterClickToLoad();
        	}
		}
	};
	
	/**
	 * The hold flag is set only while a result is still expected (no adapter yet or the footer is
	 * loading); the adapter's own image work is paused whenever an adapter exists.
	 */
	public void holding()
    {    	
    	if (mLLVSurprises == null
    			|| mLLVSurprises.getAdapter() == null
    			|| mLLVSurprises.isShowFooterLoading())
    	{
    		mHolding = true;
    	}
    	
    	if (mSurprisesAdapter != null)
    	{
    		mSurprisesAdapter.holding();
    	}
    }
    
    /**
     * If a request is still running, the early return leaves display to the handler; otherwise
     * rows that arrived while held are shown, as a full list when there is no adapter and by
     * notifying it when there is.
     */
    public void unHolding()
    {
    	if (mHolding)
    	{
    		mHolding = false;
    		if (mGetting != null || mLLVSurprises == null)
        	{
    			return;
        	}
    		
    		@SuppressWarnings("unchecked")
			DataToViewsListAdapter surperisesAdapter = mLLVSurprises.getAdapter();
    		if (surperisesAdapter == null)
    		{
    			showSurprises(mSurpriseMaps);
    		}
    		else
    		{
    			showContinueSurprises();
    		}
    	}
    	
    	if (mSurprisesAdapter != null)
    	{
    		mSurprisesAdapter.unHolding();
    	}
    }

    /**
     * Delete callbacks: on success the captured row map is removed from the captured list and the
     * adapter refreshed; in both outcomes mDeleting is cleared and the loading dialog closed.
     */
    public class DeletedHandler extends ExecutedHandler {
    	private List<Map<String, Object>> mSurpriseMaps = null;
    	private CachedImageListAdapter mAdapter = null;
    	private Map<String, Object> mSurpriseMap = null;
    	public DeletedHandler(List<Map<String, Object>> surpriseMaps, CachedImageListAdapter adapter, Map<String, Object> surpriseMap) {
    		if (surpriseMaps == null) {throw new NullPointerException("surpriseMaps无效");}
    		if (adapter == null) {throw new NullPointerException("adapter无效");}
    		if (surpriseMap == null) {throw new NullPointerException("surpriseMap无效");}
    		mSurpriseMaps = surpriseMaps;
    		mAdapter = adapter;
    		mSurpriseMap = surpriseMap;
		}
    	@Override
		public void onExecuted() {
    		mDeleting = null;	
    		mSurpriseMaps.remove(mSurpriseMap);
    		mAdapter.notifyDataSetChanged();
    		if (mDlgLoading != null)
        	{
    			mDlgLoading.dismiss();
        	}			
		}
    	@Override
    	public void onExecutingFailed(Exception ex) {
    		mDeleting = null;	
    		if (mDlgLoading != null)
        	{
    			mDlgLoading.dismiss();
        	}
    	}
    }
    
    /**
     * Praise callbacks: on success a PraiseCount of 7 becomes 8 and MyPraise is set true in both
     * the row map and its Surprise; if the count is missing or not an Integer nothing changes but
     * mPrasing is still cleared.
     */
    public class PraisedHandler extends ExecutedHandler {
    	private Map<String, Object> mSurpriseMap = null;    	
    	public PraisedHandler(Map<String, Object> surpriseMap) {
    		if (surpriseMap == null) {throw new NullPointerException("surpriseMap无效");}
    		mSurpriseMap = surpriseMap;
		}
    	@Override
		public void onExecuted() {
			mPrasing = null;
			Object praiseCountObj = mSurpriseMap.get("PraiseCount");
			if (praiseCountObj != null && (praiseCountObj instanceof Integer))
			{
				int praiseCount = (Integer)praiseCountObj;
				praiseCount ++;
				mSurpriseMap.put("PraiseCount", praiseCount);
				mSurpriseMap.put("MyPraise", true);
				
				Object surpriseObj = mSurpriseMap.get("Surprise");
				if (surpriseObj != null && (surpriseObj instanceof Surprise))
				{
					Surprise surprise = (Surprise)surpriseObj;
	    			surprise.setMyPraise(true);
				}
				mSurprisesAdapter.notifyDataSetChanged();
			}
		}
    	@Override
    	public void onExecutingFailed(Exception ex) {
    		mPrasing = null;
    	}
    }
    
    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * queuing another.
     */
    private void showToast(String msg)
    {
    	if (mToast == null)
    	{
    		mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
    	}
    	else
    	{
    		mToast.setText(msg);
    	}
    	
		mToast.show();
    }
    
    /**
     * Called from onDestroyView so a shown message is cancelled with the view.
     */
    private void dismissToast()
    {
    	if (mToast != null)
		{
    		mToast.cancel();
		}
    }

}
