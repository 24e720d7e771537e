// Stand-in for the image library's image view: shows a drawable resource (res:///<id>) at once, and an
// http image once loaded. Written for this project from what the fragments call.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
	private Controller controller;

	public static final class Controller {
		public final ImageRequest request;

		public Controller(ImageRequest request) {
			this.request = request;
		}
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		if (controller == this.controller)
			return;
		this.controller = controller;
		Uri uri = controller.request.uri;
		if ("res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
			return;
		}
		setImageDrawable(null);
		new Thread(() -> {
			try (InputStream in = new URL(uri.toString()).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				post(() -> {
					if (this.controller == controller)
						setImageBitmap(bitmap);
				});
			} catch (Exception ex) {
				Log.w("SimpleDraweeView", "Cannot load " + uri, ex);
			}
		}).start();
	}
}
