/*
 * Shows one image, given by URL, in a zoomable view that fills a pager page. newInstance puts the
 * URL in the fragment arguments, and onCreateView reads it back and hands it to the shared
 * ImageLoader with placeholder, fallback and caching options. A listener fades each image in only
 * the first time its URL finishes loading.
 */
package com.fendevan.jingdu.imgshow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendevan.jingdu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnlargeFragment extends Fragment {
	
	/**
	 * Shows newsloding while loading and logo for an empty URI or a failed load. Images are cached
	 * in memory and on disk, and EXIF orientation is honoured.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.newsloding)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	protected ImageLoader imageLoader =ImageLoader.getInstance(); 
	
	public static EnlargeFragment newInstance(String imgUrl) {
		EnlargeFragment fragment = new EnlargeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", imgUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built in code, not inflated, and becomes the whole page.
		ZoomableImageView img = new ZoomableImageView(getActivity());
		String imgUrl = getArguments().getString("url");
		imageLoader.displayImage(imgUrl, img, option,animateFirstListener);
		// The URL tag lets the hosting pager find this view with findViewWithTag.
		img.setTag(imgUrl);
		return img;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every fragment for the life of the process, and a later load
		 * of the same URL skips the 500 ms fade.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no fade and is not recorded, so a later successful load of that
			// URL still animates.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
