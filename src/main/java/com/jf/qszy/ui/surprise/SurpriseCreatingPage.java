/*
 * Lets a signed-in user write a short text post, attach up to nine pictures from the gallery or
 * the camera, and upload everything as one multipart POST. The picture grid is driven by
 * mImageMaps, which ends with an empty adding slot while fewer than nine pictures are attached.
 * mImageMaps is kept in step with mAddedImages (the drawables) and mAddedImageFilePathes (the
 * files to upload). Gallery picks arrive through GlobalVar.mSelectedImage and camera shots through
 * the result intent, both in onActivityResult. Publishing builds the request on the UI thread,
 * sends it on a background thread, and handles the reply in handler as message 10; success
 * finishes the page with RESULT_OK.
 */
package com.jf.qszy.ui.surprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Location;
import com.jf.qszy.image.ImageDecoder;
import com.jf.qszy.task.ExecutedHandler;
import com.jf.qszy.task.Executing;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.ImageGettingSelectingDialog;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.ui.Photo_Select;
import com.jf.qszy.ui.usercenter.Myadt_Login_Activity;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.ImageCompress;
import com.jf.qszy.util.LocationGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SurpriseCreatingPage extends Activity {

	private String TAG = "SurpriseCreatingPage";
	
	/**
	 * Request code for the Photo_Select gallery picker, matched in onActivityResult.
	 */
	private final int PHOTO_PICKING = 0;
	
	/**
	 * Request code for the system camera capture.
	 */
	private final int PICTURE_TAKING = 1;
	
	private final String EXECUTING_URL = "%sScenic/";
	
	private final String CREATE_SURPRISE_METHOD = "CreateDiscoverComments"; // 创建Surprise
	
	private final int ADDRESS_SELECTING = 0;
	
	public static final String LOCATION_PARAM_NAME = "CurLocation";
	
	private LayoutInflater mInflater = null;
	
	private RelativeLayout mRLImageAdding = null;
	
	private GridView mGVAddedImages = null;
	
	private RelativeLayout mRLAddress = null;
	
	private LinearLayout mLLSurprisePublishing = null;
	
	private TextView mTxtAddress = null;
	
	private EditText mEdtContent = null;
	
	private Toast mToast = null;
	
	private ImageView mImgBack = null;
	
	private RelativeLayout rlImageAdding = null;
	
	private LinearLayout mLLSurprises = null;
	
	private List<LinearLayout> mImageGroups = null;
	
	private List<RelativeLayout> mAddedImgs = null;
	
	private ImageGettingSelectingDialog mDlgImageGettingSelecting = null;
	
	/**
	 * Rows behind the grid, each with the keys Main, Deleting and Path. A row whose Main is null
	 * is the adding slot, which is kept last while fewer than nine pictures are attached.
	 */
	private List<Map<String, Object>> mImageMaps = null;
	
	private DataToViewsListAdapter mImagesAdapter = null;
	
	private ImageDecoder mImageDecoder = null;
	
	/**
	 * Drawables in the order they were added. Its size is the count checked against the
	 * nine-picture limit, and its bitmaps are recycled on delete and in onDestroy.
	 */
	private List<BitmapDrawable> mAddedImages = null;
	
	/**
	 * Paths uploaded as phoFiles parts. Entries are removed by value when their row is deleted.
	 */
	private List<String> mAddedImageFilePathes = null;
	
	/**
	 * Set asynchronously by LocationGetter; it stays null if locating fails.
	 */
	private Location mCurLocation = null;
	
	private SurpriseCreatingClient mSurpriseClient = null;
	
	private ExecutorService mExecutorService = null;
	
	private Executing mSurpriseCreating = null;
	
	private Future<?> mFuture = null;
	
	/**
	 * Created on the first publish tap and reused for later taps.
	 */
	private MyLoading mDlgLoading = null;
	
	/**
	 * On success it closes the loading dialog, reports success and finishes with RESULT_OK. On
	 * failure it only closes the dialog and shows a toast, so the page stays open for another try.
	 */
	private ExecutedHandler mExecutedHandler = new ExecutedHandler() {
		
		@Override
		public void onExecuted() {
			if (mDlgLoading != null)
				mDlgLoading.dismiss();
			
			showToast("发布成功");
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public void onExecutingFailed(Exception ex) {
			if (mDlgLoading != null)
				mDlgLoading.dismiss();
			
			showToast("发布失败");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup runs inside one try, so an exception here silently skips every later step and
		// leaves those fields unset.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.page_surprise_creating);
			
			mInflater = LayoutInflater.from(this);
			
			mEdtContent = (EditText)findViewById(R.id.edt_content);
			mImgBack = (ImageView)findViewById(R.id.img_back);
			
			mGVAddedImages = (GridView)findViewById(R.id.gv_images);
			mGVAddedImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					// The row id is used as the index into mImageMaps. Only the adding slot, whose
					// Main is null, opens the picker dialog; tapping an attached picture does
					// nothing.
					Object imgMainObj = mImageMaps.get((int)l).get("Main");
					if (imgMainObj == null)
						showImagesGetting();
				}
			});
			// The grid starts with just the adding slot.
			mImageMaps = new ArrayList<Map<String, Object>>();
			Map<String, Object> imageMap = new HashMap<String, Object>();
			imageMap.put("Main", null);
			imageMap.put("Deleting", null);
			imageMap.put("Path", null);
			mImageMaps.add(imageMap);
			// Main and Deleting are bound to the img_main and img_deleting views. Path is not
			// shown but stays in the row so deletion can find the file.
			mImagesAdapter = new DataToViewsListAdapter(
					this,
					mImageMaps,
					R.layout.img_added,
					new String[] {"Main", "Deleting"},
					new int[] {R.id.img_main, R.id.img_deleting});
			mImagesAdapter.setOnInnerItemClickListener(new DataToViewsListAdapter.OnInnerItemClickListener() {
				
				@Override
				public void onInnerItemClick(View v, Object data,
						Map<String, ?> dataMap) {
					int vId = v.getId();
					switch (vId) {
					case R.id.img_deleting:
						if (dataMap != null) {
							// 删除图片
							Object addedImageObj = dataMap.get("Main");
							// The bitmap is recycled only after its drawable leaves mAddedImages.
							// The row itself is removed below before notifyDataSetChanged, so the
							// grid does not draw the recycled bitmap again.
							if (addedImageObj != null && addedImageObj instanceof BitmapDrawable) {
								BitmapDrawable addedImage = (BitmapDrawable)addedImageObj;
								if (mAddedImages != null) 
									mAddedImages.remove(addedImage);
								
								Bitmap bmp = addedImage.getBitmap();
								if (bmp != null)
									bmp.recycle();
							}
							
							Object addedImagePathObj = dataMap.get("Path");
							if (addedImagePathObj != null && addedImagePathObj instanceof String) {
								String addedImagePath = (String)addedImagePathObj;
								// remove(Object) drops only the first equal string, so a path
								// picked twice loses one copy per delete.
								if (mAddedImageFilePathes != null)
									mAddedImageFilePathes.remove(addedImagePath);
							}
							
							mImageMaps.remove(dataMap);
							
							// Back below the limit: show the adding slot again
							if (mAddedImages.size() == 8) {
								// With nine pictures there is no slot, so deleting one leaves
								// eight and the slot is appended at the end. With fewer than nine,
								// a slot already exists and none is added.
								Map<String, Object> imageAddingMap = new HashMap<String, Object>();
								imageAddingMap.put("Main", null);
								imageAddingMap.put("Deleting", null);
								imageAddingMap.put("Path", null);
								mImageMaps.add(imageAddingMap);
							}
							mImagesAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			});
			mGVAddedImages.setAdapter(mImagesAdapter);
			
			mImgBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			
			mLLSurprisePublishing = (LinearLayout)findViewById(R.id.ll_surprise_publishing);
			mLLSurprisePublishing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Publishing needs both a user id and an access token; if either is null or
					// empty, the login page opens and nothing is sent.
					String userId = GlobalVar.handDevice.getUserId();
					String accessToken = GlobalVar.handDevice.getAccess_Token();
					if (userId == null 
							|| userId.length() == 0
							|| accessToken == null
							|| accessToken.length() == 0) {
						startActivity(new Intent(SurpriseCreatingPage.this,
								Myadt_Login_Activity.class));
					} else {
						String content = mEdtContent.getText().toString();
						// A non-empty returned string is the error message; it is shown and
						// publishing stops.
						String rts = ContentCheck.contentValidityCheck(content, 
								6, 100);
						if (rts.length() > 0) {
							showToast(rts);
						} else {
							if (mDlgLoading == null) {
								mDlgLoading = new MyLoading(SurpriseCreatingPage.this,
										R.style.mydialog);
								// Cancelling the dialog stops the running task, its future and the
								// client. The handler also cancels the dialog after a reply, which
								// runs this same listener.
								mDlgLoading.setCanceledOnTouchOutside(false);
								mDlgLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialogInterface) {
										if (mSurpriseCreating != null)
											mSurpriseCreating.quit();
										
										if (mFuture != null)
											mFuture.cancel(true);
										
										if (mSurpriseClient != null) 
											mSurpriseClient.quit();
									}
								});
							}
							// publishDatas shows the loading dialog itself, so it must exist
							// before this call.
							publishDatas(content);
						}
					}
				}
			});
			
			mImageDecoder = new ImageDecoder();
			
			mAddedImages = new ArrayList<BitmapDrawable>();
			mAddedImageFilePathes = new ArrayList<String>();
			
			// Cached pool, shut down in onDestroy.
			mExecutorService = Executors.newCachedThreadPool();
			
			LocationGetter locationGetter = new LocationGetter(this);
			locationGetter.locate(new LocationGetter.LocationGotListener() {
				
				@Override
				public void onGotFailed(String msg) {
					
				}
				
				@Override
				public void onGot(Location loc) {
					mCurLocation = loc;
				}
			});
		} catch (Exception e) {}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PHOTO_PICKING:
			switch (resultCode) {
			case RESULT_OK:
				try {
					// 选择相册得到的图片
					if (GlobalVar.mSelectedImage != null) {
						// Paths come from the global list that Photo_Select fills; the result
						// intent is not read for gallery picks.
						for (String selImageFilePath : GlobalVar.mSelectedImage) {
							// Adding stops at nine pictures. For example, with seven attached and
							// four picked, the 8th and 9th are added and the other two are
							// ignored.
							if (selImageFilePath != null && selImageFilePath.length() > 0
									&& mAddedImages.size() < 9) {
								BitmapDrawable image = mImageDecoder.decode(selImageFilePath, 
										210, true);
								mAddedImages.add(image);
								
								int imgCount = mAddedImages.size();
								if (imgCount <= 9) {
									// When the count reaches nine, the adding slot at index 8
									// (after eight picture rows) is removed before the new row is
									// inserted.
									if (imgCount == 9)
										mImageMaps.remove(8);
									loadImages(image, selImageFilePath);
								}
								mAddedImageFilePathes.add(selImageFilePath);
							}
						}
						
						// Cleared so the next gallery visit starts with an empty selection.
						GlobalVar.mSelectedImage.clear();
						
						if (mDlgImageGettingSelecting != null)
							mDlgImageGettingSelecting.dismiss();
					}
				} catch (Exception e) {}
				break;
			}
			break;
		case PICTURE_TAKING:
			switch (resultCode) {
			case RESULT_OK:
				try {
					// The capture intent is started without an output file, so the camera returns
					// its picture as a Bitmap in the data extra.
					Bundle args = data.getExtras();
					if (args != null) {
						Object bmpObj = args.get("data");
						if (bmpObj != null && bmpObj instanceof Bitmap) {
							Bitmap bmp = (Bitmap)bmpObj;
							
							Resources res = getResources();
							BitmapDrawable bmpImage = new BitmapDrawable(res, bmp);
							mAddedImages.add(bmpImage);
							
							// The shot is written into the surprise image folder so it can be
							// uploaded by path like gallery pictures.
							ADTFolder adtFolder = ADTFolder.getInstance(this);
							String cachedDirPath = adtFolder.getSurpriseImagesDirPath();
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							Date curDate = new Date(System.currentTimeMillis());
							// The file name comes from the current time to the second, e.g.
							// 20240101120000.jpg.
							String curDateFileName = String.format("%s.jpg", sdf.format(curDate));
							String cachedFilePath = cachedDirPath + File.separator + curDateFileName;
							
							storeImage(bmp, cachedFilePath);
							
							int imgCount = mAddedImages.size();
							if (imgCount <= 9) {
								if (imgCount == 9)
									mImageMaps.remove(8);
								loadImages(bmpImage, cachedFilePath);
							}
							// The path is recorded even when the grid is not updated.
							mAddedImageFilePathes.add(cachedFilePath);
							
							if (mDlgImageGettingSelecting != null)
								mDlgImageGettingSelecting.dismiss();
						}
					}
				} catch (Exception e) {}
				break;
			}
			break;
		}
	}
	
	/**
	 * Writes the bitmap as PNG, where the quality value has no effect. Failures are only logged,
	 * so callers still record the path.
	 */
	private void storeImage(Bitmap image, String filename) {
		File pictureFile = new File(filename);
		if (pictureFile == null){
			Log.d(TAG, "Error creating media file, check storage permissions: ");
			return;
		} 
		
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}  
	}
	
	@Override
	protected void onDestroy() {
		// Teardown stops the dialog, toast, tasks, executor and client before recycling bitmaps,
		// so no running work still uses them.
		if (mDlgLoading != null)
			mDlgLoading.dismiss();
		
		dismissToast();
		
		if (mSurpriseCreating != null)
			mSurpriseCreating.quit();
		
		if (mFuture != null)
			mFuture.cancel(true);
		
		if (mExecutorService != null)
			mExecutorService.shutdown();
		
		if (mSurpriseClient != null) {
			mSurpriseClient.quit();
			mSurpriseClient.release();
		}
		
		for (BitmapDrawable addedImage : mAddedImages) {
			if (addedImage != null) {
				Bitmap bmp = addedImage.getBitmap();
				if (bmp != null)
					bmp.recycle();
			}
		}
		mAddedImages.clear();
		
		if (mImageDecoder != null)
			mImageDecoder.quit();
		
		// Cleared so no selection carries over to a later page.
		if (GlobalVar.mSelectedImage != null)
			GlobalVar.mSelectedImage.clear();
		
		super.onDestroy();
	}
	
	/**
	 * The dialog is built once and reused. Its two choices start the camera or the gallery picker
	 * with the matching request code.
	 */
	private void showImagesGetting() {
		if (mDlgImageGettingSelecting == null) {
			mDlgImageGettingSelecting = new ImageGettingSelectingDialog(this);
			mDlgImageGettingSelecting.setOnSelectedListener(new ImageGettingSelectingDialog.OnImageGettingSelectedListener() {
				
				@Override
				public void onPicTaking() {
					startActivityForResult(new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE), 
							PICTURE_TAKING);
				}
				
				@Override
				public void onImageSelecting() {
					// Clearing before launch means the returned list holds only this visit's
					// picks.
					if (GlobalVar.mSelectedImage != null)
						GlobalVar.mSelectedImage.clear();
					
					Intent imagePickingIntent = new Intent(SurpriseCreatingPage.this,
							Photo_Select.class);
					startActivityForResult(imagePickingIntent,
							PHOTO_PICKING);
				}
			});
		}
		mDlgImageGettingSelecting.show();
	}
	
	private void loadImages(final BitmapDrawable bmpImage, final String imagePath) {
		Map<String, Object> imageMap = new HashMap<String, Object>();
		imageMap.put("Main", bmpImage);
		imageMap.put("Deleting", R.drawable.icon_image_deleting);
		imageMap.put("Path", imagePath);
		// The new row goes before the last row. For example, [pic1, slot] becomes [pic1, pic2,
		// slot]. When the slot was just removed at nine, the row goes before the last picture row
		// instead.
		mImageMaps.add((mImageMaps.size() - 1), imageMap);
		mImagesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Decodes a content URI in two passes: the first reads only the dimensions, and the second
	 * decodes with an inSampleSize derived from the longest side. Any exception yields null.
	 */
	private Bitmap getThumbnail(Uri uri, int size){  
        InputStream bmpIn = null;  
        Bitmap bitmap = null;
        
        try {
        	ContentResolver resolver = getContentResolver();  
        	bmpIn = resolver.openInputStream(uri);
        	if (bmpIn == null)
        		return null;
        	
        	BitmapFactory.Options onlyBoundsOfImageOpt = new BitmapFactory.Options();
            onlyBoundsOfImageOpt.inJustDecodeBounds = true;
            onlyBoundsOfImageOpt.inDither = true;
            onlyBoundsOfImageOpt.inPreferredConfig = Bitmap.Config.ARGB_8888; 

            // This bounds-only pass consumes the stream, so it is closed and reopened for the real
            // decode.
            BitmapFactory.decodeStream(bmpIn, null, onlyBoundsOfImageOpt); 
            bmpIn.close();
        	
            // Dimensions stay negative when the stream cannot be decoded.
            if(onlyBoundsOfImageOpt.outWidth < 0 || onlyBoundsOfImageOpt.outHeight < 0)  
                return null;  
            
            int originalSize = (onlyBoundsOfImageOpt.outHeight > onlyBoundsOfImageOpt.outWidth) ? onlyBoundsOfImageOpt.outHeight 
                    : onlyBoundsOfImageOpt.outWidth; 
            
            // Integer division rounds down. For example, a 1000 px longest side with size 210
            // gives 1000/210 = 4, so inSampleSize is 4 and the result is about 250 px. A size of 0
            // throws ArithmeticException, which is caught and yields null.
            double ratio = (originalSize > size) ? (originalSize / size) : 1.0;
            
            BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
            bitmapOpt.inSampleSize = (ratio < 1.0) ? 1 : (int)ratio;
            bitmapOpt.inDither = true;
            bitmapOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOpt.outWidth = size;
            bitmapOpt.outHeight = size;
            
            bmpIn = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(bmpIn, null, bitmapOpt);
            bmpIn.close();
        } catch (Exception e) {
        	bitmap = null;
        }
        
        return bitmap;
    }
	
	/**
	 * One Toast is reused, so a new message replaces the visible one instead of queuing behind it.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	private void showToast(int msgid) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msgid, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msgid);
		}
		mToast.show();
	}
	
	private void dismissToast() {
		if (mToast != null)
			mToast.cancel();
	}

	/**
	 * The handler is created with the activity on the main thread, so message 10 is processed on
	 * the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String resutl = (String)msg.obj;
				// A result that comes after the loading dialog was cancelled is dropped.
				if (resutl != null && mDlgLoading.isShowing()) {
					// cancel rather than dismiss, so the dialog's cancel listener runs and stops
					// any pending work.
					mDlgLoading.cancel();
					try {
						JSONObject tryjs = new JSONObject(resutl);
						// getString throws when succflag is missing, which ends in the failure
						// toast. Any value other than success shows info, or 发布失败 when info is
						// absent.
						String res = tryjs.getString("succflag");
						String rmsg = tryjs.optString("info", "发布失败");
						if (res.equals("success")) {
							showToast("发布成功");
							setResult(RESULT_OK);
							finish();
						} else
							showToast(rmsg);
						
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("发布失败");
					}

				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * Builds the whole multipart body, including image compression, on the calling UI thread; only
	 * the HTTP exchange runs in the background.
	 */
	private void publishDatas(String c) {
		mDlgLoading.show();
		TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final MultipartEntity entity = new MultipartEntity();
		// An exception while adding these text parts ends this block silently; parts after the
		// failing one are left out and the upload still proceeds.
		try {
			 // The user id is encrypted with XXTEA2 before sending; the region id and name come
			 // from GlobalVar.regionDoc.
			 entity.addPart("userId", new StringBody(XXTEA2.Encrypt(GlobalVar.handDevice.getUserId()),Charset.forName("UTF-8")));
			 entity.addPart("region", new StringBody(GlobalVar.regionDoc.getRegionId(),Charset.forName("UTF-8")));
			 entity.addPart("commenting", new StringBody(c,Charset.forName("UTF-8")));
			 entity.addPart("disAddress", new StringBody(GlobalVar.regionDoc.getName(),Charset.forName("UTF-8")));
			 entity.addPart("token", new StringBody(GlobalVar.handDevice.getAccess_Token(),Charset.forName("UTF-8")));
		} catch (Exception e) {
		}
		// Each picture becomes its own part under the same name phoFiles, in the order the
		// pictures were added; empty or null paths are skipped.
		for (String imageFilePath : mAddedImageFilePathes) {
			if (imageFilePath != null && imageFilePath.length() > 0)
				entity.addPart("phoFiles",ImageCompress.getImageByteArrayBody(imageFilePath, 550));
		}
		
		// The URL is GlobalVar.texturl3 followed by Scenic/CreateDiscoverComments.
		final String url = String.format("%sScenic/%s", GlobalVar.texturl3, CREATE_SURPRISE_METHOD);
		// The reply, or an empty string on error, goes back to the UI thread as message 10.
		new Thread() {
			@Override
			public void run() {
				try {
					String result = uploadSubmit(url, entity);
					Message m = handler.obtainMessage();
					m.obj = result;
					m.what = 10;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request reports an empty reply, so the dialog closes with 发布失败.
					handler.obtainMessage(10, "").sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * Blocking POST that uses a new DefaultHttpClient for each call. Exceptions from execute
	 * propagate to the caller.
	 */
	public static String uploadSubmit(String url, MultipartEntity entity)
			throws Exception {
		HttpPost post = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		int stateCode = response.getStatusLine().getStatusCode();
		StringBuffer sb = new StringBuffer();
		// Any status other than 200 returns an empty string. The handler then fails to parse it as
		// JSON and shows 发布失败.
		if (stateCode == 200) {
			HttpEntity result = response.getEntity();
			if (result != null) {
				InputStream is = result.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				{
					String tempLine;
					// Lines are joined without separators, so line breaks in the body are lost.
					while ((tempLine = br.readLine()) != null) {
						sb.append(tempLine);
					}
				}
			}
		}
		// abort releases the connection whether or not the body was read.
		post.abort();
		return sb.toString();
	}
}
