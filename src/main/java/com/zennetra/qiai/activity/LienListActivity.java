/*
 * Shows a grid of users fetched from the love/loveList web call, and lets the current user sign
 * up, ask a listed user for a date, or upload an avatar when none is set. onCreate wires the
 * pull-to-refresh list to LiveAdapter over mListData and starts the first fetch. GetListAjaxBack
 * then refills mListData and sizes the tiles once layout is known. Signing up needs an avatar: the
 * photo dialog leads through camera or gallery, then optional cropping in ImageFactoryActivity,
 * then HttpMultipartPost, whose success path calls baoming(). Tapping a tile opens a dialog whose
 * confirm button sends a likes request, and YuehuiAjaxBack reports the remaining count or offers
 * the VIP page.
 */
package com.zennetra.qiai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BaseIsokDialog;
import com.zennetra.qiai.android.BaseObjectListAdapter;
import com.zennetra.qiai.android.BasePhotoDialog;
import com.zennetra.qiai.bean.Entity;
import com.zennetra.qiai.bean.LivelistEntity;
import com.zennetra.qiai.imagefactory.ImageFactoryActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.CustomMultipartEntity;
import com.zennetra.qiai.util.FileUtils;
import com.zennetra.qiai.util.PhotoUtils;
import com.zennetra.qiai.view.GListView;
import com.zennetra.qiai.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own list listener for refresh and load-more, and its own click listener for
 * the back and sign-up controls.
 */
