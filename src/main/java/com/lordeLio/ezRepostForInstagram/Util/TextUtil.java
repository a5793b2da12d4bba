/*
 * Escapes a caption into HTML, linking #tags and @names and turning newlines into <br>.
 */
package com.lordeLio.ezRepostForInstagram.Util;

import android.content.Context;
import android.text.TextUtils;

public class TextUtil {
	public static String getCaptionLink(Context c, String caption) {
		if (caption == null)
			return "";
		// The & in the lookbehind keeps entities such as &#39; from htmlEncode from turning into
		// tag links.
		return TextUtils.htmlEncode(caption)
				.replaceAll("(?<![&\\w])#(\\w+)", "<a href=\"https://www.instagram.com/explore/tags/$1/\">#$1</a>")
				.replaceAll("(?<!\\w)@(\\w+(?:\\.\\w+)*)", "<a href=\"https://www.instagram.com/$1/\">@$1</a>")
				.replace("\n", "<br>");
	}
}
