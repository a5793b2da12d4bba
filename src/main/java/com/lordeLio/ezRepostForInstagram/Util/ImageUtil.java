/*
 * Lazily initialises the shared Universal Image Loader with a default configuration and displays
 * URLs in image views, showing the loading drawable until each image arrives.
 */
package com.lordeLio.ezRepostForInstagram.Util;

import android.content.Context;
import android.widget.ImageView;

import com.lordeLio.ezRepostForInstagram.R;
import com.nostra13.universalimageloader.core.*;

public class ImageUtil {

	public static ImageLoader getImageLoader(Context c) {
		ImageLoader loader = ImageLoader.getInstance();
		// Initialises with the application context, because the singleton outlives any one caller.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
		return loader;
	}

	public static void loadImage(Context c, ImageView view, String url, boolean cache) {
		getImageLoader(c).displayImage(url, view, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading).cacheInMemory(cache)
				.cacheOnDisk(cache).build());
	}
}
