/*
 * An LRU bitmap cache limited by bytes; for example, a 100×50 ARGB_8888 bitmap weighs 400 × 50 =
 * 20000.
 */
package com.quanenia.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存：上限按字节计，每张位图按其像素字节数计入
 */
public final class BitmapCache extends LruCache {

	public BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return ((Bitmap) value).getRowBytes() * ((Bitmap) value).getHeight();
	}
}
