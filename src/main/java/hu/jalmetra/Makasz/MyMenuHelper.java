/*
 * Builds and drives a slide-over menu that is added on top of an activity's base layout, along
 * with that screen's header buttons. The constructor wires the header buttons for the given menu
 * type in initMenu, then builds every menu item in createMenuItems. Each openMenu call rebuilds
 * the visible item list from those prebuilt items for the menu type and shows the overlay;
 * closeMenu hides it, and isMenuOpen tracks which of the two ran last. Item actions close the menu
 * and then start activities or call methods on the hosting activity. Touches on the menu's scroll
 * view are read as swipes: a left-to-right swipe or a short tap closes the menu.
 */
package hu.jalmetra.Makasz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.Makasz.Activity.MakaszAboutActivity;
import hu.jalmetra.Makasz.Activity.MakaszSettings;
import hu.jalmetra.Makasz.Activity.MyContentViewActivity;
import hu.jalmetra.Makasz.Activity.MyLeafletMapActivity;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.model.MyListItem;

import java.io.File;
import java.util.ArrayList;

public class MyMenuHelper implements OnTouchListener
{

	Context context;
	int menuType;
	/**
	 * Only openMenu and closeMenu set this; it decides whether the toggle button opens or closes
	 * the menu.
	 */
	public boolean isMenuOpen;

	/**
	 * Values passed as menuType; they choose how the header buttons behave in initMenu and which
	 * items setMenuButtons lists.
	 */
	public static final class MenuType
	{

		public static final int DYNAMICLIST = 1;
		public static final int CONTENTPAGE = 2;
		public static final int MAINPAGE = 3;
		public static final int MAP = 5;
		public static final int BACK = 6;
		public static final int SETTINGS = 7;
	}

	Button btnMenu;
	View baseLayout;

	Animation collapse;
	Animation expand;

	LinearLayout menu;
	LinearLayout menuBg;
	TextView tvCount;

	MyListItem favourites;
	MyListItem map;
	MyListItem categories;
	MyListItem home;
	MyListItem back;
	MyListItem about;
	MyListItem settings;
	MyListItem share;
	MyListItem addFav;
	MyListItem removeFav;
	MyListItem mapCategories;
	MyListItem exit;

	boolean isFavouritePage;
	private int messageCount;
	String lang;

	private static final String TAG = "MyMenuHelper";
	private static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ml_log.d";

	/**
	 * The context is cast to Activity throughout, and baseLayout to ViewGroup, so both must be of
	 * those kinds. baseLayout must also contain the views tv_count, iv_title, btnMenu and btnBack.
	 */
	public MyMenuHelper(Context context, int menuType, View baseLayout, String lang)
	{
		super();

		this.context = context;
		this.baseLayout = baseLayout;
		this.menuType = menuType;
		this.lang = lang;

		initMenu();

		createMenuItems();
	}

