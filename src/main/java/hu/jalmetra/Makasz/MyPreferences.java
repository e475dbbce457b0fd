/*
 * Keeps the app's settings in one private SharedPreferences file. Lists of page ids, category ids,
 * categories and push channels are stored as JSON strings through Gson. Each add or remove reads
 * the whole list, changes it in memory and writes all of it back with a synchronous commit. Single
 * values such as font size, token, timestamps, flags and the card user use typed preference
 * entries, each with a default for when it was never saved. No value is cached between calls, so
 * every getter reads and parses the file again.
 */
package hu.jalmetra.Makasz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.db.Bean.ContentCategory;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.Makasz.model.CardUser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyPreferences {
	/**
	 * Every key below lives in this one file, opened in private mode on each call.
	 */
	private static final String PREFS_NAME = "preferences";

	private static final String KEY_LAST_PAGES = "last_pages";
	
	/**
	 * Parses the JSON array under KEY_LAST_PAGES into a new list; when the key was never written
	 * it returns an empty list, not null, so callers can add to it directly. Changes made to the
	 * returned list persist only if they go back through a save method.
	 */
	public static ArrayList<Integer> getLastPages(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<Integer> returnList;
		Gson gson = new Gson();
		String jsonLastPages = prefs.getString(KEY_LAST_PAGES, null);
		if (jsonLastPages != null) {
			Type dataType = new TypeToken<ArrayList<Integer>>(){}.getType();
			returnList = gson.fromJson(jsonLastPages, dataType);
		}
		else
		{
			returnList = new ArrayList<Integer>();
		}
		return returnList;
	}
	
	/**
	 * Serializes the whole list and replaces the stored string. Because commit writes
	 * synchronously, a getLastPages call right after sees the new value. Being private, it is
	 * reached only through addLastPage and removeLastPage.
	 */
	private static void saveLastPages(Context context, ArrayList<Integer> lastPages) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(lastPages);
		editor.putString(KEY_LAST_PAGES, json);
		editor.commit();
	}
	
	public static void addLastPage(Context context, int page) {
		ArrayList<Integer> lastPages = getLastPages(context);
		// Keeps ids unique while preserving insertion order: adding 5 to [3, 5] leaves [3, 5],
		// adding 7 gives [3, 5, 7]. The save below runs in both cases.
		if (!lastPages.contains(page)) {
			lastPages.add(page);
		}
		saveLastPages(context, lastPages);
	}

	public static void removeLastPage(Context context, int page) {
		ArrayList<Integer> lastPages = getLastPages(context);
		// Boxing picks remove(Object) rather than remove(int index): with [3, 5], removing 5 by
		// index would be out of range, while Integer.valueOf(5) removes the value and leaves [3].
		// An id that is not in the list leaves it unchanged.
		lastPages.remove(Integer.valueOf(page));
		saveLastPages(context, lastPages);
	}

	private static final String KEY_FAVOURITE_PAGES = "favourite_pages";

	/**
	 * Same read pattern as getLastPages under its own key, with an empty list when nothing was
	 * saved.
	 */
	public static ArrayList<Integer> getFavouritePages(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<Integer> returnList;
		Gson gson = new Gson();
		String jsonFavouritePages = prefs.getString(KEY_FAVOURITE_PAGES, null);
		if (jsonFavouritePages != null) {
			Type dataType = new TypeToken<ArrayList<Integer>>(){}.getType();
			returnList = gson.fromJson(jsonFavouritePages, dataType);
		}
		else {
			returnList = new ArrayList<Integer>();
		}
		return returnList;
	}
	
	private static void saveFavouritePages(Context context, ArrayList<Integer> favourites) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(favourites);
		editor.putString(KEY_FAVOURITE_PAGES, json);
		editor.commit();
	}
	
	public static void addFavouritePage(Context context, int page) {
		ArrayList<Integer> favouritePages = getFavouritePages(context);
		// Duplicate ids are ignored, so a page appears at most once among favourites.
		if (!favouritePages.contains(page))
			favouritePages.add(page);
		saveFavouritePages(context, favouritePages);
	}

	public static void removeFavouritePage(Context context, int page) {
		ArrayList<Integer> favouritePages = getFavouritePages(context);
		favouritePages.remove(Integer.valueOf(page));
		saveFavouritePages(context, favouritePages);
	}
	
	/**
	 * Loads and parses the full stored list on every check.
	 */
	public static boolean isFavouritePage(Context context, int page) {
		return getFavouritePages(context).contains(page);
	}

	private static final String KEY_INTERESTED_CATEGORIES = "interested_categories";

	/**
	 * Same read pattern as the page lists; the empty list stands for no saved categories.
	 */
	public static ArrayList<Integer> getInterestedCategories(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<Integer> returnList;
		Gson gson = new Gson();
		String jsonInterestedCategories = prefs.getString(KEY_INTERESTED_CATEGORIES, null);
		if (jsonInterestedCategories != null) {
			Type dataType = new TypeToken<ArrayList<Integer>>(){}.getType();
			returnList = gson.fromJson(jsonInterestedCategories, dataType);
		}
		else
		{
			returnList = new ArrayList<Integer>();
		}
		return returnList;
	}
	
	private static void saveInterestedCategories(Context context, ArrayList<Integer> interestedCategories) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(interestedCategories);
		editor.putString(KEY_INTERESTED_CATEGORIES, json);
		editor.commit();
	}
	
	public static void addInterestedCategory(Context context, int interestedCategory) {
		ArrayList<Integer> interestedCategories = getInterestedCategories(context);
		if (!interestedCategories.contains(interestedCategory))
			interestedCategories.add(interestedCategory);
		saveInterestedCategories(context, interestedCategories);
	}

	/**
	 * The category id is boxed so removal is by value.
	 */
	public static void removeInterestedCategory(Context context, int category) {
		ArrayList<Integer> interestedCategories = getInterestedCategories(context);
		interestedCategories.remove(Integer.valueOf(category));
		// The list is written back even when the id was absent and nothing changed.
		saveInterestedCategories(context, interestedCategories);
	}
	
	public static boolean isInterestedCategory(Context context, int category) {
		return getInterestedCategories(context).contains(category);
	}

	private static final String KEY_RATED_PAGES = "rated_pages";

	/**
	 * Same read pattern as the other id lists, kept under KEY_RATED_PAGES.
	 */
	public static ArrayList<Integer> getRatedPages(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<Integer> returnList;
		Gson gson = new Gson();
		String jsonRatedPages = prefs.getString(KEY_RATED_PAGES, null);
		if (jsonRatedPages != null) {
			Type dataType = new TypeToken<ArrayList<Integer>>(){}.getType();
			returnList = gson.fromJson(jsonRatedPages, dataType);
		}
		else {
			returnList = new ArrayList<Integer>();
		}
		return returnList;
	}

	private static void saveRatedPages(Context context, ArrayList<Integer> ratedPages) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(ratedPages);
		editor.putString(KEY_RATED_PAGES, json);
		editor.commit();
	}

	public static void addRatedPage(Context context, int page) {
		ArrayList<Integer> ratedPages = getRatedPages(context);
		// A page is recorded once; after this call isRatedPage returns true for it until
		// removeRatedPage is called.
		if (!ratedPages.contains(page)) {
			ratedPages.add(page);
		}
		saveRatedPages(context, ratedPages); 
	}

	public static void removeRatedPage(Context context, int page) {
		ArrayList<Integer> ratedPages = getRatedPages(context);
		ratedPages.remove(Integer.valueOf(page));
		saveRatedPages(context, ratedPages); 
	}

	public static boolean isRatedPage(Context context, int page)
	{
		return getRatedPages(context).contains(page);
	}

	private static final String KEY_FAVOURITE_CATEGORIES = "favourite_categories";
	
	/**
	 * Elements come back as freshly deserialized ContentCategory objects, so the contains and
	 * remove calls in the methods below match through ContentCategory.equals against these copies,
	 * not against the instances that were saved.
	 */
	public static ArrayList<ContentCategory> getFavouriteCategories(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<ContentCategory> returnList;
		Gson gson = new Gson();
		String jsonFavouriteCategories = prefs.getString(KEY_FAVOURITE_CATEGORIES, null);
		if (jsonFavouriteCategories != null) {
			Type dataType = new TypeToken<ArrayList<ContentCategory>>(){}.getType();
			returnList = gson.fromJson(jsonFavouriteCategories, dataType);
		}
		else {
			returnList = new ArrayList<ContentCategory>();
		}
		return returnList;
	}
	
	private static void saveFavouriteCategories(Context context, ArrayList<ContentCategory> favouriteCategories) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(favouriteCategories);
		editor.putString(KEY_FAVOURITE_CATEGORIES, json);
		editor.commit();
	}

	public static void addFavouriteCategory(Context context, ContentCategory category) {
		ArrayList<ContentCategory> favouriteCategories = getFavouriteCategories(context);
		// Whether the category counts as already present is decided by equals, as described above.
		if (!favouriteCategories.contains(category))
			favouriteCategories.add(category);
		saveFavouriteCategories(context, favouriteCategories);
	}

	public static void removeFavouriteCategory(Context context, ContentCategory category) {
		ArrayList<ContentCategory> favouriteCategories = getFavouriteCategories(context);
		// remove(Object) drops only the first equal element; since the add method never stores
		// duplicates, that is the only match.
		favouriteCategories.remove(category);
		saveFavouriteCategories(context, favouriteCategories);
	}
	
	public static boolean isFavouriteCategory(Context context, ContentCategory category) {
		return getFavouriteCategories(context).contains(category);
	}	
	
	private static final String KEY_FONT_SIZE = "font_size";

	/**
	 * Errors while storing are printed and not passed to the caller.
	 */
	public static void saveFontSize(Context context, int fontSize) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		try {
			editor.putInt(KEY_FONT_SIZE, fontSize);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getFontSize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 100 when no font size has been saved.
		return prefs.getInt(KEY_FONT_SIZE, 100);
	}

	public static final String KEY_GCM_TOKEN = "gcm_token";

	public static void saveGCMToken(Context context, String gcmToken) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		try {
			editor.putString(KEY_GCM_TOKEN, gcmToken);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getGCMToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns the empty string, not null, when no token has been saved.
		return prefs.getString(KEY_GCM_TOKEN, "");
	}

	public static final String KEY_PUSH_CHANNELS = "push_channels";

	/**
	 * Public and whole-list only: the channel list is replaced in one call, with no add or remove
	 * helpers as the other lists have.
	 */
	public static void savePushChannels(Context context, ArrayList<PushChannel> pushChannels) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(pushChannels);
		editor.putString(KEY_PUSH_CHANNELS, json);
		editor.commit();
	}

	public static ArrayList<PushChannel> getPushChannels(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ArrayList<PushChannel> returnList;
		Gson gson = new Gson();
		// The missing-key default is the empty string, and Gson's fromJson returns null for empty
		// input, so this method returns null rather than an empty list when nothing has been
		// saved.
		String jsonPushChannels = prefs.getString(KEY_PUSH_CHANNELS, "");
		if (jsonPushChannels != null) {
			Type dataType = new TypeToken<ArrayList<PushChannel>>(){}.getType();
			returnList = gson.fromJson(jsonPushChannels, dataType);
		}
		else
		{
			returnList = null;
		}
		return returnList;
	}

	public static final String KEY_LAST_UPDATE = "last_update";

	public static void saveLastUpdate(Context context, long lastUpdate) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(KEY_LAST_UPDATE, lastUpdate);
		editor.commit();
	}

	public static long getLastUpdate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no last update has been saved.
		return prefs.getLong(KEY_LAST_UPDATE, 0);
	}


	public static final String KEY_AUTO_UPDATE = "auto_update";

	public static void saveAutoUpdate(Context context, boolean autoUpdate) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_AUTO_UPDATE, autoUpdate);
		editor.commit();
	}

	public static boolean isAutoUpdate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false until saveAutoUpdate is called.
		return prefs.getBoolean(KEY_AUTO_UPDATE, false);
	}


	public static final String KEY_BEACONS = "beacons";

	public static void saveBeacons(Context context, boolean beacons) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_BEACONS, beacons);
		editor.commit();
	}

	public static boolean isBeacons(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false until saveBeacons is called.
		return prefs.getBoolean(KEY_BEACONS, false);
	}

	public static final String KEY_PUSH_SUBSCRIBED = "push_subscribed";

	public static void savePushSubscribed(Context context, boolean subscribed) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_PUSH_SUBSCRIBED, subscribed);
		editor.commit();
	}

	public static boolean isPushSubscribed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Unlike the other flags this defaults to true, so it reports subscribed until
		// savePushSubscribed(false) is called.
		return prefs.getBoolean(KEY_PUSH_SUBSCRIBED, true);
	}
	
	public static final String KEY_LOGIN = "login";
	public static final String KEY_CARD_USER = "card_user";
	
	/**
	 * Before any saveUser the stored value is the empty-string default, for which Gson returns
	 * null, so callers receive null rather than an empty CardUser.
	 */
	public static CardUser getUser(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String jsonUser = prefs.getString(KEY_CARD_USER, "");
		return gson.fromJson(jsonUser, CardUser.class);
	}

	public static void saveUser(Context context, CardUser cardUser) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Gson gson = new Gson();
		// A null cardUser is written as the JSON literal null, which getUser parses back to null.
		String json = gson.toJson(cardUser, CardUser.class);
		editor.putString(KEY_CARD_USER, json);
		editor.commit();
	}
}
