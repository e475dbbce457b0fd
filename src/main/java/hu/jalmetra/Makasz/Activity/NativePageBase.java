/*
 * Base activity for native screens. onCreate puts in place a header layout with a back button and
 * a home button. Subclasses then hand their own view to setLayout, which adds it under the header.
 * Back finishes the screen; home starts the content view activity at the first page for the "lang"
 * extra in a fresh task. The options menu is turned off.
 */
package hu.jalmetra.Makasz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.TypeFaceHandler;

import java.util.ArrayList;

public class NativePageBase extends Activity {

	ImageView btnBack, btnMenu;
	LinearLayout layout;
	View content;
	TypeFaceHandler tfh;
	String lang;
    private RelativeLayout rlHighlight;
    private LinearLayout llPoints;
    private ViewFlipper flipper;
    private ArrayList<Event> highlightEvents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.header);
        lang = getIntent().getStringExtra("lang");
        tfh = new TypeFaceHandler(this);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnMenu = (ImageView) findViewById(R.id.btnMenu);
		btnMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        layout = (LinearLayout) findViewById(R.id.layout);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToFirstPage();
			}
		});
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
	}
	
	/**
	 * Works only after onCreate has found the layout. Each call adds one more view filling the
	 * parent, and content keeps the last one added.
	 */
	public void setLayout(View v) {
		content = v;
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(content);

	}


    /**
     * NEW_TASK together with CLEAR_TASK makes the first page the root of a fresh task, so the back
     * stack is dropped.
     */
    public void backToFirstPage() {
        Intent intent = new Intent(this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", ApplicationContext.getFirstPageId(lang));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("qrcode_navigated", false);
        startActivity(intent);
    }


	/**
	 * Returning false from both menu callbacks keeps the options menu from showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}



}
