package hu.jalmetra.Makasz.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * A discounted product of a provider: a row of the product table, or an element of the server's
 * products array.
 */
public class Product {

	private int id;
	@SerializedName("manufacturer_id")
	private int manufacturerId;
	private String name;
	private String description;

	public Product() {
	}

	public Product(ContentValues cv) {
		id = intOf(cv, "id");
		manufacturerId = intOf(cv, "manufacturer_id");
		name = cv.getAsString("name");
		description = cv.getAsString("description");
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("manufacturer_id", manufacturerId);
		cv.put("name", name);
		cv.put("description", description);
		return cv;
	}

	public int getManufacturerId() {
		return manufacturerId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