	public void initMenu()
	{
		collapse = AnimationUtils.loadAnimation(context, R.anim.menu_anim_collapse);
		expand = AnimationUtils.loadAnimation(context, R.anim.menu_anim_expand);

		// Inflated with no parent, so the layout params below must be set before the views are
		// added to baseLayout.
		menu = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.menu, null);
		menuBg = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.menu_bg, null);

		// Both overlays fill the base layout; menuBg is added before menu, so the item list is
		// drawn above its background.
		menu.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		menuBg.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		((ViewGroup) baseLayout).addView(menuBg);
		((ViewGroup) baseLayout).addView(menu);

		// Both start hidden, matching the false default of isMenuOpen.
		menuBg.setVisibility(View.GONE);
		menu.setVisibility(View.GONE);

		tvCount = (TextView) baseLayout.findViewById(R.id.tv_count);

		ScrollView menuScrollView = (ScrollView) menu.findViewById(R.id.menuScrollView);
		menuScrollView.setOnTouchListener(this);

		// swallow the back key while the menu scroll view has focus
		menuScrollView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});

		ImageView iv_title = (ImageView) baseLayout.findViewById(R.id.iv_title);

		if (menuType != MenuType.MAINPAGE)
		{
			iv_title.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
		}

		ImageButton btnMenu = (ImageButton) baseLayout.findViewById(R.id.btnMenu);

		// After this check and the two that follow, the button stays visible only for SETTINGS and
		// BACK; every other type ends invisible.
		if (menuType == MenuType.CONTENTPAGE)
		{
			btnMenu.setVisibility(View.INVISIBLE);
		} else
		{
			btnMenu.setVisibility(View.VISIBLE);
		}

		if (menuType == MenuType.SETTINGS)
		{
			btnMenu.setImageResource(R.drawable.ic_settings);
		} else
		{
			btnMenu.setVisibility(View.INVISIBLE);
		}

		// BACK turns the button into a home button, SETTINGS opens settings, and every other type
		// makes it toggle the menu.
		if (menuType == MenuType.BACK)
		{
			btnMenu.setVisibility(View.VISIBLE);
			btnMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home));

			btnMenu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					backToFirstPage();
				}
			});
		} else if (menuType == MenuType.SETTINGS)
		{
			btnMenu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					openSettings();
				}
			});
		} else
		{
			btnMenu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isMenuOpen)
					{
						closeMenu();
					} else
					{
						openMenu();
					}
				}
			});
		}

		// The menu view fills the screen, so a tap anywhere outside an item closes it.
		menu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeMenu();
			}
		});

		ImageButton btnBack = (ImageButton) baseLayout.findViewById(R.id.btnBack);

		// The main page has no back button; on other pages it finishes the current activity.
		if (menuType == MenuType.MAINPAGE)
		{
			btnBack.setVisibility(View.GONE);
		} else
		{
			btnBack.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					((Activity) context).finish();
				}
			});
		}
	}

	/**
	 * Restarts at the first page for the current language. CLEAR_TASK together with NEW_TASK
	 * empties the task, so the first page becomes its only activity and back leaves the app.
	 */
	public void backToFirstPage()
	{
		int fpid = MyApplicationContext.getFirstPageId(this.lang);

		Intent intent = new Intent(context, ApplicationContext.getContentViewActivityClass());
		intent.putExtra("ContentID", fpid);
		intent.putExtra("PageType", Enums.PageType.ptContent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("qrcode_navigated", false);
		context.startActivity(intent);
	}

	public void openMenu()
	{
		// Rebuilt on every open, so the list always matches menuType and each item's current title
		// and count.
		setMenuButtons();

		menuBg.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		isMenuOpen = true;
	}

	public void closeMenu()
	{
		menu.setVisibility(View.GONE);
		menuBg.setVisibility(View.GONE);
		isMenuOpen = false;
	}

	/**
	 * Called from the constructor, so when the context is a ContentViewActivity its mContent must
	 * already be set, because its type is read below to pick the map item's title and action.
	 */
	private void createMenuItems()
	{
		mapCategories = new MyListItem();
		mapCategories.setTitle(context.getResources().getString(R.string.menu_cat));
		mapCategories.setDrawable(R.drawable.icon_category);
		mapCategories.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				closeMenu();
				// The instanceof check lets this item run from any host; in other activities it
				// only closes the menu.
				if (context instanceof MyLeafletMapActivity)
				{
					((MyLeafletMapActivity) context).categoryHandler();
				}
			}
		});

		settings = new MyListItem();
		settings.setTitle(context.getResources().getString(R.string.menu_settings));
		settings.setDrawable(R.drawable.ic_settings);
		settings.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				openSettings();
			}
		});

		share = new MyListItem();
		share.setTitle(context.getResources().getString(R.string.menu_share));
		share.setDrawable(R.drawable.menu_item_share);
		share.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				share();
			}
		});

		about = new MyListItem();
		about.setTitle(context.getResources().getString(R.string.menu_about));
		about.setDrawable(R.drawable.ic_about);
		about.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				openAbout();
			}
		});

		home = new MyListItem();
		home.setTitle(context.getResources().getString(R.string.menu_home));
		home.setDrawable(R.drawable.ml_ikon_cim);
		home.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				// A ContentViewActivity jumps to its first page; any other activity just finishes
				// and shows the one below it.
				if (context instanceof ContentViewActivity)
				{
					((ContentViewActivity) context).backToFirstPage();
				} else
				{
					((Activity) context).finish();
				}
			}
		});

		back = new MyListItem();
		back.setTitle(context.getResources().getString(R.string.menu_back));
		back.setDrawable(R.drawable.menu_item_back);
		back.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				((Activity) context).finish();
			}
		});

		map = new MyListItem();
		map.setDrawable(R.drawable.menu_map);

		// Content of type 22 shows the current item on the map, and type 1 opens the content page
		// map handler. The item gets a title and action only in these two cases.
		if (context instanceof ContentViewActivity && ((ContentViewActivity) context).mContent.getType() == 22)
		{
			map.setTitle(context.getResources().getString(R.string.menu_map));
			map.setRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					closeMenu();
					((MyContentViewActivity) context).showOnMapHandler(((MyContentViewActivity) context).mContent);
				}
			});
		} else if (context instanceof ContentViewActivity && ((ContentViewActivity) context).mContent.getType() == 1)
		{
			map.setTitle(context.getResources().getString(R.string.menu_map1));
			map.setRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					showMapDialog();
				}
			});
		}

		// The action casts without a check, so it needs a MyContentViewActivity host when it runs.
		categories = new MyListItem();
		categories.setTitle(context.getResources().getString(R.string.menu_cat));
		categories.setDrawable(R.drawable.icon_category);
		categories.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				closeMenu();
				((MyContentViewActivity) context).categoryHandler();
			}
		});

		favourites = new MyListItem();
		favourites.setTitle(context.getResources().getString(R.string.menu_fav));
		favourites.setDrawable(R.drawable.menu_item_fav);
		favourites.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				closeMenu();
				openFavouritePage();
			}
		});

		addFav = new MyListItem();
		addFav.setTitle(context.getResources().getString(R.string.menu_add_fav));
		addFav.setDrawable(R.drawable.menu_item_fav_add);
		addFav.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				addFavourite();
			}
		});

		removeFav = new MyListItem();
		removeFav.setTitle(context.getResources().getString(R.string.menu_remove_fav));
		removeFav.setDrawable(R.drawable.menu_item_fav_remove);
		removeFav.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				removeFavourite();
			}
		});

		// This action also needs a MyContentViewActivity host; the exit itself is left to that
		// activity's confirmation handler.
		exit = new MyListItem();
		exit.setTitle(context.getString(R.string.menu_exit));
		exit.setDrawable(R.drawable.ic_exit);
		exit.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				((MyContentViewActivity) context).confirmExitHandler();
			}
		});
	}

	/**
	 * Clearing first keeps repeated opens from adding the items again. CONTENTPAGE, BACK and
	 * SETTINGS show an empty list, DYNAMICLIST shows map, MAINPAGE shows settings, about and exit,
	 * and MAP shows mapCategories.
	 */
	public void setMenuButtons()
	{
		LinearLayout menuLayout = (LinearLayout) menu.findViewById(R.id.menuLayout);
		menuLayout.removeAllViews();

		switch (this.menuType)
		{
			case MenuType.CONTENTPAGE:
			{
				break;
			}
			case MenuType.DYNAMICLIST:
			{
				addMenuItem(menuLayout, map);
				break;
			}
			case MenuType.MAINPAGE:
			{
				addMenuItem(menuLayout, settings);
				addMenuItem(menuLayout, about);
				addMenuItem(menuLayout, exit);
				break;
			}
			case MenuType.MAP:
			{
				addMenuItem(menuLayout, mapCategories);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Inflates one row per item and attaches it to menuLayout; a click runs the item's Runnable.
	 */
	private void addMenuItem(ViewGroup menuLayout, final MyListItem item)
	{
		RelativeLayout menuItem = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item, null);

		TextView tvTitle = (TextView) menuItem.findViewById(R.id.tv_title);
		tvTitle.setText(item.getTitle());
		tvTitle.setTypeface(TypeFaceHandler.getUbuntuRegular(context));

		TextView tvCount = (TextView) menuItem.findViewById(R.id.tv_count);
		// The badge appears only for positive counts: a count of 3 shows "3", while 0 or a
		// negative count hides it.
		if (item.getCount() > 0)
		{
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(item.getCount() + "");
		} else
		{
			tvCount.setVisibility(View.GONE);
		}

		menuItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				item.getRunnable().run();
			}
		});

		ImageView iv_icon = (ImageView) menuItem.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(item.getDrawable());

		menuLayout.addView(menuItem);
	}

	/**
	 * The host must be a MyContentViewActivity, since it is cast to both activity classes. The
	 * page's mProviderId is removed from the stored favourites, the menu closes, a toast confirms
	 * it, and the activity is then told through javaScriptContentPageRemoveFav.
	 */
	protected void removeFavourite()
	{
		MyPreferences.removeFavouritePage(context, ((ContentViewActivity) context).mProviderId);
		closeMenu();
		Toast.makeText(context, context.getResources().getString(R.string.msg_fav_removed), Toast.LENGTH_SHORT).show();
		((MyContentViewActivity) context).javaScriptContentPageRemoveFav();
	}

	/**
	 * Mirrors removeFavourite: stores mProviderId as a favourite, closes the menu, shows a toast,
	 * then calls javaScriptContentPageAddFav on the host.
	 */
	protected void addFavourite()
	{
		MyPreferences.addFavouritePage(context, ((ContentViewActivity) context).mProviderId);
		closeMenu();
		Toast.makeText(context, context.getResources().getString(R.string.msg_fav_added), Toast.LENGTH_SHORT).show();
		((MyContentViewActivity) context).javaScriptContentPageAddFav();
	}

	private void openFavouritePage()
	{
		ArrayList<Integer> favs = MyPreferences.getFavouritePages(context);
		// A null or empty list gets an OK-only dialog instead of an empty page; onSend dismisses
		// it and the negative handler does nothing.
		if (favs == null || favs.isEmpty())
		{
			Makasz_BaseDialog dialog = new Makasz_BaseDialog(context, null, context.getResources().getString(R.string.btn_ok), null)
			{
				@Override
				public void onSend()
				{
					dismiss();
				}

				@Override
				public void onNegativeButtonClicked()
				{
				}
			};

			dialog.setQuestion(context.getResources().getString(R.string.msg_no_favs));
			dialog.show();
		} else
		{
			// Opens the favourites page, passing the stored ids under "result_ids" with PageType
			// ptFavourite.
			Intent intent = new Intent(context, MyContentViewActivity.class);
			intent.putExtra("PageType", Enums.PageType.ptFavourite);
			intent.putIntegerArrayListExtra("result_ids", favs);
			context.startActivity(intent);
		}
	}

	/**
	 * Closes the menu first, then hands over to the host's contentPageMapHandler; the host must be
	 * a MyContentViewActivity.
	 */
	protected void showMapDialog()
	{
		closeMenu();
		((MyContentViewActivity) context).contentPageMapHandler();
	}

	/**
	 * Same pattern as showMapDialog, handing over to the host's shareIt.
	 */
	protected void share()
	{
		closeMenu();
		((MyContentViewActivity) context).shareIt();
	}

	/**
	 * Started for a result with request code 1001, so the host activity's onActivityResult
	 * receives it under that code. The current language is passed as "lang".
	 */
	private void openSettings()
	{
		closeMenu();
		Intent intent = new Intent(context, MakaszSettings.class);
		intent.putExtra("lang", lang);
		((Activity) context).startActivityForResult(intent, 1001);
	}

	/**
	 * Passes the current language as "lang" as well, but needs no result.
	 */
	private void openAbout()
	{
		closeMenu();
		Intent intent = new Intent(context, MakaszAboutActivity.class);
		intent.putExtra("lang", lang);
		context.startActivity(intent);
	}

	// ##############################################################################
	// ###################### swipe #################################################
	// ##############################################################################

	/**
	 * Swipe minimal distance
	 */
	static final int MIN_DISTANCE = 100;

	/**
	 * The down position is kept between events, so an UP can be measured against the DOWN that
	 * came before it.
	 */
	private float downX, downY, upX, upY;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			// Returning true here claims the gesture, so the later ACTION_UP reaches this
			// listener.
			case MotionEvent.ACTION_DOWN:
			{
				downX = event.getX();
				downY = event.getY();
				
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				upX = event.getX();
				upY = event.getY();

				// Down minus up: down at x=300 and up at x=150 gives 150, a right-to-left swipe,
				// while down at 100 and up at 250 gives -150, a left-to-right swipe. Distances are
				// in pixels.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// Check for horizontal SWIPE
				if (Math.abs(deltaX) > MIN_DISTANCE)
				{
					if (deltaX < 0)
					{
						onLeftToRightSwipe();
						return true;
					} else if (deltaX > 0)
					{
						onRightToLeftSwipe();
						return true;
					}
				} else
				{
					Log.i("menu", "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
					closeMenu();
				}

				// Check for vertical SWIPE
				if (Math.abs(deltaY) > MIN_DISTANCE)
				{
					if (deltaY < 0)
					{
						return true;
					}
					if (deltaY > 0)
					{
						return true;
					}
				} else
				{
					Log.i("menu", "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
				}

				return false;
			}

		}
		// Any other action, such as ACTION_MOVE, is not consumed here.
		return false;
	}

	/**
	 * Opens the page whose id is stored under the "help_list_page" project parameter. A missing
	 * parameter or an empty value does nothing, and a non-numeric value makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private void help()
	{

		ProjectParamDAO projectParamDAO = ProjectParamDAO.getInstance(context);
		ProjectParam helpPageIdParam = projectParamDAO.selectByKey("help_list_page");
		if (helpPageIdParam != null)
		{
			String helpPageIdStr = helpPageIdParam.getValue();
			if (!Toolkit.isNullOrEmpty(helpPageIdStr))
			{
				Intent intent = new Intent(context, MyContentViewActivity.class);
				intent.putExtra("ContentID", Integer.parseInt(helpPageIdStr));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Only logs; a right-to-left swipe leaves the menu as it is.
	 */
	public void onRightToLeftSwipe()
	{
		Log.i("menu", "RightToLeftSwipe!");
	}

	public void onLeftToRightSwipe()
	{
		// A left-to-right swipe closes the menu, the same result as a short tap.
		Log.i("menu", "LeftToRightSwipe!");
		closeMenu();
	}

}
