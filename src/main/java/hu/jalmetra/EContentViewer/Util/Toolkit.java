package hu.jalmetra.EContentViewer.Util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Toolkit {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The cursor's current row, every column under its name. Where a join repeats a name, the first
	 * column keeps it, so `SELECT * FROM content, project_param` keeps content's id.
	 */
	public static ContentValues convertToContentValues(Cursor cursor) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String name = cursor.getColumnName(i);
			if (values.containsKey(name))
				continue;
			switch (cursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				values.putNull(name);
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				values.put(name, cursor.getLong(i));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				values.put(name, cursor.getDouble(i));
				break;
			default:
				values.put(name, cursor.getString(i));
			}
		}
		return values;
	}

	/**
	 * Copies the app's assets, folders included, under destPath, replacing older copies.
	 */
	public static void copyAssets(Context context, String destPath) {
		copyAssetFolder(context.getAssets(), "", new File(destPath));
	}

	private static void copyAssetFolder(AssetManager assets, String path, File dest) {
		String[] names;
		try {
			names = assets.list(path);
		} catch (IOException e) {
			return;
		}
		if (names == null)
			return;
		for (String name : names) {
			String assetPath = path.length() == 0 ? name : path + "/" + name;
			File target = new File(dest, name);
			try {
				InputStream in = assets.open(assetPath);
				try {
					target.getParentFile().mkdirs();
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// not a file: a folder
				copyAssetFolder(assets, assetPath, target);
			}
		}
	}
}
