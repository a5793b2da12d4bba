/*
 * Shows a single image full screen in a zoomable TouchImageView, loaded from the url string extra
 * supplied by the caller.
 */
package com.lordeLio.ezRepostForInstagram.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.lordeLio.ezRepostForInstagram.R;
import com.lordeLio.ezRepostForInstagram.Util.ImageUtil;
import com.lordeLio.ezRepostForInstagram.View.TouchImageView;

import java.text.DecimalFormat;

public class SingleTouchImageViewActivity extends Activity {
	private DecimalFormat df;
	private TouchImageView image;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);
		// ShowMediaActivity puts the story's high-quality photo URL here; getStringExtra returns
		// null if the extra is absent.
		String url = getIntent().getStringExtra("url");

		df = new DecimalFormat("#.##");
		image = (TouchImageView) findViewById(R.id.img);

		ImageUtil.loadImage(SingleTouchImageViewActivity.this, image, url,
				true);

		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {
				image.getScrollPosition();
				image.getZoomedRect();
				image.getCurrentZoom();
				image.isZoomed();
			}
		});

	}
}
