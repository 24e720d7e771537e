// Stand-in for the image library's URI helper. Written for this project from what the fragments call.
package com.facebook.common.util;

import android.net.Uri;

public class e {
	// The URI of a drawable resource: res:///<id>
	public static Uri a(int resourceId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
	}
}
