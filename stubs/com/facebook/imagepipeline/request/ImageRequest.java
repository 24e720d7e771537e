// Stand-in for the image library's request: the image's URI. Written for this project.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
	public final Uri uri;

	public ImageRequest(Uri uri) {
		this.uri = uri;
	}
}
