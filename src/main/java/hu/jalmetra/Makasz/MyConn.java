package hu.jalmetra.Makasz;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.ManufacturerCategory;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * The discount server's calls (under server_url): the four discount lists, null when a download
 * fails so that SuppliersDownload keeps the old rows, and the push subscription of a token.
 */
public class MyConn {

	public static List<ManufacturerCategory> getManufacturerCategories() {
		return getList("makasz/manufacturer_categories", new TypeToken<List<ManufacturerCategory>>(){}.getType());
	}

	public static List<Manufacturer> getManufacturers() {
		return getList("makasz/manufacturers", new TypeToken<List<Manufacturer>>(){}.getType());
	}

	public static List<Store> getStores() {
		return getList("makasz/stores", new TypeToken<List<Store>>(){}.getType());
	}

	public static List<Product> getProducts() {
		return getList("makasz/products", new TypeToken<List<Product>>(){}.getType());
	}

	public static boolean subscribeToPush(Context context, String token) {
		return push("makasz/push/subscribe", token);
	}

	public static boolean unsubscribeFromPush(Context context, String token) {
		return push("makasz/push/unsubscribe", token);
	}

	private static <T> List<T> getList(String path, Type type) {
		try {
			return new Gson().fromJson(Conn.getJson(path), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The server's "success" for the token; false when the call fails. */
	private static boolean push(String path, String token) {
		try {
			return Conn.postForm(path, Collections.singletonMap("token", token)).getAsJsonObject().get("success").getAsBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
