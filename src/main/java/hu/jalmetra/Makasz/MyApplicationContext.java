package hu.jalmetra.Makasz;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.Makasz.db.DAO.MyContentDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's application class: the discount pages' content ids and the state the discount screens
 * share.
 */
public class MyApplicationContext extends ApplicationContext {

	/** The stores the map shows next. */
	public static List<Integer> storeIds;
	/** The manufacturer whose page was opened last; its stores and products lists use it. */
	public static int currentManufacturerId;

	private static int idOf(Content content) {
		return content == null ? 0 : content.getId();
	}

	private static MyContentDAO dao() {
		return MyContentDAO.getInstance(getAppContext());
	}

	public static int getManufacturerPage(String lang) {
		return idOf(dao().selectManufacturerPage(lang));
	}

	public static int getManufacturerListPage(String lang) {
		return idOf(dao().selectManufacturerListPage(lang));
	}

	public static int getManufacturerListItem(String lang) {
		return idOf(dao().selectManufacturerListItem(lang));
	}

	public static int getStoreListPage(String lang) {
		return idOf(dao().selectStoreListPage(lang));
	}

	public static int getStoreListItem(String lang) {
		return idOf(dao().selectStoreListItem(lang));
	}

	public static int getProductListItem(String lang) {
		return idOf(dao().selectProductListItem(lang));
	}

	public static int getDynamicListPageId(String lang) {
		return idOf(dao().selectDynamicList(lang));
	}

	/** The dynamic list's ordering until one is chosen: alphabetical, as the manufacturer list's. */
	public static int getDefaultOrdering(String lang) {
		return -3;
	}

	/**
	 * Category id -> (project, icon file id): the icon is appPath/project/files/iconId.png.
	 * Categories without an icon are left out.
	 */
	public static Map<Integer, Pair<Integer, Integer>> getCategoryIcons() {
		Map<Integer, Pair<Integer, Integer>> icons = new HashMap<Integer, Pair<Integer, Integer>>();
		Cursor cursor = DatabaseHandler.getInstance(getAppContext()).rawQuery("SELECT id, icon_id FROM content_category WHERE lang=?", new String[] { getContentLang() });
		while (cursor.moveToNext()) {
			if (!cursor.isNull(1))
				icons.put(cursor.getInt(0), Pair.create(getDefaultProject(), cursor.getInt(1)));
		}
		cursor.close();
		return icons;
	}

	public static void showLittleMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Runs the runnable when there is a connection, else shows the message (empty: the default one). */
	public static void doWithNetOnly(Activity activity, Runnable runnable, String message) {
		if (Conn.isOnline() != 0)
			runnable.run();
		else
			showLittleMessage(activity, Toolkit.isNullOrEmpty(message) ? activity.getString(R.string.msg_internet_need) : message);
	}
}
