// Stand-in for the card library's card (obfuscated name kept as the fragments use it): a card with its
// context. Written for this project from what the fragments call.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
	private final Context context;

	public b_2(Context context) {
		this.context = context;
	}

	// The card's context
	public Context m() {
		return context;
	}
}
