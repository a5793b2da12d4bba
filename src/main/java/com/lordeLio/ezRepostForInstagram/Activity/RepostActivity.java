/*
 * Downloads the story's full-size video or photo, picked by isVideo, into the external cache on a
 * background thread. It then shares the file with the Instagram app through ACTION_SEND, or shows
 * a toast when the download failed, and the activity finishes either way.
 */
package com.lordeLio.ezRepostForInstagram.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;

import com.lordeLio.ezRepostForInstagram.Util.*;

import java.io.*;
import java.net.URL;

public class RepostActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final StoryInfo si = getIntent().getParcelableExtra("StoryInfo");
		// The name is fixed per media type, so each repost overwrites the previous file of that
		// type.
		final File file = new File(getExternalCacheDir(), si.isVideo ? "repost.mp4" : "repost.jpg");
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				try (InputStream in = new URL(si.isVideo ? si.videoHQ : si.photoHQ).openStream();
						OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					return true;
				} catch (IOException e) {
					return false;
				}
			}

			protected void onPostExecute(Boolean fetched) {
				if (fetched)
					startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.instagram.android")
							.setType(si.isVideo ? "video/*" : "image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
				else
					Util.showToast(RepostActivity.this, "Could not fetch the story's media");
				// Runs after both branches, so the activity lasts only as long as the download.
				finish();
			}
		}.execute();
	}
}
