/*
 * Lets the user copy a chat picture into the app's picture folder on external storage, or cancel.
 * onCreate takes the picture either from an existing file behind the "uri" extra (cache first,
 * then a scaled decode) or from the "localFilePath" extra. It derives a file name from the path,
 * and closes at once if that file is already saved. The save button runs saveFile into
 * SAVE_REAL_PATH plus "/师语", then asks the media scanner to index the new file.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.util.ImageUtils;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.easemob.utils.ImageCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 活动名称：聊天长按图片时，保存图片到本地
 * 
 */
public class SaveImage extends BaseActivity {

	/**
	 * Fixed once when the class loads: the external storage directory when media is mounted,
	 * otherwise the literal "/mnt/sdcard".
	 */
	private static final String SAVE_PIC_PATH = Environment
			.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
	/**
	 * Root of every save; checkImage, saveFile and the success toast all append the same "/师语"
	 * subfolder to it.
	 */
	private static final String SAVE_REAL_PATH = SAVE_PIC_PATH+"/good/savePic";
	private Button btn_saveimage, btn_savecancel;
	private String localFilePath;
	private Intent intent;
	private String fileName;
	private Bitmap bitmap;
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_image);
		btn_saveimage = (Button) findViewById(R.id.btn_saveimage);
		btn_savecancel = (Button) findViewById(R.id.btn_savecancel);

		intent = getIntent();
		localFilePath = intent.getStringExtra("localFilePath");
		uri = intent.getParcelableExtra("uri");

		// 获取屏幕宽高
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		String[] pathParts;
		// A uri counts only when its file exists on disk; otherwise the code falls back to
		// localFilePath.
		if (uri != null &&new File(uri.getPath()).exists()) {// 大图
			LogUtils.i("SAVE中  保存的地址为： uri为  : "+uri);
			// The cache is keyed by the file path; on a miss the picture is decoded scaled to the
			// screen's pixel size.
			bitmap = ImageCache.getInstance().get(uri.getPath());
			if (bitmap == null) {// 缓存中没有时从文件解码
				bitmap = ImageUtils.decodeScaleImage(uri.getPath(), screenWidth, screenHeight);
			}
			pathParts = uri.getPath().split("/");
			// The saved name is the last path segment plus ".png", so ".../chat/abc123" is checked
			// as "abc123.png"; an existing copy ends the activity before any button is wired.
			if(checkImage((pathParts[pathParts.length - 1]+ ".png"), "/师语")){
				Toast.makeText(SaveImage.this, "图片已经保存在本地", Toast.LENGTH_SHORT).show();
				SaveImage.this.finish();
				return;
			}
		} else {
			LogUtils.i("SAVE中  保存的地址为： localFilePath = "+localFilePath);
			// Neither source is usable, so there is nothing to save.
			if(localFilePath == null){
				SaveImage.this.finish();
				return;
			}
			pathParts = localFilePath.split("/");
			bitmap = ImageUtils.decodeScaleImage(localFilePath, screenWidth,screenHeight);// 小图
			if(checkImage((pathParts[pathParts.length - 1]+ ".png"), "/师语")){
				Toast.makeText(SaveImage.this, "图片已经保存在本地", Toast.LENGTH_SHORT).show();
				SaveImage.this.finish();
				return;
			}
		}

		// Both branches leave pathParts set, so fileName matches the name checkImage tested.
		fileName = pathParts[pathParts.length - 1] + ".png";

		btn_saveimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!saveFile(bitmap, fileName, "/师语")) {
					Toast.makeText(SaveImage.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}

				Toast.makeText(SaveImage.this, "图片成功保存至:" + SAVE_REAL_PATH+"/师语", Toast.LENGTH_SHORT).show();

				// Points the media scanner at the exact file just written so it can be indexed.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				String fileParentPath = SAVE_REAL_PATH+"/师语";
				File file = new File(fileParentPath + "/" + fileName);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				SaveImage.this.sendBroadcast(intent);

				finish();
			}
		});

		btn_savecancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Besides answering whether the file exists, this creates the folder when it is missing.
	 */
	private boolean checkImage(String fileName, String path){
		// 保存在sd卡中相应的文件夹中
		String subForder = SAVE_REAL_PATH + path;
		File foder = new File(subForder);
		if (!foder.exists()) {
			foder.mkdirs();
		}

		File myCaptureFile = new File(subForder, fileName);
		
		return myCaptureFile.exists() ;
	}

	/**
	 * 把bitmap 保存到 本地文件夹 路径
	 * 
	 * @param bitmap
	 * @param fileName
	 * @param path
	 * @return whether the picture was written; a failed write leaves no file behind
	 */
	private boolean saveFile(Bitmap bitmap, String fileName, String path) {
		// A picture that failed to decode returns false before anything touches the disk.
		if (bitmap == null) {
			return false;
		}
		File myCaptureFile = null;
		BufferedOutputStream bos = null;
		try {
			// 保存在sd卡中相应的文件夹中
			String subForder = SAVE_REAL_PATH + path;
			File foder = new File(subForder);
			if (!foder.exists()) {
				foder.mkdirs();
			}

			myCaptureFile = new File(subForder, fileName);
			if (!myCaptureFile.exists()) {
				myCaptureFile.createNewFile();
			}
			// FileOutputStream truncates any existing file. The bitmap is compressed at quality
			// 80.
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// 默认使用JPEG压缩
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
				bos.flush();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when compress returned false or an IOException was caught; a successful
		// write returns from inside try after finally closes the stream.
		if (myCaptureFile != null) {
			myCaptureFile.delete();
		}
		return false;
	}

}
