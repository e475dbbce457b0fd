/*
 * Builds an about screen inside the shared header layout with a back-style menu. It shows the app
 * version from the package manager and the build year from BuildDate, using the Roboto Light
 * typeface for the labels. The language is refreshed and this activity is registered as the active
 * one before the layout is built.
 */
package hu.jalmetra.Makasz.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Util.BuildDate;
import hu.jalmetra.Makasz.MyMenuHelper;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.TypeFaceHandler;

public class MakaszAboutActivity extends Activity {

	TypeFaceHandler tfh;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language extra is read before setup and passed only to MyMenuHelper; it may be null
		// if the launcher did not set it.
		String lang = this.getIntent().getStringExtra("lang");

		super.onCreate(savedInstanceState);
		tfh = new TypeFaceHandler(this);
		ApplicationContext.updateLanguage();

		ApplicationContext.getInstance().setActiveActivity(this);
		setContentView(R.layout.header);
		LinearLayout baseLayout = findViewById(R.id.layout);

		LayoutInflater inflater = getLayoutInflater();
		View newContent = inflater.inflate(R.layout.activity_about, null);

		// The about content is placed inside the header's linear layout and then stretched to fill
		// it.
		baseLayout.addView(newContent);
		newContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		RelativeLayout rl = findViewById(R.id.baseLayout);

		// The helper is created for its effect on the base layout; the instance itself is not
		// kept.
		new MyMenuHelper(this, MyMenuHelper.MenuType.BACK, rl, lang);



		((TextView)findViewById(R.id.textView4)).setTypeface(tfh.getRobotoLight());
		((TextView)findViewById(R.id.textView1)).setTypeface(tfh.getRobotoLight());
		String versionName;
		// The version and year are set in the same try, so if the package lookup fails neither
		// label is filled, and the exception is only printed.
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
			TextView tv = findViewById(R.id.lblVersion);
			tv.setText(getString(R.string.lbl_app_version)+": " + versionName);
			tv.setTypeface(tfh.getRobotoLight());

			tv = findViewById(R.id.about_year);
			// The pattern keeps only the four-digit year followed by a dot.
			tv.setText(DateFormat.format("yyyy.", BuildDate.get(getApplicationContext())));
			tv.setTypeface(tfh.getRobotoLight());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}



	}



}
