// Stand-in for the card library's card with a list: a header and rows, each row with its click
// listener. Written for this project from what the fragments call.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	public i header;
	public List<c> rows;

	public a_2(Context context) {
		super(context);
	}

	// Builds the card: the header, the card's own setup, then the rows
	public void A() {
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	// Fills a row's view, inflated from d()
	public abstract View a(c row, View view);

	public abstract int d();

	// A setting the cards switch off in b(); this stand-in has no behaviour behind it
	public void a(boolean enabled) {
	}

	// A row
	public static abstract class c {
		public d listener;
	}

	public static class a_3 extends c {
		public a_3(b_2 card) {
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}

	// Called with the row that was tapped
	public interface d {
		void a(c row);
	}
}
