/*
 * A full-screen pager of images whose URLs arrive in the "imgs" extra. It opens at the URL equal
 * to "cimg" and shows a "k/n" position label and the "title" extra. Each page is an
 * EnlargeFragment created on demand, and the adapter reads the images field, which onCreate
 * replaces before setAdapter. When a different page is selected, its zoom is reset and the label
 * is updated.
 */
package com.fendevan.jingdu.imgshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevan.jingdu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageShow extends FragmentActivity {
	private ArrayList<String> images = new ArrayList<String>();
	private int currentIndex;
	private String cimg;
	private int lastPositon;
	private TextView indicate;
	
	private ViewPager viewPager;
	/**
	 * getCount reads the field at call time, so it sees the list loaded in onCreate.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdp= new FragmentStatePagerAdapter(getSupportFragmentManager()) {
		@Override
		public int getCount() {
			return images.size();
		}
	
		@Override
		public Fragment getItem(int position) {
			return EnlargeFragment.newInstance(images.get(position));
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgshow);
		
		images = getIntent().getStringArrayListExtra("imgs");
		cimg = getIntent().getStringExtra("cimg");
		// There is no break, so with repeated URLs the last match wins; if cimg is not found,
		// currentIndex stays 0.
		for(int i = 0;i<images.size();i++){
			if(images.get(i).equals(cimg)){
				currentIndex = i;
			}
		}
		ImageView iv = (ImageView) findViewById(R.id.backbtn);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicate = (TextView) findViewById(R.id.indicate);
		TextView title =  (TextView) findViewById(R.id.title);
		String t = getIntent().getStringExtra("title");
		title.setText(t);
		// One-based label: currentIndex 2 of 5 images shows "3/5".
		String s = (currentIndex+1)+"/"+images.size();
		indicate.setText(s);
		// Initialised before setAdapter because each fragment calls displayImage as soon as its
		// view is created.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		viewPager.setAdapter(fragmentPagerAdp);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Finds the page by the URL tag set in EnlargeFragment and resets its zoom.
				// lastPositon starts at 0, so selecting page 0 while it is unchanged causes no
				// reset.
				if (index != lastPositon) {
					ZoomableImageView iv = (ZoomableImageView) viewPager.findViewWithTag(images.get(index));
					iv.resetImage();
					lastPositon = index;
				}
				String s = (index+1)+"";
				s +="/"+images.size();
				indicate.setText(s);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
		});
		
	}
	
}
