/*
 * Moves a discount provider between two forms: the server's JSON, read by Gson through the
 * no-argument constructor and the SerializedName keys, and a row of the manufacturer table. The
 * row constructor and toContentValues use the same column names. The two id lists pass through
 * toIds and toText, which convert between a list and the comma-separated text the table keeps. The
 * getters of both lists never return null, so callers can iterate them without checks even when
 * the server or the row gave none.
 */
package hu.jalmetra.Makasz.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

import java.util.ArrayList;
import java.util.List;

/**
 * A discount provider: a row of the manufacturer table, or an element of the server's
 * manufacturers array (same names; card_ids and category_ids are arrays there and comma-separated
 * text, e.g. "1,3", in the table).
 */
public class Manufacturer {

	private int id;
	private String name;
	@SerializedName("short_description")
	private String shortDescription;
	private String description;
	private String phone;
	private String email;
	@SerializedName("website_url")
	private String websiteUrl;
	@SerializedName("discount_rate")
	private String discountRate;
	@SerializedName("zipcode")
	private String zipCode;
	private String city;
	private String address;
	private int featured;
	/**
	 * Null when the server's element lacks the key, since Gson leaves absent fields as they are;
	 * never null after the row constructor, which always builds a list.
	 */
	@SerializedName("card_ids")
	private List<Integer> cardIds;
	@SerializedName("category_ids")
	private List<Integer> categoryIds;

	public Manufacturer() {
	}

	/**
	 * intOf reads the numeric columns; the text columns use getAsString, which yields null for a
	 * missing key.
	 */
	public Manufacturer(ContentValues cv) {
		id = intOf(cv, "id");
		name = cv.getAsString("name");
		shortDescription = cv.getAsString("short_description");
		description = cv.getAsString("description");
		phone = cv.getAsString("phone");
		email = cv.getAsString("email");
		websiteUrl = cv.getAsString("website_url");
		discountRate = cv.getAsString("discount_rate");
		zipCode = cv.getAsString("zipcode");
		city = cv.getAsString("city");
		address = cv.getAsString("address");
		featured = intOf(cv, "featured");
		cardIds = toIds(cv.getAsString("card_ids"));
		categoryIds = toIds(cv.getAsString("category_ids"));
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", name);
		cv.put("short_description", shortDescription);
		cv.put("description", description);
		cv.put("phone", phone);
		cv.put("email", email);
		cv.put("website_url", websiteUrl);
		cv.put("discount_rate", discountRate);
		cv.put("zipcode", zipCode);
		cv.put("city", city);
		cv.put("address", address);
		cv.put("featured", featured);
		cv.put("card_ids", toText(cardIds));
		cv.put("category_ids", toText(categoryIds));
		return cv;
	}

	/**
	 * Splits on commas, trims each part and skips empty ones, e.g. " 1, ,3" gives [1, 3], and null
	 * or "" gives an empty list; a part that is not a number throws NumberFormatException.
	 */
	private static List<Integer> toIds(String text) {
		List<Integer> ids = new ArrayList<Integer>();
		if (text != null) {
			for (String s : text.split(",")) {
				if (!s.trim().isEmpty())
					ids.add(Integer.parseInt(s.trim()));
			}
		}
		return ids;
	}

	/**
	 * Joins with commas and no spaces, putting a separator only once something has been appended:
	 * [1, 3] gives "1,3", and null or an empty list gives "", which toIds reads back as an empty
	 * list.
	 */
	private static String toText(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (Integer id : ids)
				sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getZipCode() {
		return zipCode;
	}

	/** Ids of the cards the provider accepts: 1 MAKASZ, 2 My Fitness, 3 My Lady, 4 My Baby. */
	public List<Integer> getAcceptedCardIds() {
		// Returns the stored list itself, so a caller's changes alter this object; when the field
		// is null, each call returns a new empty list and additions to it are lost.
		return cardIds != null ? cardIds : new ArrayList<Integer>();
	}

	public List<Integer> getCategoryIds() {
		return categoryIds != null ? categoryIds : new ArrayList<Integer>();
	}
}