public class LienListActivity extends BaseActivity implements GListView.IXListViewListener, View.OnClickListener{
	private LinearLayout ll_left_action;
	private ImageButton mBackBtn;
	private GListView mAdapterView = null;
	private Bitmap mUserPhoto;
	/**
	 * Holds the file path the camera was told to write to. takePicture sets it before the camera
	 * starts, and onActivityResult reads it back for request code 1, so it must hold until the
	 * result arrives.
	 */
	private String mTakePicturePath;
	private LiveAdapter mAdapter = null;
	/**
	 * onRefresh resets this to 1 and onLoadMore increments it. AddItemToContainer receives it, but
	 * the request it builds carries only hash and uid.
	 */
	private int currentPage = 1;
	private String mUid="";
	private int mSex = -1;
	/**
	 * Records the type argument of the latest AddItemToContainer call: 2 on the first load and
	 * after sign-up, 1 on refresh.
	 */
	private int mType=1;
	private Button tv_baoming;	
	/**
	 * Passed to LiveAdapter's constructor. GetListAjaxBack clears and refills this same list in
	 * place and then notifies the adapter.
	 */
	private ArrayList<LivelistEntity> mListData=new ArrayList<LivelistEntity>();
    /**
     * Thumbnail size and spacing in pixels, read from dimension resources in onCreate and used to
     * work out how many columns fit the list width.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private int Uppage=1;
	private BasePhotoDialog mShowPhotoDialog;
	/**
	 * Set from an application meta-data integer in onCreate. It stays 0 if the package lookup
	 * throws.
	 */
	public int channel=0;
	private String mPath;
	private String mNum="3";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lienlist);
		mApplication.addActivity(this);
		getPackageName(); 
		try {
			// GET_META_DATA is needed for appInfo.metaData to be filled. getInt returns 0 when the
			// key is absent.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getInt("UMENG_CHANNEL");
 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mAdapterView = (GListView)  findViewById(R.id.pListView);
		// Pull-to-refresh is on and load-more is off, so onRefresh is the normal way to refetch.
		// The empty-result branch also keeps load-more off.
		mAdapterView.setPullLoadEnable(false);
		mAdapterView.setPullRefreshEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter=new LiveAdapter(this,mAdapterView,mApplication, mListData);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		// Cached user id and sex. mSex is compared with each tile's sex in btnyuehui, and mUid is
		// sent with the avatar upload.
		mUid=mApplication.UserID();
		mSex=mApplication.Sex();
		mAdapterView.setAdapter(mAdapter);  
	 
  	
  		// Starts the first list request with type 2. initBackDialog runs later in onCreate, so
  		// mShowPhotoDialog exists before any click can reach onClick.
  		AddItemToContainer(currentPage, 2);
		initViews();
		initEvents();
		initBackDialog();
     
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
		ll_left_action = (LinearLayout) findViewById(R.id.ll_left_action);
		tv_baoming=(Button) findViewById(R.id.tv_baoming);

		
	}

	protected void initEvents() {
		mBackBtn.setOnClickListener(this);
		ll_left_action.setOnClickListener(this);
		tv_baoming.setOnClickListener(this);
		
	}
	 
	/**
	 * Both back controls close the activity. The sign-up button checks the cached avatar URL
	 * first.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
 
			case R.id.ll_left_action :
		    	finish();
	    		break;	
			case R.id.btn_baseinfo_back :
		    	finish();
	    		break;	
			case R.id.tv_baoming :
				//报名
				if(MainApplication.mAvatar.indexOf("noavatar")>-1)
				{
					mShowPhotoDialog.show();
					showLongToast("您还没有上传头像，请先上传头像");
				}else
				{
					baoming();
				}
	    		break;	
			default :
				break;
 
		}
		
	}

	
	/**
	 * Builds a GET URL for love/loveList with only the session hash and uid as parameters, and
	 * hands it to the shared HTTP helper. The response is handled by GetListAjaxBack.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		mType=type;
		CallWebApi wApi = new CallWebApi(mApplication, "love", "loveList");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid",  MainApplication.mUid);
		String callUrl = wApi.buildGetCallUrl();
		 
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
		
	}

	
	/**
	 * Shows a loading dialog when the request starts. On success it replaces every row of
	 * mListData with the returned "data" array.
	 */
	private class GetListAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object content) {
			super.onSuccess(content);
 
			dismissLoadingDialog();

			// Stops the refresh header here and in onFailure, so the pull indicator does not keep
			// spinning.
			mAdapterView.stopRefresh();
			String json = content.toString();
 
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// jsonObject is kept for the "error" field in the empty branch. A missing
					// "data" key throws JSONException before the clear below, so the old rows
					// stay.
					JSONArray array = new JSONObject(json).getJSONArray("data");
                    // Old rows are cleared and the adapter notified before rebuilding, so stale
                    // entries are not mixed with new ones.
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
					
					if(array.length()>0)
					{

						for (int i = 0; i < array.length(); i++) {
							// sex, avatar, uid, nickname, distance and city are all required here.
							// getInt and getString throw on a missing key, which ends the loop in
							// the catch with the earlier rows already added.
							JSONObject resultobject = array.getJSONObject(i);							
							int sex=resultobject.getInt("sex");
							String avatar=  resultobject.getString("avatar");   
							String uid=  resultobject.getString("uid");
							String nickname=  resultobject.getString("nickname");
							String distance="";
							distance=  resultobject.getString("distance");
							String city=  resultobject.getString("city");
							// Fields this response does not carry are passed as empty strings,
							// with 0 as the last argument.
							LivelistEntity entty = new LivelistEntity(
										"",
										uid, nickname,
										sex,
										"",
										"",
										avatar,
										"", city, distance, "", "", "",0);
							mListData.add(entty);							
						 
						}
						mAdapter.notifyDataSetChanged();
						mAdapterView.stopRefresh();
						// The column width depends on the measured list width, which is only known
						// after layout. Sizing therefore waits for a global layout pass.
						mAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(
								  new ViewTreeObserver.OnGlobalLayoutListener() {
						            @TargetApi(6)
						            @Override
						            public void onGlobalLayout() {
						                // At this point the layout is complete and the
						                // dimensions of the list and any child views
						                // are known.
										int numColumns = (int) Math.floor(mAdapterView
												.getWidth()
												/ (mImageThumbSize + mImageThumbSpacing));
										// While the width is still 0, numColumns is 0. The
										// listener then stays registered and tries again on the
										// next layout instead of dividing by zero.
										if (numColumns > 0) {
											int columnWidth = (mAdapterView.getWidth() / numColumns)
													- mImageThumbSpacing;
											mAdapter.setItemHeight(columnWidth);
											mAdapterView
													.getViewTreeObserver()
													.removeGlobalOnLayoutListener(this);

											 

										}
						           
						            }
						        });
						 

					}else
					{
						 
						// An empty array turns load-more off and shows the server's "error" text.
						// getString throws if that key is missing, which lands in the catch.
						mAdapterView.setPullLoadEnable(false);	 

						showLongToast(jsonObject.getString("error"));

						mAdapterView.stopLoadMore();
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}  
 
			}
		}

		/**
		 * On failure the list keeps its previous rows, and the loading dialog and refresh header
		 * are both cleared.
		 */
		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {

			super.onFailure(throwable, errorNo, strMsg);

			showShortToast("连接失败");
			dismissLoadingDialog();
			mAdapterView.stopRefresh();
	 
		}

		@Override
		public void onStart() {
			
			showLoadingDialog("数据加载中..");
 
	 
		}

	}
	
	
    /**
     * Handles the sign-up response. A true "status" shows a success toast and reloads the list
     * with type 2. Otherwise the server's "error" text is shown.
     */
    private class BaomingAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object content) {
            super.onSuccess(content);
            dismissLoadingDialog();
            String json = content.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getBoolean("status")) {
                       
                    	showLongToast("报名成功");
         				AddItemToContainer(1, 2);
   	

                    } else {

                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showLongToast("json解析错误：赠送失败");
                }
            } else {
            	showLongToast("json is null：赠送失败");
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorNo, String strMsg) {
            super.onFailure(throwable, errorNo, strMsg);
            showShortToast("连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {

            // Uppage starts at 1 and nothing here assigns it again, so the loading dialog appears
            // for every sign-up request.
            if (Uppage == 1) {
             
                showLoadingDialog("数据加载中..");
               

            }
        }

    }
	
	
	/**
	 * Adapter for the user tiles. It keeps one shared LayoutParams object, which setItemHeight
	 * replaces with one of the computed height.
	 */
	private class LiveAdapter extends BaseObjectListAdapter
	{
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private final Context mContext;
	    private int mItemHeight = 0;
		private GListView mListView;
		private MainApplication ma;
		public LiveAdapter(Context context, GListView pListView,MainApplication application, List<? extends Entity> datas) {
			super(application, context, datas);
			mContext = context;
			ma=application; 
			mListView=pListView;
			// Starts with MATCH_PARENT height until setItemHeight supplies the computed column
			// width.
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {

			ViewHolder holder;
			// Holder pattern: views are looked up once per inflated row and cached in the tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
	 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.live_griditem, container, false);
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.imageView);
			 
				holder.imageView.setLayoutParams(mImageViewLayoutParams); 
				holder.icon= (ImageView) convertView
						.findViewById(R.id.video_icon);
				holder.tvCity=(TextView) convertView
						.findViewById(R.id.chatting_city_iv);

				holder.tvWealthrank=(TextView) convertView
						.findViewById(R.id.chatting_videoliv);
				
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.chatting_videonum=   (TextView) convertView
						.findViewById(R.id.chatting_videonum);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Recycled rows may still hold params created before setItemHeight ran. Reapplying the
			// current shared params gives them the new height. Example: a row with MATCH_PARENT
			// (-1) differs from mItemHeight 206, so it is updated.
			if(holder.imageView.getLayoutParams().height!=mItemHeight) 
			{
				
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
			}
			final LivelistEntity entty = (LivelistEntity) getItem(position);
			 
				 
				holder.chatting_videonum.setText(entty.getcount());
				holder.tvCity.setText(entty.getusername());
				// The placeholder is set before Picasso loads, so a recycled tile does not show
				// the previous user's photo while the new one downloads.
				holder.imageView.setImageResource(R.drawable.empty_photo); 
				
				// Alpha 110 out of 255 makes the count label's background partly see-through.
				holder.chatting_videonum.getBackground().setAlpha(110);
				holder.imageView.setClickable(true);
				holder.tvWealthrank.setText(entty.getwealthrank());
				Picasso.with(mContext)
				.load(entty.getavatar())					 
				.into(holder.imageView);

				holder.icon.setVisibility(View.GONE);
				// A new listener is created on each bind and captures this row's entity, so a tap
				// acts on the user currently shown. btnyuehui screens the tap before any request
				// is sent.
				holder.imageView.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						
						String msg="普通会员每日发起3次约会,VIP用户每日发起10次约会";
						btnyuehui(msg,MainApplication.mPayVipurl,entty.getuid(),entty.getsex());
					 
					   
					}
				});
 
			return convertView;
		}
 

		class ViewHolder {
			TextView tvCity;
			TextView tvWealthrank;
			ImageView icon;
			TextView tvView;
			TextView chatting_videonum;
			ScaleImageView imageView;
		} 
		/**
		 * Repeat heights are ignored, so notifyDataSetChanged runs only on a real change. A new
		 * LayoutParams object is built rather than the old one changed, so rows holding the old
		 * object are caught by the height check in getView.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mItemHeight);
 
			notifyDataSetChanged();
		}

	}
	public void btnbackClick(View v) {
		defaultFinish();
	}

	
	/**
	 * Sends the love/addLove GET request with the session hash and uid. The result goes to
	 * BaomingAjaxBack.
	 */
	private void     baoming()
	{
		CallWebApi wApi = new CallWebApi(mApplication, "love", "addLove");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid",  MainApplication.mUid);		 
		String callUrl = wApi.buildGetCallUrl();
		 
		MainApplication.fh.get(callUrl, new BaomingAjaxBack());
		
		
		
	}

	/**
	 * Builds the avatar dialog once. Cancel dismisses it, the camera button stores the returned
	 * path in mTakePicturePath, and the album button opens the gallery picker.
	 */
	private void initBackDialog() {
		mShowPhotoDialog = BasePhotoDialog.getDialog(LienListActivity.this, "上传头像","",
				"取消", new DialogInterface.OnClickListener() {
					/**
					 * 设置取消按钮响应
					 */
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss();
					}
				}, "拍摄照片", new DialogInterface.OnClickListener() {
					/**
					 * 设置拍照按钮响应
					 */
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss();
						mTakePicturePath = takePicture();
					}
				}, "相册添加", new DialogInterface.OnClickListener() {
					/**
					 * 设置相册按钮响应 
					 */
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss();
						selectPhoto();
					}
				});
	}

	public String getTakePicturePath() {
		return mTakePicturePath;
	}

	/**
	 * Creates the image directory, picks a UUID-named jpg path and asks the camera to write the
	 * photo there. The result arrives with request code 1.
	 */
	public String takePicture() {
		FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);

		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String imagepath = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString()
				+ ".jpg";
		File imagefile = FileUtils.createNewFile(imagepath);
		// 指定照片保存路径（SD卡）
		if (imagefile != null) {
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imagefile));
		}

		startActivityForResult(openCameraIntent, 1);
		return imagepath;
	}

	/**
	 * Opens a gallery picker limited to images. The result arrives with request code 0.
	 */
	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 0);
	}

	/**
	 * Large images go to cropping. Small ones reach setUserPhoto with type 1, which only warns
	 * that the image is too small. Only the crop result, passed with type 0, is uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 0 is a gallery pick, 1 is a camera capture, 2 is the cropped image
		// returned by ImageFactoryActivity.
		switch (requestCode) {
		case 0: {
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() != null) {
					if (!FileUtils.isSdcardExist()) {
						showShortToast("SD卡不可用,请检查");

						return;
					}

					// 获得图片的uri
					Uri uri = data.getData();

					// 获取图片的路径
					String[] proj = { MediaStore.Images.Media.DATA };

					// Resolves the content URI to a file path through the DATA column.
					// getColumnIndexOrThrow throws if the provider has no such column.
					Cursor cursor = managedQuery(uri, proj, null, null, null);

					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								final BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inSampleSize = 2;
								// With inJustDecodeBounds set, the first decode only fills
								// outWidth and outHeight and allocates no pixels.
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(path, opts);

								final float imagew = 250;
								final float imageh = 250;
								// The sample size is the larger of height/250 and width/250,
								// rounded up. Example: 3000 wide by 2000 tall gives i=8 and j=12,
								// so inSampleSize is 12, which the decoder rounds down to a power
								// of two. If both are 1 or less, the preset 2 remains.
								int i = (int) Math.ceil(opts.outHeight
										/ imageh);
								int j = (int) Math.ceil(opts.outWidth
										/ imagew);
								if (i > 1 || j > 1) {
									if (i > j) {
										opts.inSampleSize = i;
									} else {
										opts.inSampleSize = j;
									}
								}
								opts.inJustDecodeBounds = false;
								Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
								// bitmapIsLarge chooses between cropping and the too-small
								// warning. The bitmap is recycled afterwards because neither
								// branch keeps a reference to it.
								if (PhotoUtils.bitmapIsLarge(bitmap)) {
									cropPhoto(path);
								} else {
									setUserPhoto(bitmap, path, 1);
								}

								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
								}
							}
						}
					}
				}

			}
			break;
		}
		// The camera result uses the same two-pass decode as the gallery case, reading the file at
		// mTakePicturePath.
		case 1: {
			if (resultCode == RESULT_OK) {
				String path = getTakePicturePath();
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);

				final float imagew = 250;
				final float imageh = 250;
				int i = (int) Math.ceil(opts.outHeight / imageh);
				int j = (int) Math.ceil(opts.outWidth / imagew);
				if (i > 1 || j > 1) {
					if (i > j) {
						opts.inSampleSize = i;
					} else {
						opts.inSampleSize = j;
					}
				}
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					cropPhoto(path);
				} else {
					setUserPhoto(bitmap, path, 1);
				}
			}
			break;
		}
		// The editor returns the cropped file path in the "path" extra. It is decoded at full size
		// and passed with type 0, which starts the upload.
		case 2: {
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				Bitmap bitmap;
				if (path != null) {
					bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						setUserPhoto(bitmap, path, 0);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * When path is null, the editor is started with no extras.
	 */
	public void cropPhoto(String path) {
		// 启动图片编辑：ImageFactoryActivity
		Intent intent = new Intent(LienListActivity.this,
				ImageFactoryActivity.class);
		if (path != null) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * type chooses the action: 1 rejects the image as too small with a toast, and any other value
	 * stores the bitmap and path and starts the upload. mPath is cleared first, so a null bitmap
	 * or a rejected image leaves no old path behind.
	 */
	public void setUserPhoto(Bitmap bitmap, String path ,int type) {
 
		mPath="";
		if (bitmap != null) {
			if(type==1)
			{
				showShortToast("上传的图片太小，请重新选择上传");
			}else   
			{
				mUserPhoto = bitmap;
			
				mPath=path;
				doSaveProcess();
			}
			 
	 
			
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}



	/**
	 * Builds the user/uploadAvatar URL with hash and uid in the query string. It then starts an
	 * AsyncTask that posts the file at mPath as multipart, and keeps the task in post.
	 */
	private void doSaveProcess() {
		CallWebApi wApi = new CallWebApi(mApplication, "user", "uploadAvatar");
		wApi.putParams("hash", MainApplication.mHash);		 
		wApi.putParams("uid",mUid);

		String callUrl =wApi. buildGetCallUrl();
		post  = new HttpMultipartPost(this, mPath, callUrl);
		post.execute();
		
	}
	 

	/**
	 * Uploads the file on a background thread and shows percent progress in the loading dialog. On
	 * success it updates the cached avatar and calls baoming again.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private String filePath, Url;
		private TextView progress, ptext;
		private Context context;
		private long totalSize;

		public HttpMultipartPost(Context context, String filePath, String filePathurl) {

			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
		}

		@Override
		protected void onPreExecute() {

			showLoadingDialog("头像上传中...");

		}

 
		
	
		@Override
		protected String doInBackground(String... params) {
			String serverResponse = null;

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Percent is bytes sent divided by totalSize, times 100. Example:
								// 51200 of 204800 bytes gives 25. totalSize is set right after the
								// entity is built and before execute starts the transfer.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// We use FileBody to transfer an image
				multipartContent.addPart("file", new FileBody(new File(filePath)));
				totalSize = multipartContent.getContentLength();

				// Send it
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				// Any exception, such as an I/O error or a missing file, leaves serverResponse
				// null. onPostExecute treats null as a connection failure.
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {

				e.printStackTrace();

			}

			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// Progress reuses the loading dialog, replacing its text with the percentage.
			showLoadingDialog(progress[0] + "%");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (result != null) {
				dismissLoadingDialog();
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject	jsonObject = new JSONObject(json.toString());
						// On success, mAvatar takes the medium avatar URL and the image caches for
						// both sizes are cleared. The local database row is updated and a
						// "ME_AVATAR_ACTION" broadcast is sent. Sign-up is then sent with the new
						// avatar in place.
						if (jsonObject.getBoolean("status")) {
	    					
							JSONObject resultobject = new JSONObject(result)
									.getJSONObject("data");
		    				String savatar=resultobject.getString("savatar");
		    				String mavatar=resultobject.getString("mavatar");
		    				MainApplication.mAvatar=mavatar;
		 					MainApplication.mF.clearCache(mavatar);
		 					MainApplication.mF.clearCache(savatar);
		 					 
		 					
		 					dbDataOperation.updateUserAvatar(1,mavatar, savatar);
		 				   
		 					Intent Intents=new Intent("ME_AVATAR_ACTION");
		 					sendBroadcast(Intents); 
		 					mShowPhotoDialog.dismiss();
		 					baoming();
						} else {
							 showShortToast(jsonObject.getString("error"));

						}
	 

					} catch (JSONException e) {
						e.printStackTrace(); 
						 
 
					}
				}

			} else {
				dismissLoadingDialog();
				showShortToast("连接失败");
			}
		}
	}

	/**
	 * Refresh resets to page 1 and reloads with type 1. Load-more passes the current page value
	 * and then increments it.
	 */
	@Override
	public void onRefresh() {

		currentPage = 1; 
		AddItemToContainer(currentPage, 1);
		
	}

	@Override
	public void onLoadMore() {


		// 自动加载下一页数据 
		AddItemToContainer(currentPage++, 2);
	
	}
	/**
	 * Rejects the user's own tile, and pairs where mSex equals the tile's sex, before showing the
	 * dialog. Confirm sends love/likes with puid set to the tile's uid, and the second button
	 * opens UserInfoActivity with "UserUid".
	 */
	public void btnyuehui(String msg,final String url,final String uid,final int sex)
	{
		if(uid.equals(MainApplication.mUid))
		{
			showShortToast("不能对自己操作");
		}else
		if(mSex==sex)
		{
			showShortToast("同性之间不能约会");
		}
		else
		{
			
			try { 
			    
				BaseIsokDialog mDialog=	BaseIsokDialog.getDialog(LienListActivity.this, "提示", msg,"和TA约会", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						 
						CallWebApi wApi = new CallWebApi(mApplication, "love", "likes");
						wApi.putParams("hash", MainApplication.mHash);
						wApi.putParams("uid",  MainApplication.mUid);	
						wApi.putParams("puid",  uid);
				 		
						String callUrl = wApi.buildGetCallUrl();					 
						MainApplication.fh.get(callUrl, new YuehuiAjaxBack());  						 
					
						pDialog.dismiss();
					}
				}, "查看资料", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						 Intent mIntent = new Intent(LienListActivity.this, UserInfoActivity.class);

						mIntent.putExtra("UserUid",uid ); 
						startActivity(mIntent);
						pDialog.dismiss(); 
					}
				});
			    
			    
			 if(mDialog!=null)
			 {
				 mDialog.show();
				 
			 }
			    
		    } catch (Exception e) {
		          e.printStackTrace();
		    }	    
			 
			
			
		}
	}
	/**
	 * Offers the VIP page: confirm opens PayWebViewActivity with MainApplication.mPayVipurl in the
	 * "PayUrl" extra, and cancel only dismisses.
	 */
	public void btnpay(String msg)
	{
		
			
			try { 
			    
				BaseIsokDialog mDialog=	BaseIsokDialog.getDialog(LienListActivity.this, "提示", msg,"购买VIP", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						 
						//点击进入VIP充值						 
						Intent gIntent1 = new Intent(LienListActivity.this,
								PayWebViewActivity.class);
						 gIntent1.putExtra("PayUrl",MainApplication.mPayVipurl );						 
						 startActivity(gIntent1);
						 pDialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					/**
					 * 设置取消按钮响应
					 */
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						pDialog.dismiss(); 
					}
				});
			    
			    
			 if(mDialog!=null)
			 {
				 mDialog.show();
				 
			 }
			    
		    } catch (Exception e) {
		          e.printStackTrace();
		    }	    
					 
			
			
		 
	}
    /**
     * Handles the date request. A true status reads data.num as the requests left today, where 0
     * means none remain. A false status is treated as the quota being used up and opens the VIP
     * offer. onStart shows no dialog.
     */
    private class YuehuiAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object content) {
            super.onSuccess(content);

            String json = content.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getBoolean("status")) {
                   	 
                    	JSONObject resultobject = jsonObject.getJSONObject("data");
                    	int num=resultobject.getInt("num");
                    	if(num==0)
                    	{
                    		showLongToast("发送约会请求成功,您今日的次数已经用完");
                    	}
                    	else
                    	{
                    		showLongToast("发送约会请求成功,还剩"+num+"次");
                    	}
                    } else {
 

                    	btnpay("您的约会次数已经用完,升级VIP可以继续发起约会");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();	
                    showLongToast("json解析错误失败");
                }
            } else {
            	showLongToast("json is null：赠送失败");
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorNo, String strMsg) {
            super.onFailure(throwable, errorNo, strMsg);
            showShortToast("连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {

  

        }

    }
    /**
     * The upload task most recently started by doSaveProcess.
     */
    private HttpMultipartPost post;

	
}
