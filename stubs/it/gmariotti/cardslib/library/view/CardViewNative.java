// Stand-in for the card library's card view: shows a card's header and one view per row. Written for
// this project from what the fragments call.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
	private Card card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public Card getCard() {
		return card;
	}

	// Shows the card; tapping a row calls the row's listener with the row
	public void setCard(Card card) {
		this.card = card;
		removeAllViews();
		CardWithList list = (CardWithList) card;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View headerView = inflater.inflate(list.header.layoutId, this, false);
		list.header.setupInnerViewElements(headerView);
		addView(headerView);
		for (CardWithList.ListObject row : list.rows) {
			View rowView = list.setupChildView(row, inflater.inflate(list.getChildLayoutId(), this, false));
			rowView.setOnClickListener(view -> row.listener.onItemClick(row));
			addView(rowView);
		}
	}

	// Replaces the card shown
	public void replaceCard(Card card) {
		setCard(card);
	}
}
