// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Decodes the picture at path at a power-of-two reduction that still covers reqWidth x
	 * reqHeight; null if it can't be read.
	 */
	public static Bitmap decodeScaleImage(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0 && options.outWidth > 0 && options.outHeight > 0) {
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	// read through a plain stream (BitmapFactory.decodeFile closes through libcore, which some hosts intercept)
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
