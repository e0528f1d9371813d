/*
 * A full-screen viewer that picks its source in this order. First an existing local file, decoded
 * to screen size and cached by path. Then a remote URL loaded by BitmapUtils. Otherwise it shows a
 * toast and finishes. A long press makes whatever is shown openable by SaveImage, writing remote
 * pictures to a cache file first.
 */
package com.syviro.ivg.easemob.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.easemob.util.ImageUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.BaseActivity;
import com.syviro.ivg.activity.SaveImage;
import com.syviro.ivg.easemob.utils.ImageCache;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 查看大图: a local picture (extra localFilePath) or a remote one (extra uri_pic). A tap closes
 * it, a long press offers to save it (SaveImage).
 */
public class ShowBigImage extends BaseActivity {

	private ImageView image;
	private String localFilePath;
	private String remoteUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (ImageView) findViewById(R.id.image);

		Intent intent = getIntent();
		localFilePath = intent.getStringExtra("localFilePath");
		remoteUrl = intent.getStringExtra("uri_pic");

		// The file must also exist: a path whose file is gone falls through to the remote URL.
		if (localFilePath != null && new File(localFilePath).exists()) {
			Bitmap bitmap = ImageCache.getInstance().get(localFilePath);
			if (bitmap == null) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Decoding is scaled to the screen's width and height, so a large photo does not
				// need full-size memory.
				bitmap = ImageUtils.decodeScaleImage(localFilePath, dm.widthPixels, dm.heightPixels);
				// A null decode result is not stored, because ImageCache.put ignores null.
				ImageCache.getInstance().put(localFilePath, bitmap);
			}
			image.setImageBitmap(bitmap);
		} else if (!TextUtils.isEmpty(remoteUrl)) {
			// Cleared so that saveImage takes the remote branch even when a stale path was passed
			// in.
			localFilePath = null;
			IvgBitmapHelper.getBitmapUtils(this).display(image, remoteUrl);
		} else {
			showToast("图片不存在");
			finish();
			// The return stops the listeners from being set on a screen that is closing.
			return;
		}

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				saveImage();
				return true;
			}
		});
	}

	/**
	 * 长按保存: a local picture goes by its path; a remote one, once shown, is written to the
	 * cache folder and handed over as "uri" with its bitmap in ImageCache, as SaveImage reads it.
	 */
	private void saveImage() {
		Intent intent = new Intent(this, SaveImage.class);
		if (localFilePath != null) {
			intent.putExtra("localFilePath", localFilePath);
		} else {
			Drawable drawable = image.getDrawable();
			// Until BitmapUtils finishes, the view may hold no bitmap, which leads to the loading
			// toast.
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			if (bitmap == null) {
				showToast("图片加载中，请稍候");
				return;
			}
			// The same URL file name always maps to the same cache file, which is then
			// overwritten.
			File file = new File(getCacheDir(), cacheName(remoteUrl));
			if (!writeFile(bitmap, file)) {
				showToast("图片保存失败");
				return;
			}
			ImageCache.getInstance().put(file.getPath(), bitmap);
			intent.putExtra("uri", Uri.fromFile(file));
		}
		startActivity(intent);
	}

	/** the URL's file name, safe for the file system */
	private static String cacheName(String url) {
		// For example, a URL whose path ends in "photo 1.jpg" gives "photo_1.jpg". With no last
		// segment, the name is "pic" plus the hex form of the URL's hash.
		String name = Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "pic" + Integer.toHexString(url.hashCode());
		}
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static boolean writeFile(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Always JPEG at quality 90, whatever the source format; the result is compress's
			// success flag.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
