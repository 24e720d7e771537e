// Stand-in for the card library's card header: its layout and its title. Written for this project
// from what the fragments call.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public final int layoutId;
	// The title
	public String A;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void a(String title) {
		A = title;
	}

	// Fills the header view inflated from layoutId
	public void a(View view) {
	}
}
