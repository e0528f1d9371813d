/*
 * A process-wide LRU cache of bitmaps keyed by file path, created lazily under a lock.
 */
package com.syviro.ivg.easemob.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存: pictures by file path, an eighth of the heap at most.
 */
public class ImageCache {
	private static ImageCache imageCache;
	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		// Sized in KB: a 64 MB heap gives 65536 / 8 = 8192 KB, with 1024 KB as the floor.
		int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap costs its byte size in KB, at least 1; for example, 4320 row bytes
				// times 1920 rows is 8100 KB.
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/** null when absent */
	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	public Bitmap put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return null;
		}
		return cache.put(key, bitmap);
	}
}
