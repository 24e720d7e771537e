// Stand-in for the card library's card with a list: a header and rows, each row with its click
// listener. Written for this project from what the fragments call.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	public CardHeader header;
	public List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	// Builds the card: the header, the card's own setup, then the rows
	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	// Fills a row's view, inflated from getChildLayoutId()
	public abstract View setupChildView(ListObject row, View view);

	public abstract int getChildLayoutId();

	// A setting the cards switch off in initCard(); this stand-in has no behaviour behind it
	public void a(boolean enabled) {
	}

	// A row
	public static abstract class ListObject {
		public OnItemClickListener listener;
	}

	public static class DefaultListObject extends ListObject {
		public DefaultListObject(Card card) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	// Called with the row that was tapped
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}
}
