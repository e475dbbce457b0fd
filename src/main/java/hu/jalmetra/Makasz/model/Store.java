/*
 * Carries one store between three forms. The server's stores array is filled by Gson through the
 * no-argument constructor and the SerializedName keys. A row's ContentValues is read by the second
 * constructor, and toContentValues writes the ContentValues back with the same column names, so a
 * row read and written again keeps its values.
 */
package hu.jalmetra.Makasz.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.doubleOf;
import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

/**
 * A store of a provider: a row of the store table, or an element of the server's stores array.
 */
public class Store {

	private int id;
	@SerializedName("manufacturer_id")
	private int manufacturerId;
	private String name;
	@SerializedName("zipcode")
	private String zipCode;
	private String city;
	private String address;
	private String phone;
	private String email;
	/**
	 * Primitive coordinates: a server element without latitude or longitude leaves 0.0, and
	 * toContentValues then writes 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public Store() {
	}

	/**
	 * intOf and doubleOf read the typed columns; the text columns use getAsString, which yields
	 * null for a missing key.
	 */
	public Store(ContentValues cv) {
		id = intOf(cv, "id");
		manufacturerId = intOf(cv, "manufacturer_id");
		name = cv.getAsString("name");
		zipCode = cv.getAsString("zipcode");
		city = cv.getAsString("city");
		address = cv.getAsString("address");
		phone = cv.getAsString("phone");
		email = cv.getAsString("email");
		latitude = doubleOf(cv, "latitude");
		longitude = doubleOf(cv, "longitude");
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("manufacturer_id", manufacturerId);
		cv.put("name", name);
		cv.put("zipcode", zipCode);
		cv.put("city", city);
		cv.put("address", address);
		cv.put("phone", phone);
		cv.put("email", email);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		return cv;
	}

	public int getId() {
		return id;
	}

	public int getManufacturerId() {
		return manufacturerId;
	}

	public String getName() {
		return name;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
