package hu.jalmetra.Makasz.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import static hu.jalmetra.EContentViewer.db.DatabaseHandler.intOf;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider category: a row of manufacturer_category, or an element of the server's array. A
 * parent id of 0 marks a top-level category; subCategories is filled by the caller.
 */
public class ManufacturerCategory {

	private int id;
	private String name;
	@SerializedName("parent_id")
	private int parentId;
	private transient List<ManufacturerCategory> subCategories = new ArrayList<ManufacturerCategory>();

	public ManufacturerCategory() {
	}

	public ManufacturerCategory(ContentValues cv) {
		id = intOf(cv, "id");
		name = cv.getAsString("name");
		parentId = intOf(cv, "parent_id");
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", name);
		cv.put("parent_id", parentId);
		return cv;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getParentId() {
		return parentId;
	}

	public List<ManufacturerCategory> getSubCategories() {
		return subCategories;
	}

	public void addSubCategory(ManufacturerCategory category) {
		subCategories.add(category);
	}
}
