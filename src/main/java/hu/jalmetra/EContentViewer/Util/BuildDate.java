package hu.jalmetra.EContentViewer.Util;

import android.content.Context;

import java.io.File;
import java.util.Date;

public class BuildDate {

	/**
	 * The build's date, read as the last-modified time of the installed package file.
	 */
	public static Date get(Context context) {
		return new Date(new File(context.getPackageCodePath()).lastModified());
	}
}
