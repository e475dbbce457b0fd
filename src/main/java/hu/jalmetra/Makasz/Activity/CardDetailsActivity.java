/*
 * Shows the card user stored in MyPreferences, and closes at once if none is stored. Name, number,
 * validity, last check and a card image loaded with Picasso are filled from that user. When
 * launched with EXTRA_CHECK_VALIDITY, the card is rechecked in the background, and an active
 * result replaces the stored user and redraws the screen. Any other result opens a dialog offering
 * a new card, deletion through the logout confirmation, or cancel.
 */
package hu.jalmetra.Makasz.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hu.jalmetra.EContentViewer.AsyncTasks.CardCheckTask;
import hu.jalmetra.Makasz.MyPreferences;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog2;
import hu.jalmetra.Makasz.model.CardUser;

public class CardDetailsActivity extends NativePageBase {

	public final static String EXTRA_CHECK_VALIDITY = "hu.jalmetra.Makasz.CHECK_VALIDITY";

	protected TextView name;
	protected TextView cardNumber;
	protected TextView validity;
	protected TextView lastChecked;
	protected Button turn;
	protected Button logout;
	protected ImageView cardImage;

	/**
	 * Chooses which side's image URL loadCardImage uses; it starts on the front and is flipped by
	 * turnCardImage.
	 */
	protected boolean cardFrontShown = true;

	/**
	 * Set from preferences in onCreate and replaced when a recheck returns an active card; setupUI
	 * and the image methods read it without a null check.
	 */
	protected CardUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LayoutInflater inflater = this.getLayoutInflater();
		setLayout(inflater.inflate(R.layout.activity_card_details, null));

		Intent intent = getIntent();
		// Defaults to false, so launches without the extra show the stored data only and run no
		// recheck.
		boolean checkValidity = intent.getBooleanExtra(EXTRA_CHECK_VALIDITY, false);

		user = MyPreferences.getUser(this);
		// The check comes before any view lookup, so with no saved user nothing else in onCreate
		// runs.
		if (user == null) {
			finish();
			return;
		}

		name = findViewById(R.id.tvCardUserName);
		cardNumber = findViewById(R.id.tvCardUserCardNumber);
		validity = findViewById(R.id.tvCardUserValidity);
		lastChecked = findViewById(R.id.tvLastChecked);
		turn = findViewById(R.id.btnTurn);
		logout = findViewById(R.id.btnLogout);
		cardImage = findViewById(R.id.cardImage);

		turn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				turnCardImage();
			}
		});

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});

		// The recheck is asynchronous, so setupUI below first shows the stored data and a
		// successful check redraws it later.
		if (checkValidity) {
			checkValidity();
		}

		setupUI();
	}

	protected void checkValidity() {

		// Checks the name and card id of the user stored on this screen, not freshly entered
		// values.
		CardCheckTask cardCheckTask = new CardCheckTask(this, user.getName(), user.getCardId()) {

			@Override
			protected void onFinish(CardUser user) {
				if (user == null) {
					showErrorMessage(getString(R.string.card_check_unknown_error), name, cardNumber);
				} else if (user.getStatus().equals("Akt\u00edv")) {
					MyPreferences.saveUser(getApplicationContext(), user);

					// The callback parameter shadows the field, so the outer instance is named
					// explicitly to replace the stored user before setupUI redraws.
					CardDetailsActivity.this.user = user;
					setupUI();
				} else {
					showErrorMessage(user.getMessage(), name, cardNumber);
				}
			}
		};

		cardCheckTask.execute();
	}

	protected void setupUI() {
		name.setText(user.getName());
		cardNumber.setText(user.getCardId());
		// Only the first two dash-separated parts are shown: "x-y-z" becomes "x/y". With fewer
		// than two parts, the validity text keeps its previous value.
		String[] dateSplit = user.getExpirationDate().split("-");
		if (dateSplit.length >= 2) {
			validity.setText(String.format("%s/%s", dateSplit[0], dateSplit[1]));
		}

		lastChecked.setText(getString(R.string.card_details_last_check_date, user.getLastCheck()));

		loadCardImage();
	}

	protected void loadCardImage() {
		String url;
		if (cardFrontShown) {
			url = user.getOrganizationCardImageFrontUrl();
		} else {
			url = user.getOrganizationCardImageBackUrl();
		}
		// Picasso loads the image asynchronously into cardImage, so the image may appear after the
		// text fields are set.
		Picasso.get().load(url).into(cardImage);
	}

	protected void turnCardImage() {
		// Each press flips the side and reloads, so two presses show the front again.
		cardFrontShown = !cardFrontShown;
		loadCardImage();
	}

	protected void logout() {



		Makasz_BaseDialog dialog = new Makasz_BaseDialog(CardDetailsActivity.this, null, this.getString(R.string.btn_yes), this.getString(R.string.btn_no)) {

			@Override
			public void onSend() {
				// Stores null as the user and closes the screen, so the logged-out card is no
				// longer shown.
				MyPreferences.saveUser(CardDetailsActivity.this, null);
				finish();
			}
			@Override
			public void onNegativeButtonClicked() {
				dismiss();
			}


		};
		dialog.setQuestion(getString(R.string.card_details_logout_confirm));
		dialog.show();

	}


	/**
	 * The dialog has three labels: new card, delete card and cancel; only the first two actions
	 * are overridden here.
	 */
	protected void showErrorMessage(String message, String name, String number) {


		Makasz_BaseDialog2 dialog = new Makasz_BaseDialog2(CardDetailsActivity.this, null,
				getString(R.string.card_details_new_card),
				getString(R.string.card_details_delete_card),
				getString(R.string.btn_cancel)) {

			@Override
			public void onSend() {
				// A new card means returning to the entry form; this screen finishes so the old
				// card is not left behind it.
				Intent cardCheckIntent = new Intent(CardDetailsActivity.this, CardCheckActivity.class);
				startActivity(cardCheckIntent);

				finish();
				}

			@Override
			public void onNegativeButtonClicked() {
				// Deleting goes through the logout confirmation rather than clearing the user
				// directly, so the user confirms once more.
				logout();
			}

		};
		// The task's own message comes first, followed by the invalid-card text formatted with the
		// given name and number.
		dialog.setQuestion(message + getString(R.string.card_details_invalid_card_message, name, number));
		dialog.show();

	}
}
