/*
 * Stores bitmaps in Volley's disk cache so ImageLoader can use it as its image cache. Each bitmap
 * is written as bytes under its URL key and decoded back into a Bitmap on every read.
 */
package com.evdalix.caac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.androidapp.helpers.BitmapUtils;

import java.io.File;

/**
 * DiskCache for Bitmap.
 */
public class BitmapDiskCache extends DiskBasedCache implements ImageLoader.ImageCache {
	
	public BitmapDiskCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
		// Scans the root directory right away, so files written in earlier runs can be found by
		// URL.
		initialize();
	}

	@Override
	public Bitmap getBitmap(String url) {
		Cache.Entry entry = super.get(url);
		if (entry == null) {
			return null;
		}
		// BitmapFactory returns null when the stored bytes cannot be decoded, which the image
		// loader treats the same as a cache miss.
		return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
	}
	
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		Cache.Entry entry = new Cache.Entry();
		// The entry gets only its data; no expiry fields are set on it.
		entry.data = BitmapUtils.bitmapToBytes(bitmap);
		put(url, entry);
	}
}
