/*
 * Robolectric tests for the story screen, the zoom viewer, reposting and the no-ads subscription,
 * plus a start test that renders a story and saves a screenshot. Stories are read from JSON by
 * reflection, and billing() registers a local billing service object that bindService then hands
 * to IabHelper. waitFor idles the main looper until a condition holds, and tearDown destroys the
 * shared image loader so that each test starts with a fresh one.
 */
package com.lordeLio.ezRepostForInstagram.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.text.*;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;
import com.android.vending.billing.IInAppBillingService;
import com.lordeLio.ezRepostForInstagram.R;
import com.lordeLio.ezRepostForInstagram.Util.StoryInfo;
import com.lordeLio.ezRepostForInstagram.View.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The start (see README), then the tests. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * JUnit builds a new instance for each test, so edits to si, such as setting isVideo, don't
	 * carry over to other tests.
	 */
	StoryInfo si = story("stubs/sample_story.json");

	/**
	 * Declared only so the field initialiser may throw a checked exception.
	 */
	public Start() throws Exception {
	}

	static StoryInfo story(String file) throws Exception {
		JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		StoryInfo si = new StoryInfo();
		// Only keys that match a public field are copied; a value that can't be unwrapped into the
		// field's type makes Field.set throw IllegalArgumentException.
		for (Field f : StoryInfo.class.getFields())
			if (json.has(f.getName()))
				f.set(si, json.get(f.getName()));
		return si;
	}

	static IInAppBillingService.StandIn billing() {
		IInAppBillingService.StandIn s = new IInAppBillingService.StandIn(RuntimeEnvironment.getApplication());
		// A null component makes any bindService call connect to s, which asInterface then simply
		// casts.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, s);
		return s;
	}

	static ShowMediaActivity show(StoryInfo si) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(ShowMediaActivity.class, new Intent().putExtra("StoryInfo", si)).setup().get();
	}

	// images load on the image loader's own threads
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms for up to 10 seconds and returns quietly on timeout, leaving the
		// following asserts to fail.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5))
			shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean loaded(ImageView v) {
		// True once the view shows anything other than the loading drawable.
		return v.getDrawable().getConstantState() != v.getResources().getDrawable(R.drawable.loading).getConstantState();
	}

	static Menu menu(ShowMediaActivity a) {
		// A PopupMenu supplies an empty Menu that onCreateOptionsMenu can fill without an action
		// bar.
		Menu menu = new PopupMenu(a, null).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	@After
	public void tearDown() {
		// destroy leaves the loader uninitialised, so the next ImageUtil.getImageLoader call
		// initialises it again.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void start() throws Exception {
		billing();
		// The story file can be chosen with the "story" system property.
		ShowMediaActivity a = show(story(System.getProperty("story", "stubs/sample_story.json")));
		waitFor(() -> loaded(a.inst_picture) && loaded(a.inst_user_icon));
		for (TextView v : new TextView[] { a.insta_username, a.inst_time, a.inst_like_count, a.inst_title_picture })
			System.out.println(a.getResources().getResourceEntryName(v.getId()) + ": " + v.getText());
		View decor = a.getWindow().getDecorView();
		// Draws the whole decor view and writes it as a PNG to target/screenshot.png.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target/screenshot.png").getAbsoluteFile();
		shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		System.out.println("screenshot: " + file);
	}

	@Test
	public void storyScreenWithoutBilling() {
		ShowMediaActivity a = show(si);
		// With no billing service registered, the test expects the ad to show and an alert dialog
		// to be up.
		assertTrue(a.mAdView.isShown() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("sample.author " + si.getTime() + " 1,234 likes", a.insta_username.getText() + " " + a.inst_time.getText() + " " + a.inst_like_count.getText());
		// Expects the second caption link to be the @friend.one profile URL, drawn with its
		// underline off.
		URLSpan link = ((Spanned) a.inst_title_picture.getText()).getSpans(0, 99, URLSpan.class)[1];
		TextPaint paint = new TextPaint();
		link.updateDrawState(paint);
		assertEquals("https://www.instagram.com/friend.one/ false", link.getURL() + " " + paint.isUnderlineText());
		// Each click starts at most one activity or toast; the checks below consume started
		// activities in click order, and the fourth click is expected only to toast.
		for (View v : new View[] { a.inst_picture, a.top_layout, a.inst_in_instagrame, a.inst_like })
			v.performClick();
		assertEquals(si.link, shadowOf(a).getNextStartedActivity().getDataString());
		// Built from the sample story's userId, which is expected to be 42.
		assertEquals("instagram://user?id=42", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(si.photoHQ, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		assertEquals(a.getString(R.string.next_feature), ShadowToast.getTextOfLatestToast());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must finish the screen with the slide_out_right exit animation.
		assertTrue(a.isFinishing() && shadowOf(a).getPendingTransitionExitAnimationResourceId() == R.anim.slide_out_right);
	}

	@Test
	public void videoPlaysAndReposts() throws Exception {
		si.isVideo = true;
		// A local file URI lets RepostActivity's openStream succeed without a network.
		si.videoHQ = new File("stubs/sample_user.png").toURI().toString();
		ShowMediaActivity a = show(si);
		// Expects a 4:3 height for a 320-pixel width: 320 * 4 / 3 = 426 in int arithmetic.
		assertEquals(si.videoHQ + " " + 320 * 4 / 3, shadowOf(a.inst_video).getVideoURIString() + " " + a.inst_video.getLayoutParams().height);
		a.inst_picture.performClick();
		assertTrue(a.inst_video.isPlaying() && !a.inst_picture.isShown());
		// A touch on the video, then a picture click, must stop playback and bring the picture
		// back.
		a.inst_video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		a.inst_picture.performClick();
		assertTrue(!a.inst_video.isPlaying() && a.inst_picture.isShown());
		a.inst_repost.performClick();
		// Starts RepostActivity from the intent that the repost click queued.
		Activity r = Robolectric.buildActivity(RepostActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Idling lets onPostExecute run, which is when RepostActivity finishes.
		waitFor(r::isFinishing);
		Intent send = shadowOf(r).getNextStartedActivity();
		assertEquals("video/* com.instagram.android", send.getType() + " " + send.getPackage());
	}

	static void touch(View v, int action, float... xs) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++)
			(coords[i] = new MotionEvent.PointerCoords()).x = xs[i];
		// Pointer ids 0 and 1 allow at most two x values; every y is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, new int[] { 0, 1 }, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void zoomViewer() throws Exception {
		Activity a = Robolectric.buildActivity(SingleTouchImageViewActivity.class, new Intent().putExtra("url", si.photoHQ)).setup().get();
		TouchImageView image = (TouchImageView) a.findViewById(R.id.img);
		waitFor(() -> loaded(image));
		int[] moves = { 0 };
		image.setOnTouchImageViewListener(() -> moves[0]++);
		touch(image, MotionEvent.ACTION_DOWN, 0);
		// Puts a second finger down at pointer index 1, 200 pixels from the first.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 200);
		// Widening the span from 200 to 260 and then 320 pinches the zoom above 1.
		for (float span : new float[] { 260, 320 })
			touch(image, MotionEvent.ACTION_MOVE, 0, span);
		assertTrue(image.isZoomed() && image.getZoomedRect().width() < 1 && moves[0] > 0);
		float x = image.getScrollPosition().x;
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 320);
		// The remaining finger moves from 0 to -50, so onScroll gets dx = 0 - (-50) = 50, and move
		// shifts mX to the right.
		touch(image, MotionEvent.ACTION_MOVE, -50);
		assertTrue(image.getScrollPosition().x > x);
	}

	@Test
	public void noAdsSubscription() {
		IInAppBillingService.StandIn billing = billing();
		ShowMediaActivity a = show(si);
		Menu menu = menu(a);
		// With nothing owned, both the ad and the no-ads menu item are expected to be visible.
		assertTrue(a.mAdView.isShown() && menu.getItem(0).isVisible());
		menu.performIdentifierAction(R.id.action_no_ads, 0);
		Intent offerIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(SubscriptionOfferActivity.class.getName(), offerIntent.getComponent().getClassName());
		SubscriptionOfferActivity offer = Robolectric.buildActivity(SubscriptionOfferActivity.class, offerIntent).setup().get();
		String skus = "";
		for (View button : new View[] { offer.mOne, offer.mThree, offer.mSix, offer.mTwelve }) {
			button.performClick();
			// Sending the recorded buy intent starts the PURCHASE intent, whose sku extra is read
			// next.
			shadowOf(offer).getLastIntentSenderRequest().send();
			skus += shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku") + " ";
		}
		assertEquals("1_month 3_month 6_month 12_month ", skus);
		// An empty Intent with RESULT_OK has no RESPONSE_CODE, so handleActivityResult defaults to
		// OK and the thank-you toast appears.
		shadowOf(offer).callOnActivityResult(shadowOf(offer).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent());
		assertEquals("Thank you for subscribing!", ShadowToast.getTextOfLatestToast());
		// Owned subscriptions now appear in getPurchases, so a fresh screen finds an inventory and
		// should hide both the ad and the menu item.
		billing.addOwnedSubscription("1_month");
		a = show(si);
		assertFalse(a.mAdView.isShown() || menu(a).getItem(0).isVisible());
	}
}
