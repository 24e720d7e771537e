// Stand-in for the card library's card header: its layout and its title. Written for this project
// from what the fragments call.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public final int layoutId;
	public String mTitle;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	// Fills the header view inflated from layoutId
	public void setupInnerViewElements(View view) {
	}
}
