/*
 * Inflates the banner layout as an image view, tags it with the given link and passes it and the
 * URL to ImageWorker.loadBitmap. Before loading, a fresh worker is set up with the requested size,
 * a loading placeholder and a memory cache sized from the device memory class.
 */
package com.drarerix.android.phone.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.example.Utils;
import com.example.cache.ImageCache;
import com.example.cache.ImageWorker;
import com.quarinor.nuenue.R;

public class ViewFactory {
	private static final String TAG = "ImageGridFragment";
	/**
	 * Shared by all calls and replaced on each call, so it only ever holds the most recently
	 * created worker.
	 */
	private static ImageWorker mImageWorker;
	
    public static ImageView getImageView(Context context, String url, int width, int height, String topic_link) {

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		cacheParams.reqWidth = width;
		cacheParams.reqHeight = height;
		cacheParams.loadingResId = R.drawable.qs_loading;
        // Cache size is one eighth of 1 MiB times Utils.getMemoryClass(context); a value of 64
        // gives 8388608 bytes.
        cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(context) / 8;
		mImageWorker = ImageWorker.newInstance(context);
		mImageWorker.addParams(TAG, cacheParams);

        // A null parent means the inflated root gets no layout params from its parent, so the
        // caller must add it to a container.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        view.setTag(topic_link);
        mImageWorker.loadBitmap(url, view);
        return view;
    }
}
