/*
 * Static helpers for opening Instagram links and profiles through ACTION_VIEW, removing link
 * underlines, formatting like counts, scaling bitmaps to the screen width, copying a StoryInfo,
 * showing toasts and detaching background drawables in a view tree.
 */
package com.lordeLio.ezRepostForInstagram.Util;

import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.text.*;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import com.lordeLio.ezRepostForInstagram.R;

public class Util {

	public static void showUserProfile(Context c, String userId) {
		showPhotoInInstagram(c, "instagram://user?id=" + userId);
	}

	public static void showPhotoInInstagram(Context c, String link) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	public static Spannable removeUnderlines(Spannable text) {
		// Each URLSpan is replaced over the same range by an anonymous subclass that turns the
		// underline off, then the old span is removed.
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			text.setSpan(new URLSpan(span.getURL()) {
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, text.getSpanStart(span), text.getSpanEnd(span), 0);
			text.removeSpan(span);
		}
		return text;
	}

	public static String getLikeText(int likesCount) {
		// Groups thousands in the default locale, so 1234 gives "1,234 likes".
		return String.format("%,d likes", likesCount);
	}

	public static int getScreenWidth(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	public static void setLoadingBitmap(Context c, ImageView view) {
		view.setImageResource(R.drawable.loading);
	}

	public static Bitmap getThumbnail(Context c, Bitmap b) {
		int w = getScreenWidth(c);
		// Keeps the aspect ratio by multiplying before dividing: a 1080x1350 bitmap at width 720
		// gets height 1350 * 720 / 1080 = 900.
		return Bitmap.createScaledBitmap(b, w, b.getHeight() * w / b.getWidth(), true);
	}

	public static void copyStory(StoryInfo from, StoryInfo to) {
		Parcel p = Parcel.obtain();
		from.writeToParcel(p, 0);
		// The write leaves the position at the end, so it must be rewound before to can read every
		// field of from.
		p.setDataPosition(0);
		to.readFromParcel(p);
		p.recycle();
	}

	public static void showToast(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}

	public static void unbindDrawables(View view) {
		// Clears each background's callback depth-first through all child views, so no drawable
		// keeps pointing at its view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));
	}
}
