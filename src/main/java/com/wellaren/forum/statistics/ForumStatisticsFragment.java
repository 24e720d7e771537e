/*
 * Loads and shows the statistics of one forum module as a list inside a card. onActivityCreated
 * reads the module id from the arguments, looks the module up in the forum cache, hides both the
 * card and the empty view, and starts a StatisticsTask. In doInBackground the task refreshes the
 * module if its data is missing and fetches the statistics. In onPostExecute it turns each
 * non-null counter into a formatted row of a StatisticsCardList, or shows the empty view and any
 * service message. The refresh menu item and an activity result with request code 111 rerun the
 * task, and the theme value "DARK" selects the dark layouts throughout.
 */
package com.wellaren.forum.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.StatisticItem;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.util.AsyncTaskBase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.indian.geography.material.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	// GLOBAL
	protected ApplicationContext appContext;

	// LOCAL
	private TextView emptyView;
	/**
	 * Starts hidden and becomes visible only when a fetch returns at least one non-null counter.
	 */
	private CardViewNative statisticsCard;
	/**
	 * Holds the latest task, so the refresh item can check whether one is still running before
	 * starting another.
	 */
	private StatisticsTask statisticsTask;
	protected long moduleId;
	/**
	 * Cached module whose data field decides whether a fetch must refresh the module first.
	 */
	private ForumModule module;
	/**
	 * Hides the progress bar once its fade-out ends, so the bar stays gone after the animation
	 * stops instead of showing again.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			this.progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			return;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// appContext is set here, before onCreateView and the task, because both read the theme
		// and forumCache from it.
		super.onCreate(savedInstanceState);

		// setup fragment
		setHasOptionsMenu(true);

		// get applicationContext
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the exact value "DARK" picks the dark layout; any other value gets the light one.
		if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(
					R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(
					R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the key is absent, so a missing argument looks up module
		// 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = appContext.forumCache.getModule(moduleId);
		// Views are found through the activity rather than this fragment's view, so these ids must
		// be unique in the activity's hierarchy.
		statisticsCard = (CardViewNative) this.getActivity().findViewById(
				R.id.card_statistics_stats);
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		// Runs on every onActivityCreated, so recreating the activity triggers a fresh fetch.
		statisticsTask = new StatisticsTask();
		statisticsTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		// Color.parseColor throws on an unrecognised colour string; catching it keeps the inflated
		// menu with its default icon.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			int actionBarBgColor = Color
					.parseColor(appContext.configManager.theme.ActionBarBgColor);
			int contrastColor = ColorUtils.getContrastColor(actionBarBgColor);
			// A dark action bar, whose contrast colour is white, gets the white icon; every other
			// contrast colour gets the black one.
			if (contrastColor == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Taps while a task is still running are ignored, so only one fetch is active through
			// this path.
			if (statisticsTask == null
					|| statisticsTask.status == AsyncTaskBase.Status.FINISHED) {
				statisticsTask = new StatisticsTask();
				statisticsTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the menu path, this restarts the fetch without checking whether a task is already
		// running.
		if (requestCode == 111) {
			statisticsTask = new StatisticsTask();
			statisticsTask.execute();
		}
	}

	private final class StatisticsTask extends AsyncTaskBase {

		@Override
		protected void onPreExecute() {
			// If the fragment has no view yet, getView() returns null and the resulting exception
			// is only logged.
			try {
				((ProgressBar) getView().findViewById(R.id.progress))
						.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected Object doInBackground() {
			return fetchStatistics();
		}

		private ServiceResult<ForumStatistics> fetchStatistics() {
			try {
				// Load the module data first when it is missing
				if (module.data == null) {
					// Refreshing first gives getForumStatistics the module data it may need for
					// this id.
					appContext.forumCache.refreshModule(moduleId);
				}
				return appContext.forumCache.getForumStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			// Any exception ends up as null, which onPostExecute treats as a failure without a
			// toast.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;

			// getString and the view lookups need an attached fragment, so a result that arrives
			// after detaching is dropped.
			if (isAdded() == false)
				return;

			if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
				// The default DecimalFormat groups digits by locale, so 1234567 becomes
				// "1,234,567" in an English locale.
				DecimalFormat myFormatter = new DecimalFormat();
				// Rows are added in a fixed order (threads, posts, members, active, online,
				// guests), and null counters are skipped rather than shown as zero.
				List<StatisticItem> mStatisticsItems = new ArrayList<StatisticItem>();				
				if (serviceResult.data.totalThreads != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.total_threads);
					statItem.value = myFormatter.format(serviceResult.data.totalThreads);
					mStatisticsItems.add(statItem);
				}
				if (serviceResult.data.totalPosts != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.total_posts);
					statItem.value = myFormatter.format(serviceResult.data.totalPosts);
					mStatisticsItems.add(statItem);
				}
				if (serviceResult.data.totalMembers != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.total_members);
					statItem.value = myFormatter.format(serviceResult.data.totalMembers);
					mStatisticsItems.add(statItem);
				}
				if (serviceResult.data.activeMembers != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.active_members);
					statItem.value = myFormatter.format(serviceResult.data.activeMembers);
					mStatisticsItems.add(statItem);
				}
				if (serviceResult.data.totalOnline != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.total_online);
					statItem.value = myFormatter.format(serviceResult.data.totalOnline);
					mStatisticsItems.add(statItem);
				}
				if (serviceResult.data.guestOnline != null) {
					StatisticItem statItem = new StatisticItem();
					statItem.label = getString(R.string.guest_online);
					statItem.value = myFormatter.format(serviceResult.data.guestOnline);
					mStatisticsItems.add(statItem);
				}
				if (mStatisticsItems.size() > 0) {
					StatisticsCardList statisticsCardList = new StatisticsCardList(appContext);
					// The items must be assigned before init() is called, because initChildren() iterates
					// statisticsItems and a null list would throw.
					statisticsCardList.statisticsItems = mStatisticsItems;
					statisticsCardList.init();
					// Set card in the cardView
					if (statisticsCard.getCard() == null) {
						statisticsCard.setCard(statisticsCardList);
					} else {
						statisticsCard.replaceCard(statisticsCardList);
					}
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					// A successful fetch with every counter null still shows the empty view, but
					// no toast.
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				// Show message
				if (serviceResult != null) {
					// The toast appears only for a non-empty message, so a null result or a
					// failure without a message just shows the empty view.
					if (serviceResult.message != null && serviceResult.message.length() > 0) {
						String msg = serviceResult.message;
						Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}

			try {
				// set progress is finished
				if (getView() != null) {
					ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeoutAnimation.setAnimationListener(new FadeOutListener(progress));
					progress.startAnimation(fadeoutAnimation);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * No cleanup is needed here, because onPostExecute already checks isAdded() before
		 * touching views.
		 */
		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Card with a "statistics" header and one row per StatisticItem; the row layout follows the
	 * theme.
	 */
	public final class StatisticsCardList extends CardWithList {

		/**
		 * Package-visible so the task can fill it before init() builds the rows.
		 */
		List<StatisticItem> statisticsItems;
		private List<CardWithList.ListObject> rows;

		public StatisticsCardList(Context context) {
			super(context);
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected CardHeader initCardHeader() {
			// The header title comes from the statistics string resource; setTitle stores it in
			// mTitle for setupInnerViewElements.
			HeaderCard statisticsHeaderInfoCard = new HeaderCard(
					StatisticsCardList.this.getContext());
			statisticsHeaderInfoCard
					.setTitle(ForumStatisticsFragment.this
							.getString(R.string.statistics));

			return statisticsHeaderInfoCard;
		}

		/**
		 * Header view that shows an optional icon from iconUrl and a title coloured for the theme.
		 */
		public final class HeaderCard extends CardHeader {
			public String iconUrl;

			public HeaderCard(Context context) {
				super(context,
						R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view == null)
					return;

				SimpleDraweeView icoImageView = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);
				if (icoImageView != null) {
					// TextUtils.isEmpty is true for both null and "", and either case hides the
					// icon.
					if (TextUtils.isEmpty(iconUrl)) {
						icoImageView.setVisibility(View.GONE);
					} else {
						try {
							ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
									Uri.parse(iconUrl)).build();
							PipelineDraweeControllerBuilder builder = Fresco
									.newDraweeControllerBuilder().setImageRequest(imageRequest);
							// With auto-play off, an animated image is not started automatically.
							builder.setAutoPlayAnimations(false);
							icoImageView
									.setController(builder
											.setOldController(icoImageView.getController())
											.build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView titleTextView = (TextView) view
						.findViewById(R.id.card_header_title);
				if (titleTextView != null) {
					titleTextView.setText(mTitle);

					if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
						titleTextView
								.setTextColor(appContext.getResources()
										.getColor(R.color.theme_dark_title));
					} else {
						titleTextView
								.setTextColor(appContext.getResources()
										.getColor(R.color.theme_light_title));
					}
				}
			}
		}

		@Override
		protected List<CardWithList.ListObject> initChildren() {
			// The rows are rebuilt from statisticsItems on every call, so they always match the
			// latest list assigned.
			rows = new ArrayList<CardWithList.ListObject>();

			for (StatisticItem statisticsItem : statisticsItems) {
				StatisticsRowItem rowItem = new StatisticsRowItem(this);
				rowItem.label = statisticsItem.label;
				rowItem.value = statisticsItem.value;
				// Every row uses the same icon; only the label and value differ.
				rowItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(rowItem);
			}

			return rows;
		}

		public final class StatisticsRowItem extends CardWithList.DefaultListObject {
			public int iconRes;
			public String label;
			public String value;

			public StatisticsRowItem(Card card) {
				super(card);

				// Set onClick listener
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(CardWithList.ListObject cardItem) {
						// The cast holds because initChildren() only adds StatisticsRowItem rows. The toast
						// shows the full value, which the row may have cut short.
						StatisticsRowItem rowItem = (StatisticsRowItem) cardItem;
						Toast.makeText(appContext, rowItem.value,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}

		@Override
		public int getChildLayoutId() {
			// Both row layouts must provide row_label, row_value and the icon id that
			// setupChildView looks up.
			if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(CardWithList.ListObject cardItem, View view) {
			// Retrieve elements
			TextView labelRowTextView = (TextView) view
					.findViewById(R.id.row_label);
			TextView valueRowTextView = (TextView) view
					.findViewById(R.id.row_value);
			ImageView icoRowImageView = (ImageView) view
					.findViewById(android.support.v4.R.id.icon);

			// Setup elements
			StatisticsRowItem rowItem = (StatisticsRowItem) cardItem;
			// Set text
			labelRowTextView.setText(rowItem.label);
			// Values longer than 20 characters are cut to their first 19 plus "...", so a
			// 25-character value shows as 22 characters, while a value of exactly 20 is shown
			// whole.
			if (rowItem.value.length() > 20) {
				valueRowTextView.setText(rowItem.value.substring(0, 19) + "...");
			} else {
				valueRowTextView.setText(rowItem.value);
			}
			// Set icon
			icoRowImageView.setImageResource(rowItem.iconRes);
		    // Alpha 200 of 255 keeps the tint slightly translucent over the grey icon.
		    icoRowImageView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}
	}
}
