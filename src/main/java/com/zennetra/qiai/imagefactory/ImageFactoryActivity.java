/*
 * Takes the picture path from the "path" extra, decodes it and keeps only its centred square in
 * mCropped, which is shown at once and kept for the OK button's click. save then reuses the same
 * extra to name the output file, so the intent must still carry "path" when the button is tapped.
 */
package com.zennetra.qiai.imagefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "path" extra to its centre square; "确定" saves it beside the original and
 * returns its file as the "path" extra.
 */
public class ImageFactoryActivity extends BaseActivity {
	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefactory);
		Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		// The square side is the shorter edge, and each offset splits the excess evenly: a 400x300
		// picture gives side 300 and offsets (50, 0), so the crop takes columns 50 to 349 and all
		// rows.
		int side = Math.min(image.getWidth(), image.getHeight());
		mCropped = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.imagefactory_iv_image)).setImageBitmap(mCropped);
		findViewById(R.id.imagefactory_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// The suffix is appended to the whole original path, so "/a/b.jpg" becomes
		// "/a/b.jpg_crop.jpg" and the source file is never overwritten.
		String path = getIntent().getStringExtra("path") + "_crop.jpg";
		try (FileOutputStream out = new FileOutputStream(path)) {
			mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// On a write failure the screen stays open and no result is set, so the caller sees
			// nothing until the user retries or leaves.
			showShortToast("图片保存失败");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}
}
