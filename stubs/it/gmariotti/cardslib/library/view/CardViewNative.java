// Stand-in for the card library's card view: shows a card's header and one view per row. Written for
// this project from what the fragments call.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	// Shows the card; tapping a row calls the row's listener with the row
	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		a_2 list = (a_2) card;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View headerView = inflater.inflate(list.header.layoutId, this, false);
		list.header.a(headerView);
		addView(headerView);
		for (a_2.c row : list.rows) {
			View rowView = list.a(row, inflater.inflate(list.d(), this, false));
			rowView.setOnClickListener(view -> row.listener.a(row));
			addView(rowView);
		}
	}

	// Replaces the card shown
	public void a(b_2 card) {
		setCard(card);
	}
}
