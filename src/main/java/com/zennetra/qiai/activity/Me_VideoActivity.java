/*
 * Shows, uploads and deletes the current user's single video. onCreate picks a path from the
 * launching intent. With no "path" extra, it fetches the user's video through a CallWebApi GET and
 * fills the views in getVideoAjaxBack. With a path, it saves a thumbnail of the video as a cover,
 * and an HttpMultipartPost sends the cover and the video, then reloads the video info when the
 * server replies. The url and vid read on a successful load are kept in fields that the play and
 * delete handlers use, so those handlers rely on a load having succeeded first.
 */
package com.zennetra.qiai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;
import com.zennetra.qiai.android.Constants;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.util.CallWebApi;
import com.zennetra.qiai.util.CustomMultipartEntity;
import com.zennetra.qiai.util.CustomMultipartEntity.ProgressListener;
import com.zennetra.qiai.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_VideoActivity extends BaseActivity implements OnClickListener {
	@ViewInject(id = R.id.imageView)
	ImageView imageView;
	/**
	 * Three views are wired to btnaddClick, so the red button, the send button and the empty add
	 * area all lead to the same picker screen.
	 */
	@ViewInject(click = "btnaddClick", id = R.id.ibtn_many_red)
	Button ibtn_many_red;

	@ViewInject(click = "btndelClick", id = R.id.ibtn_many_delete)
	Button ibtn_many_delete;
	@ViewInject(click = "btnaddClick", id = R.id.but_sendvideo)
	Button but_sendvideo;
	@ViewInject(click = "btnaddClick", id = R.id.ll_oneadd)
	LinearLayout ll_oneadd;
	@ViewInject(id = R.id.fl_showvideo)
	FrameLayout fl_showvideo;
	@ViewInject(id = R.id.tv_conts)
	TextView tv_conts;
	@ViewInject(id = R.id.ll_act1)
	LinearLayout ll_act1;
	@ViewInject(id = R.id.chatting_length_iv)
	TextView chatting_length_iv;
	@ViewInject(id = R.id.me_avatar_box_text)
	TextView me_avatar_box_text;
	@ViewInject(id = R.id.me_avatar_box_blank)
	ImageView me_avatar_box_blank;
	@ViewInject(click = "btnpalyClick", id = R.id.video_icon)
	ImageView video_icon;

	/**
	 * Filled from the application in onCreate and sent as "uid" with every request made here.
	 */
	private String mUid = "";
	private String mPath;
	private String mContent;

	/**
	 * Holds the running upload task created in UploadVider.
	 */
	private HttpMultipartPost post;
	private HttpMultipartPost post1;
	/**
	 * Playback URL from the last successful load; it stays empty until then, so play passes an
	 * empty string before any load.
	 */
	private String mFile = "";
	/**
	 * Video id from the last successful load, sent by btndelClick; it is null until
	 * getVideoAjaxBack sees a true status.
	 */
	private String Vid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		mUid = mApplication.UserID();
		mPath = this.getIntent().getStringExtra("path");
		mContent = this.getIntent().getStringExtra("content");
		setContentView(R.layout.me_video);
		// Drawable alpha runs from 0 to 255, so 110 leaves the blank box background about 43%
		// opaque.
		me_avatar_box_blank.getBackground().setAlpha(110);
		// No "path" extra means the screen only displays the existing video; a path means a
		// freshly picked video should be uploaded first.
		if (mPath == null) {
			loadMyVideo();
		} else {
			UploadVider();
		}

	}

	/**
	 * Sends the getVideo request with hash and uid; getVideoAjaxBack decides from the reply
	 * whether the video card or the add area is shown.
	 */
	private void loadMyVideo() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "getVideo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);

		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getVideoAjaxBack());
	}

	/**
	 * Extracts a MINI_KIND thumbnail from the video at mPath and saves it through ImageUtils. The
	 * returned file name is later resolved under Constants.IMAGESFOLDER_PATH by the upload task.
	 * Any exception here shows a toast saying the video has no cover and cannot be published.
	 */
	private void UploadVider() {
		File file = new File(mPath);
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		String filename = null;
		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			// 获取视频缩略图
			bitmap = ThumbnailUtils.createVideoThumbnail(mPath, Thumbnails.MINI_KIND);
			filename = ImageUtils.saveBitmapVideoFile(bitmap);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
			}
		} catch (Exception e) {
			showShortToast("该视频没有封面,不能发布");
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The thumbnail has already been written to a file by this point, so the bitmap's
			// memory can be released.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// With no saved cover name the method ends quietly and nothing is uploaded.
		if (filename == null || filename.equals("")) {
		} else {
			CallWebApi wApi = new CallWebApi(mApplication, "video", "uploadVideo");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("description", mContent);
			// The URL carrying hash, uid and description is used as the POST target, while the
			// cover and video travel in the multipart body.
			String callUrl = wApi.buildGetCallUrl();
			post = new HttpMultipartPost(this, mPath, filename, callUrl);
			post.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the server to delete the video identified by Vid; delVideoAjaxBack swaps the visible
	 * views according to the reply.
	 */
	public void btndelClick(View v) {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "deleteVideo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("vid", Vid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new delVideoAjaxBack());
	};

	/**
	 * Opens the picker and closes this screen through defaultFinish.
	 */
	public void btnaddClick(View v) {
		Intent leftIntent = new Intent(this, ImageGridActivity.class);
		startActivity(leftIntent);
		defaultFinish();
	}

	/**
	 * Passes the stored playback URL as "videourl" together with the "checklo" value "2".
	 */
	public void btnpalyClick(View v) {
		Intent leftIntent = new Intent(this, ShowVideoActivity.class);
		leftIntent.putExtra("videourl", mFile);
		leftIntent.putExtra("checklo", "2");
		startActivity(leftIntent);
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	public void btnnodelClick(View v) {
	};

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread. doInBackground posts the cover and
	 * video as a multipart body, and onProgressUpdate moves the bar and percentage text.
	 * onPostExecute closes the dialog, toasts the server verdict and reloads the video info.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private Context context;
		private String filePath;
		private String Url;
		private String fileName;
		private TextView ptext, progress;
		private ProgressBar bar;
		/**
		 * Set in doInBackground before the request runs, because the progress listener divides by
		 * it.
		 */
		private long totalSize;

		public HttpMultipartPost(Context context, String filePath, String filename, String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
			this.fileName = filename;
		}

		@Override
		protected void onPreExecute() {
			creatingProgress = new Dialog(Me_VideoActivity.this, R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Sizes are given in dp and converted with the screen density; at density 2.0 the
			// dialog is 480 by 160 pixels.
			lp.width = (int) (240 * getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.activity_progress);
			ptext = (TextView) creatingProgress.findViewById(R.id.recorder_text);
			progress = (TextView) creatingProgress.findViewById(R.id.recorder_progress_progresstext);
			bar = (ProgressBar) creatingProgress.findViewById(R.id.recorder_progress_progressbar);
			ptext.setText("视频上传中，请稍后");
			creatingProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			// Same cover location as the part added below, built here by plain string
			// concatenation.
			File f = new File(Constants.IMAGESFOLDER_PATH + fileName);
			String serverResponse = null;
			if (!f.exists()) {
				showShortToast("封面不存在！");
				// An empty result reaches onPostExecute as non-null, and new JSONObject("") throws
				// JSONException there. That exception is only printed, so there is no success or
				// error toast and no reload.
				serverResponse = "";
			} else if (!new File(filePath).exists()) {
				showShortToast("视频文件不存在！");
				serverResponse = "";
			} else {
				try {
					CustomMultipartEntity multipartContent = new CustomMultipartEntity(new ProgressListener() {

						@Override
						public void transferred(long num) {
							// Casting to float avoids integer division; 2,500,000 of 10,000,000
							// bytes gives 0.25 times 100, which is 25 percent.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
					if (fileName != null && filePath != null) {
						multipartContent.addPart("cover", new FileBody(new File(Constants.IMAGESFOLDER_PATH, fileName)));
						multipartContent.addPart("file", new FileBody(new File(filePath)));
					}
					// Read only after both parts are added, so the length covers the cover and the
					// video.
					totalSize = multipartContent.getContentLength();
					httpPost.setEntity(multipartContent);

					HttpResponse response = httpClient.execute(httpPost, httpContext);
					serverResponse = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setText(values[0] + "%");
			bar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any parsing, so it closes whatever the outcome.
			creatingProgress.dismiss();
			if (result != null) {
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.getBoolean("status")) {
							showShortToast("视频发布成功,请等待审核");
						} else {
							showShortToast(jsonObject.getString("error"));
						}
						// The reload runs for both a true and a false status, so the screen
						// reflects the server state after every parsed reply.
						loadMyVideo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Created by the upload task's onPreExecute and dismissed in its onPostExecute.
	 */
	private Dialog creatingProgress;

	/**
	 * onStart shows the loading dialog, and both onSuccess and onFailure dismiss it.
	 */
	private class getVideoAjaxBack extends AjaxCallBack {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			try {
				showLoadingDialog("数据加载中..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showShortToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A false status means the user has no video, so the add area is shown
					// instead.
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject.getJSONObject("data");
						ll_oneadd.setVisibility(View.GONE);
						fl_showvideo.setVisibility(View.VISIBLE);
						ll_act1.setVisibility(View.VISIBLE);
						mFile = resultobject.getString("url");
						Vid = resultobject.getString("vid");
						// The inner status is separate from the outer request status. A value of 0
						// shows the under-review text, and any other value leaves tv_conts as it
						// is.
						int stateus = resultobject.getInt("status");
						String cover = resultobject.getString("cover");
						String description = resultobject.getString("description");
						String view = resultobject.getString("view");
						me_avatar_box_text.setText(description);
						// Shows the view count followed by the play-count label.
						chatting_length_iv.setText(view + "播放");
						if (stateus == 0) {
							tv_conts.setText("视频审核中...");
						}
						// Loads the cover URL into the image view and falls back to the error
						// drawable if loading fails.
						Picasso.with(Me_VideoActivity.this).load(cover).error(R.drawable.eroor_img).into(imageView);
					} else {
						ll_oneadd.setVisibility(View.VISIBLE);
						fl_showvideo.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			}
		}

	}

	/**
	 * A true status shows the add area again, and a false one keeps the video card visible.
	 */
	private class delVideoAjaxBack extends AjaxCallBack {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			try {
				showLoadingDialog("删除中..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showShortToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						showShortToast("删除成功");
						ll_oneadd.setVisibility(View.VISIBLE);
						fl_showvideo.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
					} else {
						showShortToast("删除失败");
						ll_oneadd.setVisibility(View.GONE);
						fl_showvideo.setVisibility(View.VISIBLE);
						ll_act1.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 统计时长
	}
}
