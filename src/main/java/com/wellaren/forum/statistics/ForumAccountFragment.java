/*
 * Shows two cards for one forum module: an account card with sign-in, sign-up, messaging, profile
 * and sign-out entries, and a forum card with people and statistics entries. onActivityCreated
 * looks the module up in the forum cache by its id argument, hides both cards and starts
 * LoadAccountTask. That task loads any missing config and user in the background, then builds
 * fresh card models from the module's current state and shows them. Each list item carries an
 * action string that its click listener turns into an activity launch with the module id. The
 * refresh menu item and onActivityResult rerun the load. The shared module object is read by the
 * card builders and has its user cleared on sign-out.
 */
package com.wellaren.forum.statistics;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.util.AsyncTaskBase;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.indian.geography.material.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the account card and the forum card of a forum module.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener,
		SearchView.OnQueryTextListener {
	/**
	 * Application-wide object that holds the config manager, the forum cache and the forum
	 * preferences. It is set in onCreate and read by the view, menu, task and card code that runs
	 * after that.
	 */
	protected ApplicationContext applicationContext;
	/**
	 * Read from the "ARG_MODULE_ID" argument in onActivityCreated, and passed on as the same extra
	 * to every activity this fragment launches.
	 */
	protected long moduleId;
	/**
	 * Most recent load task. Refresh checks its status so that it does not start a second load
	 * while one is still running.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Card views looked up once and reused across loads. Later loads swap in new card models with
	 * replaceCard.
	 */
	private CardViewNative forumCard;
	private CardViewNative accountCard;
    /**
     * Stays null until onCreateOptionsMenu finds the search item. onQueryTextSubmit collapses it
     * after a search.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;
    /**
     * Module object taken from the forum cache. The cards read its config, user and flags when
     * they are built, and the sign-out dialog sets its user to null.
     */
    private ForumModule module;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);	
		// The cast requires the app's Application class to be ApplicationContext. Any other class
		// throws ClassCastException here.
		applicationContext = (ApplicationContext)getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other value gets the light
		// one. The view is inflated with no parent, and the view returned here becomes getView().
		if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(R.layout.forum_account_dark, null);
		else
			return inflater.inflate(R.layout.forum_account_light, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get Arguments
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Every later step reads this object: the menu, the load task and both cards.
		module = applicationContext.forumCache.getModule(moduleId);
		
		// The lookup goes through the activity's view tree, which by this point includes this
		// fragment's inflated layout.
		accountCard = (CardViewNative)getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until a load succeeds and onPostExecute shows them.
		accountCard.setVisibility(View.GONE);		
		
		forumCard = (CardViewNative)getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// First load. Its result is rendered in onPostExecute on the main thread.
		loadTask = new LoadAccountTask();
		// An empty array is passed because doInBackground takes no parameters.
		loadTask.execute(new Void[0]);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			// The refresh item is fetched every time, but its icon is only changed in the branch
			// that shows search.
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Both conditions must hold: either guest search is allowed or a user is signed in,
			// and the host is MainActivity. For example, a guest in a module without guest search
			// sees no search item.
			if ((module.isGuestSearchAllowed() || module.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
				
				searchView = (SearchView) searchItem.getActionView();
                // This inner try means a failure while configuring the SearchView is logged, and
                // the icon tinting below still runs.
                try {

                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));

                    // The searchable configuration is attached only when the search service is
                    // available.
                    SearchManager searchManager = (SearchManager) applicationContext.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    // This fragment receives both query callbacks and the close callback.
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
				
				// Icons are picked against the action bar background. A white contrast colour
				// selects the white icons; any other result selects the black ones. A colour
				// string that Color.parseColor cannot parse throws, and the outer catch logs it,
				// leaving the default icons.
				int themeTextColor = ColorUtils.getContrastColor(Color.parseColor(applicationContext.configManager.theme.ActionBarBgColor));
				if (themeTextColor == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
		            searchItem.setIcon(R.drawable.ic_search_white_24dp);  
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
		            searchItem.setIcon(R.drawable.ic_search_black_24dp);  
				}
			} else {
				// Covers guests in modules without guest search, and any host other than
				// MainActivity.
				searchItem.setVisible(false);
			}
		} catch(Exception ex) {
			// Any failure in menu setup, including a null module, is logged, and the inflated menu
			// stays as it is.
			ErrorLogger.log(ex);
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_refresh) {
			// A new load starts only when no task exists or the last one has finished, so pressing
			// refresh during a load does nothing.
			if (loadTask == null || loadTask.status == AsyncTaskBase.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute(new Void[0]);
			}
		} 
		// The result from super is returned even for refresh, so this fragment does not report the
		// item as handled.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 reloads. Unlike refresh, it starts a new task without checking
		// whether one is still running.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute(new Void[0]);
		}
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The search itself runs in a separate activity, which receives the module id and the
		// query text.
		Intent intent = new Intent(applicationContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		applicationContext.startActivity(intent);
		// Closes the search field once the query has been handed off.
		searchItem.collapseActionView();
		return true;
	}
	
	@Override
	public boolean onClose() {
		// Returning false lets the SearchView carry out its default close behaviour.
		return false;
	}
	
    
    /**
     * Signs out through the forum cache off the main thread. Once signOut returns, it clears the
     * cache's cookie and session token fields.
     */
    private final class SignOutTask  extends AsyncTaskBase {
		private boolean signedOut;
		
		@Override
		protected void onPreExecute() {		
		}

		@Override
		protected Object doInBackground() {
			signedOut = applicationContext.forumCache.signOut(moduleId);       
	        // These are cleared only after signOut returns, so signOut still runs while the
	        // cache's cookie and token are set.
	        applicationContext.forumCache.cookie = null;
	        applicationContext.forumCache.sessionToken = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// If the fragment is no longer attached, there is no UI to touch.
				if (!isAdded()) return;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
			
		}
	}	
	
    /**
     * Runs in three steps. onPreExecute shows the progress bar, doInBackground calls loadAccount,
     * and onPostExecute rebuilds both cards and fades the progress bar out.
     */
    private final class LoadAccountTask  extends AsyncTaskBase {

		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null here, so a failure is logged instead of stopping the load.
				ProgressBar progress = (ProgressBar)getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);	
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			
		}

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		// Loads the forum configuration and the signed-in user, restoring a stored session first if needed
		private Boolean loadAccount() {
			try {
				// Config is fetched only when missing. The user is fetched only when missing. A
				// refresh with both already cached calls nothing on the cache and just rebuilds
				// the cards from the current module state.
				if (module.config == null) {
					applicationContext.forumCache.loadConfig(moduleId);
				}
				if (module.user == null) {
					// A stored session is restored only when the cache has none. After a sign-out,
					// the stored cookie and token are null.
					if (!applicationContext.forumCache.hasSession()) {
						String cookie = applicationContext.forumPreferences.getCookie(module);
						String sessionToken = applicationContext.forumPreferences.getSessionToken(module);
						applicationContext.forumCache.restoreSession(cookie, sessionToken);
					}
					// Runs after any restore, so the user is loaded with the restored session in
					// place.
					applicationContext.forumCache.loadUser(moduleId);
				}
				// Returns true even when no user ends up loaded, for example for a guest. Only an
				// exception returns false.
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// If the task finishes after the fragment is removed, all UI work is skipped,
			// including the progress fade.
			if (!isAdded()) return;
			
			// A failed load renders nothing, so the cards keep what the last good load showed,
			// or stay hidden.
			if (Boolean.TRUE.equals(result)) {
				// New card models are built on every load, so initChildren recomputes the items
				// from the module as it is now.
				AccountCard accountcard = new AccountCard(applicationContext);
			
				accountcard.init();
				// The first render sets the card. Later renders replace the card that the view
				// already holds.
				if (accountCard.getCard() == null)	
					accountCard.setCard(accountcard);
				else
					accountCard.replaceCard(accountcard);
				accountCard.setVisibility(View.VISIBLE);	
			
				ForumCard forumcard = new ForumCard(applicationContext);
			
				forumcard.init();
				if (forumCard.getCard() == null)	
					forumCard.setCard(forumcard);
				else
					forumCard.replaceCard(forumcard);
				forumCard.setVisibility(View.VISIBLE);	
			}
		
			try {	
				// The progress bar fades out even when the load failed. The listener sets it GONE
				// when the fade ends.
				if (getView() != null) {
					ProgressBar progress = (ProgressBar)getView().findViewById(R.id.progress);
					Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					a.setAnimationListener(new HideProgressListener(progress));
					progress.startAnimation(a);		
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	
		@Override
		protected void onCancelled() {
			
		}
	}	
    
    /**
     * Account card model. Its header shows the user's name and avatar when someone is signed in,
     * and its rows depend on sign-in state and module settings.
     */
    public final class AccountCard extends CardWithList {

        /**
         * Card elements
         */
        private List<CardWithList.ListObject> items;


        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected CardHeader initCardHeader() {
            //Add Header
            AccountCardHeader header = new AccountCardHeader(getContext());
            // The user name is shown only when a user is signed in and the name is non-empty.
            // Otherwise the header shows the generic account title, and iconUrl stays null, which
            // selects the default avatar.
            if (module.isSignedIn() && !TextUtils.isEmpty(module.user.userName)) {
            	header.setTitle(module.user.userName);
            	header.iconUrl = module.user.avatarUrl;
            } else 
            	header.setTitle(getString(R.string.account));
            return header;
        }

        @Override
        protected void initCard() {
        	a(false);
        }

        @Override
        protected List<CardWithList.ListObject> initChildren() {

            // A new list is built on each call, and the order of the checks below sets the display
            // order. A guest with sign-up enabled gets Sign in, then Sign up. A signed-in user
            // with both features enabled gets Messages, Conversations, Profile, then Sign out.
            items = new ArrayList<CardWithList.ListObject>();

            if (!module.isSignedIn()) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.sign_in);
	            item.action = "SIGNIN";
	            item.iconRes = R.drawable.ic_person_grey600_18dp;
	            items.add(item);
            }
            // Sign-up appears only when the config is loaded and signUpEnabled is exactly "1". A
            // null config, a null value or any other value hides it.
            if (!module.isSignedIn() && (module.config != null && module.config.signUpEnabled != null && module.config.signUpEnabled.equals("1"))) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.sign_up);
	            item.action = "SIGNUP";
	            item.iconRes = R.drawable.ic_person_grey600_18dp;
	            items.add(item);
            }
            if (module.isSignedIn() && module.isPrivateMessageEnabled()) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.messages);
	            item.action = "MESSAGE";
	            item.iconRes = R.drawable.ic_message_grey600_18dp;
	            items.add(item);
            }
            if (module.isSignedIn() && module.isConversationEnabled()) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.conversations);
	            item.action = "CONVERSATION";
	            item.iconRes = R.drawable.ic_message_grey600_18dp;
	            items.add(item);
            }
            if (module.isSignedIn()) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.profile);
	            item.action = "PROFILE";
	            item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
	            items.add(item);
            }
            if (module.isSignedIn()) {
            	AccountCardItem item = new AccountCardItem(this);
	            item.title = getString(R.string.sign_out);
	            item.action = "SIGNOUT";
	            item.iconRes = R.drawable.ic_person_grey600_18dp;
	            items.add(item);
            }
            return items;
        }

        @Override
        public View setupChildView(CardWithList.ListObject object, View view) {
            //Setup the ui elements inside the item
            TextView title = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
    		// The item layouts must use the support library's icon id, because this lookup uses
    		// it.
    		ImageView ico=(ImageView)view.findViewById(android.support.v4.R.id.icon);
            AccountCardItem obj=(AccountCardItem) object;
            title.setText(obj.title);
            // No item built here sets value, so it is null and the label shows empty.
            value.setText(obj.value);
            ico.setImageResource(obj.iconRes);
            // Every icon gets the same tint, alpha 200 with RGB 60, 178, 239, whichever theme is
            // active.
            ico.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }
        
        @Override
        public int getChildLayoutId() {
            // The item layout follows the same theme rule as onCreateView.
            if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK"))
            	return R.layout.forum_account_cardwithlist_item_dark;
            else
            	return R.layout.forum_account_cardwithlist_item_light;      
        }
        
        //----------------------------
        //Internal Classes
        //----------------------------

        /**
         * Header
         */
        public final class AccountCardHeader extends CardHeader {

			/**
			 * Set only for a signed-in user with a name. When it is null or empty, the header
			 * shows the bundled default avatar for the current theme.
			 */
			public String iconUrl;

	        public AccountCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
   			 	if (view != null) {
	            	// The header layout might not contain either view, so each lookup is
	            	// null-checked.
	            	SimpleDraweeView ico=(SimpleDraweeView)view.findViewById(R.id.card_header_ico);
	                if (ico != null) {
	                	try {
		                	if (TextUtils.isEmpty(iconUrl)) {
			        			if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
			        				PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
			        				        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
			        				builder.setAutoPlayAnimations(false);
			        				// Passing the old controller lets Fresco reuse it when the
			        				// header is bound again.
			        				ico.setController(builder
			        				        .setOldController(ico.getController()).build());
			        			} else {
			        				PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
			        				        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
			        				builder.setAutoPlayAnimations(false);
			        				ico.setController(builder
			        				        .setOldController(ico.getController()).build());
			        			}
		                	} else {
		                		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
		                		        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
		                		builder.setAutoPlayAnimations(false);
		                		ico.setController(builder
		                		        .setOldController(ico.getController()).build());
		                	}
	                	} catch (Exception ex) {
	                		ErrorLogger.log(ex);
	                	}
	                }
	                TextView title=(TextView)view.findViewById(R.id.card_header_title);
	                if (title != null) {
	                	// mTitle holds the title set in initCardHeader. Its colour follows the
	                	// theme.
	                	title.setText(mTitle);
	                	if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK"))
	                		title.setTextColor(applicationContext.getResources().getColor(R.color.theme_dark_title));
	                	else
	                		title.setTextColor(applicationContext.getResources().getColor(R.color.theme_light_title));
	                }
   			 	}
            }
        }


        /**
         * List item
         */
        public final class AccountCardItem extends CardWithList.DefaultListObject {

            public String title;
            public String value;
            public int iconRes;
            /**
             * Matched by exact string in the click listener. An action that no branch matches does
             * nothing on click.
             */
            public String action;

            public AccountCardItem(Card card) {
                super(card);

                // Each item gets its own listener. The listener casts the clicked object back to
                // AccountCardItem, so this card may only hold AccountCardItems.
                setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public void onItemClick(CardWithList.ListObject object) {
                    	AccountCardItem item = (AccountCardItem)object;         	
                    	if (item.action.equals("MESSAGE")) {
                    		Intent intent = new Intent(applicationContext, ForumMessageActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	} else if (item.action.equals("CONVERSATION")) {
                    		Intent intent = new Intent(applicationContext, ForumConversationActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	} else if (item.action.equals("SETTINGS")) {
                    		Intent intent = new Intent(applicationContext, ForumSettingsActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	} else if (item.action.equals("PEOPLE")) {
                    		Intent intent = new Intent(applicationContext, ForumPeopleActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	} else if (item.action.equals("PROFILE") && module.isSignedIn()) {
                    		Intent intent = new Intent(applicationContext, ForumProfileActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		intent.putExtra("ARG_USER_NAME", module.user.userName);
                    		intent.putExtra("ARG_USER_ID", module.user.userId);
                    		applicationContext.startActivity(intent);
                    	} else if (item.action.equals("SIGNIN")) {
                            Intent intent = new Intent(applicationContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started through the host activity with
                            // request codes 3 and 7, so their results go to the activity's
                            // onActivityResult.
                            getActivity().startActivityForResult(intent, 3);		            		
                    	} else if (item.action.equals("SIGNUP")) {
                    		Intent intent = new Intent(applicationContext, ForumSignUpActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		getActivity().startActivityForResult(intent, 7);
                    	} else if (item.action.equals("SIGNOUT")) {
                    		// Sign-out asks for confirmation first. The "no" button has no
                    		// listener, so it only dismisses the dialog.
                    		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
			    				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
			    				{
			    					@Override
			    					public void onClick(DialogInterface dialog, int whichButton) {
			    						// Local sign-out state is cleared before the background
			    						// task runs, so a later load finds no stored cookie or
			    						// token to restore. The task then signs out through the
			    						// cache. Only a MainActivity host has a drawer to
			    						// refresh.
			    						module.user = null;
					    	        	applicationContext.forumPreferences.setCookie(module, null);
					    	        	applicationContext.forumPreferences.setSessionToken(module, null);
					    	        	new SignOutTask().execute(new Void[0]);
					    	        	if (getActivity() instanceof MainActivity)
					    	        		((MainActivity) getActivity()).refreshNavigationDrawer();
			    					}
			    				}
			    				).setNegativeButton(getString(R.string.no), null).show();
                    	}
                    }
                });
            }
            
        }
    }	        
	
        	
    //----------------------------------------------
    // Card
    //----------------------------------------------
    
    public final class ForumCard extends CardWithList {

        /**
         * Card elements
         */
        private List<CardWithList.ListObject> items;


        public ForumCard(Context context) {
            super(context);
        }

        @Override
        protected CardHeader initCardHeader() {
            //Add Header
        	ForumCardHeader header = new ForumCardHeader(getContext());
            // The forum header always shows the fixed forum title and never sets iconUrl.
            header.setTitle(getString(R.string.forum));
            return header;
        }

        @Override
        protected void initCard() {
        	a(false);
        }

        @Override
        protected List<CardWithList.ListObject> initChildren() {

            items=new ArrayList<CardWithList.ListObject>();

            // People appears only when the config is loaded and people are not hidden, and then
            // either peopleEnabled is "1" or a user is signed in, because && binds tighter than
            // ||. A guest with peopleEnabled "0" gets no People row, while a signed-in user does.
            if (module.config != null && !module.isPeopleHidden()
                    && (module.config.peopleEnabled != null && module.config.peopleEnabled.equals("1") || module.isSignedIn())) {
            	ForumCardItem item = new ForumCardItem(this);
	            item.title = getString(R.string.people);
	            item.action = "PEOPLE";
	            item.iconRes = R.drawable.ic_group_grey600_48dp;
	            items.add(item);
            }
         
            // Statistics is always added, so the forum card always has at least one row.
            ForumCardItem item = new ForumCardItem(this);
            item.title = getString(R.string.statistics);
            item.action = "STATISTICS";
            item.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(item);

            return items;
        }

        @Override
        public View setupChildView(CardWithList.ListObject object, View view) {
            //Setup the ui elements inside the item
            TextView title = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
    		ImageView ico=(ImageView)view.findViewById(android.support.v4.R.id.icon);
            ForumCardItem obj=(ForumCardItem) object;
            title.setText(obj.title);
            value.setText(obj.value);
            ico.setImageResource(obj.iconRes);
            ico.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }
        
        @Override
        public int getChildLayoutId() {
            if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK"))
            	return R.layout.forum_account_cardwithlist_item_dark;
            else
            	return R.layout.forum_account_cardwithlist_item_light;      
        }
        
        //----------------------------
        //Internal Classes
        //----------------------------

        /**
         * Header
         */
        public final class ForumCardHeader extends CardHeader {

			public String iconUrl;

	        public ForumCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public void setupInnerViewElements(View view) {
   			 	if (view != null) {
	            	SimpleDraweeView ico=(SimpleDraweeView)view.findViewById(R.id.card_header_ico);
	                if (ico != null) {
	                	// An empty iconUrl hides the icon view entirely instead of showing a
	                	// default image.
	                	if (TextUtils.isEmpty(iconUrl)) {
        			 		ico.setVisibility(View.GONE);
	                	} else {
	                		try {
	                			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
	                			        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
	                			builder.setAutoPlayAnimations(false);
	                			ico.setController(builder
	                			        .setOldController(ico.getController()).build());
	                		} catch (Exception ex) {
	                			ErrorLogger.log(ex);
	                		}
	                	}
	                }
	                TextView title=(TextView)view.findViewById(R.id.card_header_title);
	                if (title != null) {
	                	title.setText(mTitle);
	                	if (applicationContext.configManager.theme.PrimaryBgColor.equals("DARK"))
	                		title.setTextColor(applicationContext.getResources().getColor(R.color.theme_dark_title));
	                	else
	                		title.setTextColor(applicationContext.getResources().getColor(R.color.theme_light_title));
	                }
   			 	}
            }
           
        }

        /**
         * List item
         */
        public final class ForumCardItem extends CardWithList.DefaultListObject {

            public String title;
            public String value;
            public int iconRes;
            public String action;

            public ForumCardItem(Card card) {
                super(card);
                
                setOnItemClickListener(new CardWithList.OnItemClickListener() {

                    @Override
                    public void onItemClick(CardWithList.ListObject object) {
                    	// The cast means only ForumCardItems may be added to this card. Actions
                    	// other than STATISTICS and PEOPLE are ignored.
                    	ForumCardItem item = (ForumCardItem)object;
                    	
                    	if (item.action.equals("STATISTICS")) {
                    		Intent intent = new Intent(applicationContext, ForumStatisticsActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	}
                    	else if (item.action.equals("PEOPLE")) {
                    		Intent intent = new Intent(applicationContext, ForumPeopleActivity.class);
                    		intent.putExtra("ARG_MODULE_ID", moduleId);
                    		applicationContext.startActivity(intent);
                    	}
                    }
                });
            }
            
        }
    }
    
	/**
	 * Receives the progress bar from LoadAccountTask.onPostExecute and sets it GONE when the
	 * fade-out ends. The start and repeat callbacks do nothing.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		
		private ProgressBar progressBar;
		
		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
