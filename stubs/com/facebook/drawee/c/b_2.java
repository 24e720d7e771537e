// Stand-in for the image library's controller builder base. Written for this project from what the
// fragments call.
package com.facebook.drawee.c;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public abstract class b_2 {
	// A flag the fragments switch off; this stand-in has no behaviour behind it
	public boolean d_3 = true;
	protected ImageRequest request;
	protected SimpleDraweeView.Controller oldController;

	public b_2 a(ImageRequest request) {
		this.request = request;
		return this;
	}

	// The view's controller, kept when it already shows the new request's image
	public b_2 a(SimpleDraweeView.Controller oldController) {
		this.oldController = oldController;
		return this;
	}
}
