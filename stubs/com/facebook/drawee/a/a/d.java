// Stand-in for the image library's controller builder. Written for this project from what the fragments call.
package com.facebook.drawee.a.a;

import com.facebook.drawee.view.SimpleDraweeView;

public class d extends com.facebook.drawee.c.b_2 {
	public SimpleDraweeView.Controller c() {
		if (oldController != null && oldController.request.uri.equals(request.uri))
			return oldController;
		return new SimpleDraweeView.Controller(request);
	}
}
