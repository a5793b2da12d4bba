/*
 * Shows one story passed in as a StoryInfo parcelable extra: its author, its caption with tappable
 * links, like count, time, and either a photo or a video that switches between a poster image and
 * playback. Buttons open the post in Instagram, pass a copy of the story to RepostActivity, or
 * show a toast for liking. A banner ad is loaded in onCreate, then paused, resumed and destroyed
 * along with the activity, and hidden once billing setup from the IabActionBarActivity base
 * reports a no-ads subscription. The no-ads menu item is configured from both onCreateOptionsMenu
 * and onIabSetupSucceeded, because either of them may run first.
 */
package com.lordeLio.ezRepostForInstagram.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordeLio.ezRepostForInstagram.Activity.baseActivity.IabActionBarActivity;
import com.lordeLio.ezRepostForInstagram.R;
import com.lordeLio.ezRepostForInstagram.Util.ImageUtil;
import com.lordeLio.ezRepostForInstagram.Util.StoryInfo;
import com.lordeLio.ezRepostForInstagram.Util.TextUtil;
import com.lordeLio.ezRepostForInstagram.Util.Util;
import com.lordeLio.ezRepostForInstagram.billing.IabHelper;
import com.lordeLio.ezRepostForInstagram.billing.IabResult;
import com.lordeLio.ezRepostForInstagram.billing.Inventory;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShowMediaActivity extends IabActionBarActivity {

	/**
	 * The story being shown; it is read from the intent in onCreate and used by the click
	 * listeners set up there.
	 */
	StoryInfo mSi;

	protected TextView inst_time;
	protected TextView inst_like_count;
	protected TextView inst_title_picture;
	protected ImageView inst_picture;
	protected ImageView inst_user_icon;
	protected VideoView inst_video;
	protected ImageButton inst_in_instagrame;
	protected Button inst_repost;
	protected TextView insta_username;
	protected ImageButton inst_like;
	LinearLayout widget_frame;
	LinearLayout footerLayout;
	LinearLayout top_layout;

	AdView mAdView;

	/**
	 * Pairs with onEndSession in onStop, so the Flurry session spans the time the activity is
	 * started.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	IabHelper mHelper = null;
	/**
	 * Set to 0 when a touch pauses the video. The next tap on the poster image then only resets it
	 * to 1 instead of restarting playback, so a second tap is needed to play again.
	 */
	int mFirstTime = 1;

	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_media);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"A1DF1DEC1046A8A36D1568C0A3CBFB96").build();
		mAdView.loadAd(adRequest);

		// The helper must be set up before getIabHelper is read on the next line; completion of
		// setup is handled in onIabSetupSucceeded.
		setupIabHelper(true, true);
		mHelper = getIabHelper();

		mHelper.enableDebugLogging(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The extras and the parcelable must be present under the key StoryInfo, which is the same
		// key used below when starting RepostActivity.
		mSi = getIntent().getExtras().getParcelable("StoryInfo");

		inst_time = (TextView) findViewById(R.id.inst_time);
		inst_like_count = (TextView) findViewById(R.id.inst_like_count);
		inst_title_picture = (TextView) findViewById(R.id.inst_title_picture);

		insta_username = (TextView) findViewById(R.id.insta_username);

		inst_picture = (ImageView) findViewById(R.id.inst_picture);
		inst_video = (VideoView) findViewById(R.id.inst_video);
		inst_user_icon = (ImageView) findViewById(R.id.inst_user_icon);
		inst_in_instagrame = (ImageButton) findViewById(R.id.inst_in_instagrame);
		inst_repost = (Button) findViewById(R.id.inst_repost);
		inst_like = (ImageButton) findViewById(R.id.inst_like);
		widget_frame = (LinearLayout) findViewById(R.id.widget_frame);
		footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
		widget_frame.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.GONE);
		widget_frame.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.GONE);

		insta_username.setText(mSi.username);

		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		top_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.showUserProfile(ShowMediaActivity.this, mSi.userId);
			}
		});

		// TextUtil.getCaptionLink turns the caption into HTML with links. That HTML is parsed into
		// spans and stripped of underlines by Util.removeUnderlines. LinkMovementMethod below
		// makes the links respond to taps instead of only being drawn.
		Spannable spannedText = Spannable.Factory.getInstance().newSpannable(
				Html.fromHtml(TextUtil
						.getCaptionLink(ShowMediaActivity.this, mSi.caption)));
		Spannable processedText = Util.removeUnderlines(spannedText);

		inst_title_picture.setText(processedText);

		inst_title_picture.setLinksClickable(true);
		inst_title_picture.setMovementMethod(LinkMovementMethod.getInstance());

		inst_like_count.setText(Util.getLikeText(mSi.likesCount));
		inst_time.setText(mSi.getTime());

		// The tags carry the data that the click listeners read back: the post link for opening in
		// Instagram, and the story id for the like button.
		inst_in_instagrame.setTag(mSi.link);
		inst_like.setTag(mSi.id);

		// For videos, the poster image is shown first and the VideoView stays hidden until the
		// user taps.
		if (mSi.isVideo) {
			inst_repost.setTag(mSi);
			inst_picture.setVisibility(View.VISIBLE);
			inst_video.setVisibility(View.GONE);

			android.view.ViewGroup.LayoutParams params = inst_video
					.getLayoutParams();
			// The video height is 4/3 of the screen width, giving a 3:4 frame. For example, a
			// screen 1080 pixels wide gives 1080 * 4 / 3 = 1440. Multiplying before dividing keeps
			// the integer result exact.
			params.height = Util.getScreenWidth(ShowMediaActivity.this) * 4 / 3;

			Uri video = Uri.parse(mSi.videoHQ);
			inst_video.setVideoURI(video);

			// Each touch toggles between playback and the poster. If the video is playing, it
			// pauses, shows the image and clears mFirstTime; otherwise it starts and hides the
			// image. Returning false leaves the event unconsumed.
			inst_video.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (inst_video.isPlaying()) {
						inst_video.pause();
						inst_picture.setVisibility(View.VISIBLE);
						inst_video.setVisibility(View.GONE);
						mFirstTime = 0;
					} else {
						inst_video.start();
						inst_picture.setVisibility(View.GONE);
						inst_video.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});

			// Starts the video from the poster unless the last touch just paused it (mFirstTime is
			// 0). In either case mFirstTime is reset to 1, so the following tap plays.
			inst_picture.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!inst_video.isPlaying()) {
						if (mFirstTime == 0) {
						} else {
							inst_video.start();
							inst_picture.setVisibility(View.GONE);
							inst_video.setVisibility(View.VISIBLE);
						}

					}
					mFirstTime = 1;
				}
			});

			// A loading placeholder is shown until the high-quality photo arrives; the image view
			// then gets Util.getThumbnail's version of the loaded bitmap.
			Util.setLoadingBitmap(ShowMediaActivity.this, inst_picture);
			ImageUtil.getImageLoader(ShowMediaActivity.this).loadImage(
					mSi.photoHQ, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							inst_picture.setImageBitmap(Util.getThumbnail(
									ShowMediaActivity.this, loadedImage));
						}
					});

		} else {
			inst_repost.setTag(mSi);
			inst_picture.setVisibility(View.VISIBLE);
			inst_video.setVisibility(View.GONE);

			if (mSi.isSmall) {
			}
			ImageUtil.loadImage(ShowMediaActivity.this, inst_picture,
					mSi.photoHQ, true);

			// Tapping a photo opens it full screen in SingleTouchImageViewActivity, with its
			// high-quality URL passed as the url extra.
			inst_picture.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ShowMediaActivity.this,
							SingleTouchImageViewActivity.class);
					i.putExtra("url", mSi.photoHQ);
					startActivity(i);
				}
			});

		}

		ImageUtil.loadImage(ShowMediaActivity.this, inst_user_icon,
				mSi.userPhoto, true);

		inst_in_instagrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.showPhotoInInstagram(ShowMediaActivity.this,
						inst_in_instagrame.getTag().toString());
			}
		});
		// Sends RepostActivity a fresh StoryInfo that Util.copyStory fills from the tagged story.
		// It uses a slide-left transition, which onKeyDown reverses when going back.
		inst_repost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShowMediaActivity.this,
						RepostActivity.class);

				StoryInfo si = new StoryInfo();

				Util.copyStory((StoryInfo) inst_repost.getTag(), si);

				intent.putExtra("StoryInfo", si);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		inst_like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.showToast(ShowMediaActivity.this,
						getString(R.string.next_feature));
			}
		});
	}

	/**
	 * Unbinds the drawables under scrollView1 and destroys the ad when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();

		View view = findViewById(R.id.scrollView1);

		Util.unbindDrawables(view);

		if (mAdView != null)
			mAdView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume the AdView.
		if (mAdView != null)
			mAdView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pause the AdView.
		if (mAdView != null)
			mAdView.pause();
	}

	/**
	 * Only the first back-key event (repeat count 0) finishes the activity with the reverse slide
	 * and reports the key as handled. Held-key repeats and all other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else
			success = super.onKeyDown(keyCode, event);

		return success;
	}

	/**
	 * Billing setup has finished. No-ads subscribers get the banner hidden, and everyone else gets
	 * a new ad request. The menu item is refreshed here only if the menu already exists; otherwise
	 * onCreateOptionsMenu does it.
	 */
	@Override
	public void onIabSetupSucceeded(IabHelper h, IabResult result,
			Inventory inventory) {
		super.onIabSetupSucceeded(h, result, inventory);

		if (mSubscribedToNoAds) {
			removeAds();
		} else {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("A1DF1DEC1046A8A36D1568C0A3CBFB96").build();

			mAdView.loadAd(adRequest);
		}

		if (mNoAdsItem != null)
			setNoAdsMenuAction();
	}

	private void removeAds() {
		if (mAdView != null)
			mAdView.setVisibility(View.GONE);
		if (mNoAdsItem != null)
			mNoAdsItem.setVisible(false);
	}

	private MenuItem mNoAdsItem;

	/**
	 * Acts only once mOnIabSetupSucceededIsCalled is set. After that it hides the item for
	 * subscribers, or shows it and links it to SubscriptionOfferActivity.
	 */
	public void setNoAdsMenuAction() {
		if (mOnIabSetupSucceededIsCalled) {
			if (mSubscribedToNoAds) {
				if (mNoAdsItem != null)
					mNoAdsItem.setVisible(false);
			} else { // no ads action will take place here:
				if (mNoAdsItem != null) {
					mNoAdsItem.setVisible(true);
					mNoAdsItem
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									Intent intent = new Intent(
											ShowMediaActivity.this,
											SubscriptionOfferActivity.class);
									startActivity(intent);

									// Returning false lets normal menu handling continue after the
									// offer screen is started.
									return false;
								}
							});
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_show_media, menu);
		mNoAdsItem = menu.findItem(R.id.action_no_ads);
		setNoAdsMenuAction();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		int id = item.getItemId();
		 // The action bar's up arrow finishes the activity without the slide animation that the
		 // back key uses.
		 if (id == android.R.id.home) {
			finish();
		} else
			success = super.onOptionsItemSelected(item);

		return success;
	}
}
