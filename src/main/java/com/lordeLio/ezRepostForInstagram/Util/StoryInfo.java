/*
 * Holds one story's fields and carries them through a Parcel, either as an Intent extra or through
 * Util.copyStory. writeToParcel packs the eight strings into one array and the count, flags and
 * time into one long array, and readFromParcel unpacks both by position, so the two index orders
 * must stay in step.
 */
package com.lordeLio.ezRepostForInstagram.Util;

import android.os.*;
import android.text.format.DateUtils;

public class StoryInfo implements Parcelable {
	public String id, link, username, userId, userPhoto, caption, photoHQ, videoHQ;
	public int likesCount;
	public boolean isVideo, isSmall;
	/** Creation time in seconds since the epoch. */
	public long createdTime;

	public String getTime() {
		// Seconds become milliseconds, so 60 becomes 60000.
		return DateUtils.getRelativeTimeSpanString(createdTime * 1000).toString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] { id, link, username, userId, userPhoto, caption, photoHQ, videoHQ });
		// Booleans travel as 1 or 0, and likesCount is widened to long.
		out.writeLongArray(new long[] { likesCount, isVideo ? 1 : 0, isSmall ? 1 : 0, createdTime });
	}

	void readFromParcel(Parcel in) {
		String[] s = in.createStringArray();
		id = s[0];
		link = s[1];
		username = s[2];
		userId = s[3];
		userPhoto = s[4];
		caption = s[5];
		photoHQ = s[6];
		videoHQ = s[7];
		long[] n = in.createLongArray();
		// Narrowing back to int is lossless, because the value was written from an int.
		likesCount = (int) n[0];
		isVideo = n[1] == 1;
		isSmall = n[2] == 1;
		createdTime = n[3];
	}

	public static final Creator<StoryInfo> CREATOR = new Creator<StoryInfo>() {
		public StoryInfo createFromParcel(Parcel in) {
			StoryInfo si = new StoryInfo();
			si.readFromParcel(in);
			return si;
		}

		public StoryInfo[] newArray(int size) {
			return new StoryInfo[size];
		}
	};
}
