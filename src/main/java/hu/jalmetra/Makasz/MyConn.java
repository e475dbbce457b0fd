package hu.jalmetra.Makasz;

import android.content.Context;

import hu.jalmetra.Makasz.model.Manufacturer;
import hu.jalmetra.Makasz.model.ManufacturerCategory;
import hu.jalmetra.Makasz.model.Product;
import hu.jalmetra.Makasz.model.Store;

import java.util.List;

/**
 * Stand-in until the discount data and push issue: the downloads return null (a failed download,
 * so SuppliersDownload keeps the old rows) and the push calls report failure.
 */
public class MyConn {

	public static List<ManufacturerCategory> getManufacturerCategories() {
		return null;
	}

	public static List<Manufacturer> getManufacturers() {
		return null;
	}

	public static List<Store> getStores() {
		return null;
	}

	public static List<Product> getProducts() {
		return null;
	}

	public static boolean subscribeToPush(Context context, String token) {
		return false;
	}

	public static boolean unsubscribeFromPush(Context context, String token) {
		return false;
	}
}
