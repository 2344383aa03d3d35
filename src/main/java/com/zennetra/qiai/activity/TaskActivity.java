/*
 * Shows the signed-in user's task list, fetched from a web API into a pull-to-refresh list, and
 * sends a tapped task to the screen that completes it, chosen by the task's alias. onCreate wires
 * the views and builds the adapter over the shared taskData list, then calls geneItems. Its
 * GetlistAjaxBack callback appends parsed TaskEntity rows and notifies the adapter. The
 * "uploadavatar" task opens a photo dialog: a camera result (request 1) or gallery result (request
 * 0) is downsampled, large images go to the crop screen (request 2), and HttpMultipartPost uploads
 * the cropped file, then updates the cached avatar and broadcasts the change.
 */
package com.zennetra.qiai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.TaskAdapter;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.BasePhotoDialog;
import com.zennetra.qiai.bean.TaskEntity;
import com.zennetra.qiai.fragmentinterface.TaskListItemClickListener;
import com.zennetra.qiai.imagefactory.ImageFactoryActivity;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.CustomMultipartEntity;
import com.zennetra.qiai.util.FileUtils;
import com.zennetra.qiai.util.PhotoUtils;
import com.zennetra.qiai.view.XListView;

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

public class TaskActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener, TaskListItemClickListener {
	private LinearLayout ll_left_action;
	
	private BasePhotoDialog mShowPhotoDialog;
	/**
	 * Set by takePicture before the camera starts and read back when request 1 returns, because
	 * the camera writes to this file rather than returning a path in the result intent.
	 */
	private String mTakePicturePath;
	/**
	 * Cleared on every setUserPhoto call and set only for a cropped image, just before
	 * doSaveProcess hands it to the upload task.
	 */
	private String mPath;
	private Bitmap mUserPhoto;
	private String mUid;
	private int mSex;
	private ImageButton mBackBtn;
	private TaskAdapter mAdapter;
	private HttpMultipartPost post;
	
	private XListView mListView;
	private Handler mHandler = new Handler();
	
	private int mPagesize = 10;
	/**
	 * Page counter: onRefresh resets it to 1 and onLoadMore raises it by one.
	 */
	private int mPage = 1;
	
