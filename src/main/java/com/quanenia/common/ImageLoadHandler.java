/*
 * Handler that applies a loaded bitmap to an ImageView, taking a message whose obj is an array of
 * view, bitmap and url. what 0 shows the bitmap with a rotate animation. what 1 stops any
 * animation, shows the bitmap and stores it in the shared LruCache under the url.
 */
package com.quanenia.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quanenia.helper.PalmUtils;

public final class ImageLoadHandler extends Handler {
	private LruCache cache;

	public ImageLoadHandler(LruCache cache) {
		this.cache = cache;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object[] objs = (Object[]) msg.obj;
		ImageView imageView = (ImageView) objs[0];
		Bitmap bitmap = (Bitmap) objs[1];
		String url = String.valueOf(objs[2]);
		// Messages with a null bitmap are ignored.
		if (bitmap != null) {
			String tag = (String) imageView.getTag();
			// A view whose tag names a different url is left unchanged, so a late result cannot
			// overwrite a view now showing another image; a blank tag accepts any url.
			if (tag.trim().length() == 0 || tag.equals(url)) {
				switch (msg.what) {
					case 0: {
						imageView.setImageBitmap(bitmap);
						Animation rotateAnimation = PalmUtils.createRotateAnimation();
						imageView.setAnimation(rotateAnimation);
						imageView.startAnimation(rotateAnimation);
						break;
					}
					case 1:
						imageView.clearAnimation();
						imageView.setAnimation(null);
						imageView.setImageBitmap(bitmap);
						cache.put(url, bitmap);
						break;
					default:
						break;
				}
			}
		}
	}
}
