/*
 * Loads font files from the app's assets as Typeface objects. An instance loads five fonts once in
 * its constructor and hands out the Roboto one through a getter. The static getters skip any
 * instance and load a new Typeface from the asset on each call.
 */
package hu.jalmetra.Makasz;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceHandler {
	Typeface robotoLight;
	Typeface ubuntuLight;
	Typeface ubuntuRegular;
	Typeface openSans;
	Typeface openSansExtraBold;

	/**
	 * All five asset loads happen here, so building an instance costs five file reads even if only
	 * one font is used.
	 */
	public TypeFaceHandler(Context context) {
		robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/roboto-light.ttf");
		ubuntuLight = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu-light.ttf");
		ubuntuRegular = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu-regular.ttf");
		openSans = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold-webfont.ttf");
		openSansExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBold-webfont.ttf");
	}

	public Typeface getRobotoLight() {
		return robotoLight;
	}

	/**
	 * Each call reads the asset again and returns a new Typeface; callers that need it repeatedly
	 * should keep the result.
	 */
	public static Typeface getUbuntuLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu-light.ttf");
	}

	public static Typeface getUbuntuRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu-regular.ttf");
	}

	public static Typeface getOpenSansExtraBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBold-webfont.ttf");
	}
}