	/**
	 * The adapter is built over this same list, so adding or clearing items followed by
	 * notifyDataSetChanged is what updates the screen.
	 */
	public List<TaskEntity> taskData = new ArrayList<TaskEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_task);
		mApplication.addActivity(this);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		
		// initViews must run first, because initEvents and the adapter setup below dereference the
		// views it looks up.
		initViews();
		initEvents();
		init();
		
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mAdapter = new TaskAdapter(this, mSex, mApplication, this, taskData);
		mListView.setAdapter(mAdapter);
		// Turns off pull-to-load, overriding the true set in initViews, so only pull-to-refresh is
		// offered.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		
		// Builds the avatar dialog before any item click can reach mShowPhotoDialog.show().
		initBackDialog();
		
		this.geneItems();
	}

	/**
	 * 获取任务列表
	 */
	private void geneItems() {
		// Builds a GET URL for module "taskGold", action "taskGoldList", with hash and uid as
		// parameters. The response arrives asynchronously in GetlistAjaxBack, which appends rows,
		// so callers that want a fresh list clear taskData first.
		CallWebApi wApi = new CallWebApi(mApplication, "taskGold", "taskGoldList");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetlistAjaxBack());
	}
	
	private class GetlistAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			
	        if(json!=null)
			{

				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A false status means the server sent an "error" message, which is shown
					// instead of rows.
					if (jsonObject.getBoolean("status")) {
						
						JSONArray array = new JSONObject(json).getJSONArray("data");
						// Each element must carry all seven string keys; a missing one throws
						// JSONException, which is caught below and stops processing at that
						// element.
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							
							String name = resultobject.getString("name");
							String alias = resultobject.getString("alias");
							String type = resultobject.getString("type");
							String content = resultobject.getString("content");
							String credit = resultobject.getString("credit");
							String status = resultobject.getString("status");
							String tasktype = resultobject.getString("tasktype");
							
							// The constructor takes name, content, type, credit, status, tasktype,
							// alias, which is not the order the fields are read above.
							taskData.add(new TaskEntity(name, content, type, credit, status, tasktype, alias));
						}
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
	        }
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

		/**
		 * Overridden with an empty body, so the superclass's start handling does not run.
		 */
		@Override
		public void onStart() {
		}
		
	}
	
	private void initViews() {
		mListView = (XListView) findViewById(R.id.list_content);
		mListView.setPullLoadEnable(true);
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
		ll_left_action = (LinearLayout) this.findViewById(R.id.ll_left_action);
	}
	
	
	

	 /**
	  * Matches the alias against fixed strings; an alias not listed does nothing, and a null alias
	  * throws NullPointerException from equals.
	  */
	 public void onItemClick(int position, View convertView,
				View clickView, TaskEntity oneItem) {
		 String task_alias = oneItem.gettask_alias();
		 if(task_alias.equals("bindmobile"))
		 {
			 Intent intent = new Intent(TaskActivity.this, PhoneBanActivity.class);
			 startActivity(intent);
		 }
		 else if(task_alias.equals("videocredit"))
		 {
			 Intent intent = new Intent(TaskActivity.this, RenZhengActivity.class);
			 startActivity(intent);
		 }
		 //上传多张个人照片
		 else if(task_alias.equals("uploadphoto"))
		 {
			 Intent intent = new Intent(TaskActivity.this, Me_PhotoActivity.class);
			 startActivity(intent);
		 }
		 //填写资料
		 else if(task_alias.equals("updateinfo"))
		 {
			Intent intent = new Intent(TaskActivity.this, Me_EditInfoActivity.class);
			intent.putExtra("uid", mUid);
		 	startActivity(intent);
		 }
		 //上传头像
		 else if(task_alias.equals("uploadavatar"))
		 {
			 // Avatar upload stays in this screen: the dialog leads to takePicture or selectPhoto,
			 // and the result comes back through onActivityResult.
			 mShowPhotoDialog.show();
		 }
		 //发表广播
		 else if(task_alias.equals("postbroad"))
		 {
			 Intent intent = new Intent(TaskActivity.this, SendBroadcastActivity.class);
			 startActivity(intent);
		 }
		 //添加游戏
		 else if(task_alias.equals("addgame"))
		 {
			 Intent intent = new Intent(TaskActivity.this, SendCQActivity.class);
			 startActivity(intent);
		 }
		 else if(task_alias.equals("vip"))
		 {
			 // "vip" and "pay" open the same web view and differ only in the PayUrl extra.
			 Intent gIntentas = new Intent(TaskActivity.this,PayWebViewActivity.class);
			 gIntentas.putExtra("PayUrl", MainApplication.mPayVipurl);
			 startActivity(gIntentas);
		 }
		 else if(task_alias.equals("pay"))
		 {
			 Intent gIntentas = new Intent(TaskActivity.this,PayWebViewActivity.class);
			 gIntentas.putExtra("PayUrl", MainApplication.mPayGoldurl);
			 startActivity(gIntentas);
		 }
		 else if(task_alias.equals("video"))
		 {
			 Intent gIntentas = new Intent(TaskActivity.this,Me_VideoActivity.class);
			 startActivity(gIntentas);
		 }
		 else if(task_alias.equals("skill"))
		 {
			 Intent gIntentas = new Intent(TaskActivity.this,Me_ZY_Activity.class);
			 startActivity(gIntentas);
		 }
	 }
	private void initEvents() {
		mListView.setXListViewListener(this);
		mBackBtn.setOnClickListener(this);
		ll_left_action.setOnClickListener(this);
	}

	private void init() {
		
	}
	
	/**
	 * Stops both header and footer animations, so it serves refresh and load-more alike.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	//下拉
	public void onRefresh() {
		// Runs after a 1000 ms delay on the main thread. The list is cleared before fetching
		// because geneItems appends, and onLoad runs as soon as the request is issued, not when
		// the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				taskData.clear();
				mAdapter.notifyDataSetChanged();
				geneItems();
				onLoad();
			}
		}, 1000);
	}
	
	//上拉
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is advanced, then the same request as a refresh is sent, without
				// clearing the list.
				mPage = mPage + 1;
				geneItems();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_action:
			this.finish();
			break;
		case R.id.btn_baseinfo_back:
			this.finish();
			break;
		}
	}

	private void initBackDialog() {
		// Three buttons: cancel only closes the dialog, "take photo" stores the future file path,
		// and "album" opens the gallery picker.
		mShowPhotoDialog = BasePhotoDialog.getDialog(TaskActivity.this,
				"上传头像", "", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "拍摄照片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mTakePicturePath = takePicture();
					}
				}, "相册添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						selectPhoto();
					}
				});
	}

	public String getTakePicturePath() {
		return mTakePicturePath;
	}

	public String takePicture() {
		// Makes sure the image directory exists, then names the file with a random UUID so
		// repeated shots never overwrite each other.
		FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString()
				+ ".jpg";
		File file = FileUtils.createNewFile(path);
		// When the file cannot be created, EXTRA_OUTPUT is left out, yet the path is still
		// returned and later decoded for request 1.
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}

		startActivityForResult(intent, 1);
		return path;
	}

	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 0 marks a gallery result in onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 0 is the gallery pick, 1 the camera capture, 2 the crop screen's result.
		switch (requestCode) {
		case 0:
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() == null) {
					return;
				}

				if (!FileUtils.isSdcardExist()) {
					showShortToast("SD卡不可用,请检查");
					return;
				}
				Bitmap bitmap = null;
				Uri uri = data.getData();
				String path = "";
				String[] proj = { MediaStore.Images.Media.DATA };
				// Turns the content URI into a file path by reading the MediaStore DATA column of
				// the first row.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						// With inJustDecodeBounds set, decodeFile only fills outWidth and
						// outHeight without allocating pixels.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, opts);
						float imagew = 200;
						float imageh = 200;

						// For a 1000×600 image, yRatio = ceil(600/200) = 3 and xRatio =
						// ceil(1000/200) = 5, so inSampleSize becomes 5. If the image is at most
						// 200×200, both ratios are at most 1 and the earlier inSampleSize of 2
						// stays.
						int yRatio = (int) Math.ceil(opts.outHeight / imageh);
						int xRatio = (int) Math.ceil(opts.outWidth / imagew);

						// If either ratio is greater than 1, use the larger
						// one as the sample size
						if (yRatio > 1 || xRatio > 1) {
							if (yRatio > xRatio) {
								opts.inSampleSize = yRatio;
							} else {
								opts.inSampleSize = xRatio;
							}
						}
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(path, opts);
						// A large image is cropped by path; any other image goes to setUserPhoto
						// with type 1, which only shows the "too small" toast, so an uncropped
						// pick is never uploaded.
						if (PhotoUtils.bitmapIsLarge(bitmap)) {
							cropPhoto(path);
						} else {
							setUserPhoto(bitmap, path, 1);
						}
						// The crop screen reads the file itself, so the decoded preview bitmap can
						// be recycled here.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = null;
				// Uses the path saved by takePicture, since the camera intent was given
				// EXTRA_OUTPUT and returns no path of its own.
				String path = getTakePicturePath();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				float imagew = 200;
				float imageh = 200;

				int yRatio = (int) Math.ceil(opts.outHeight / imageh);
				int xRatio = (int) Math.ceil(opts.outWidth / imagew);

				// If either ratio is greater than 1, use the larger one as
				// the sample size
				if (yRatio > 1 || xRatio > 1) {
					if (yRatio > xRatio) {
						opts.inSampleSize = yRatio;
					} else {
						opts.inSampleSize = xRatio;
					}
				}
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, opts);
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					cropPhoto(path);
				} else {
					setUserPhoto(bitmap, path, 1);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The crop screen returns the cropped file's path in the "path" extra; type 0
				// makes setUserPhoto start the upload.
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						setUserPhoto(bitmap, path, 0);
					}
				}
			}
			break;
		}
	}

	/**
	 * 裁剪图片
	 */
	public void cropPhoto(String path) {
		// Extras are added only for a non-null path, so a null path opens the crop screen without
		// "path" or "type".
		Intent intent = new Intent(TaskActivity.this,
				ImageFactoryActivity.class);
		if (path != null) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}

		startActivityForResult(intent, 2);
	}

	/**
	 * type 1 means an uncropped image and is rejected with a toast; type 0 stores the bitmap and
	 * path and starts the upload; a null bitmap clears mUserPhoto.
	 */
	public void setUserPhoto(Bitmap bitmap, String path, int type) {
		mPath = "";
		if (bitmap != null) {
			if (type == 1) {
				showShortToast("上传的图片太小，请重新选择上传");
			} else {
				mUserPhoto = bitmap;
				mPath = path;
				doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}
	
	private void doSaveProcess() {
		// The GET-style URL carries hash and uid as query parameters and is used as the POST
		// target, with the image sent in the multipart body.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "uploadAvatar");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		post = new HttpMultipartPost(TaskActivity.this, mPath, callUrl);
		post.execute();
	}
	
	/**
	 * AsyncTask flow: onPreExecute shows the loading dialog, doInBackground posts the file off the
	 * main thread, onProgressUpdate rewrites the dialog text with a percentage, and onPostExecute
	 * parses the reply on the main thread.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private String filePath;
		private Context context;
		private TextView progress, ptext;
		private long totalSize;
		private String Url;

		public HttpMultipartPost(Context context, String filePath,
				String filePathurl) {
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
								// Percent sent so far; for example, 51200 of 204800 bytes gives
								// 0.25 × 100 = 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				multipartContent.addPart("file", new FileBody(new File(
						filePath)));

				// We use FileBody to transfer an image
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient
						.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null when any exception occurs, which onPostExecute reports as a connection
			// failure.
			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Calls showLoadingDialog again with the new percentage text, for example "25%".
			showLoadingDialog(values[0] + "%");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			dismissLoadingDialog();
			if(result!=null)
			{
				String json = result.toString();
		        if(json!=null)
				{
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						if (jsonObject.getBoolean("status")) {
							JSONObject resultobject = jsonObject.getJSONObject("data");
							String savatar = resultobject.getString("savatar");
							String mavatar = resultobject.getString("mavatar");
							
							// Stores the new medium avatar URL and clears the cached images for
							// both sizes, so views reload the new picture rather than a stale
							// copy.
							MainApplication.mAvatar = mavatar;
							MainApplication.mF.clearCache(mavatar);
							MainApplication.mF.clearCache(savatar);
							
							// Saves both URLs to the local database and broadcasts
							// "ME_AVATAR_ACTION" so registered receivers can refresh their avatar
							// views.
							dbDataOperation.updateUserAvatar(1, mavatar, savatar);
							Intent Intents = new Intent("ME_AVATAR_ACTION");
							sendBroadcast(Intents);
							
							mShowPhotoDialog.dismiss();
							showShortToast("头像上传成功");
						}
						else
						{
							showShortToast(jsonObject.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				
		        }
			}
			else
			{
				showShortToast("连接失败");
			}
		}
	}

}
