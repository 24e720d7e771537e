// Stand-in for the card library's card: a card with its context. Written for this project from what the
// fragments call.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
	private final Context context;

	public Card(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
