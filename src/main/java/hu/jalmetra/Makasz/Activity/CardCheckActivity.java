/*
 * Lets the user enter a name and card number and checks them with a CardCheckTask. A card whose
 * status is the active value is saved to MyPreferences, and CardDetailsActivity is then opened to
 * show it. Any other result is shown in a one-button dialog: an unknown error, the invalid-card
 * text, or the message the task returned.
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
import android.widget.EditText;

import hu.jalmetra.EContentViewer.AsyncTasks.CardCheckTask;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.Makasz.MyPreferences;
import hu.jalmetra.Makasz.R;
import hu.jalmetra.Makasz.dialog.Makasz_BaseDialog;
import hu.jalmetra.Makasz.model.CardUser;

public class CardCheckActivity extends NativePageBase {

	protected Button download;
	protected EditText name;
	protected EditText cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LayoutInflater inflater = this.getLayoutInflater();
		setLayout(inflater.inflate(R.layout.activity_card_check, null));

		name = findViewById(R.id.etName);
		cardNumber = findViewById(R.id.etCardNumber);
		download = findViewById(R.id.btnDownload);
		download.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkCard();
			}
		});
	}

	/**
	 * Reads both fields at click time and runs the check as a background task; the result arrives
	 * later in onFinish on the task.
	 */
	public void checkCard() {
		final String nameStr = name.getText().toString();
		final String cardNumberStr = cardNumber.getText().toString();

		// Does nothing, and shows no message, when either field is empty, so the task only runs
		// with both values present.
		if (!Toolkit.isNullOrEmpty(nameStr) && !Toolkit.isNullOrEmpty(cardNumberStr)) {

			CardCheckTask cardCheckTask = new CardCheckTask(this, nameStr, cardNumberStr) {

				@Override
				protected void onFinish(CardUser user) {
					// A null user means the check produced no usable result, so a generic error is
					// shown instead of reading a status.
					if (user == null) {
						showErrorMessage(getString(R.string.card_check_unknown_error));
					} else if (user.getStatus().equals("Akt\u00edv")) {
						// The user is saved before CardDetailsActivity starts because that screen
						// reads the user back from preferences and finishes at once if none is
						// stored.
						MyPreferences.saveUser(getApplicationContext(), user);

						Intent cardDetailsIntent = new Intent(CardCheckActivity.this, CardDetailsActivity.class);
						// This screen is not finished, so it stays below the details screen on the
						// back stack.
						startActivity(cardDetailsIntent);
					} else if (user.getStatus().equals("Lej\u00e1rt")) {
						showErrorMessage(getString(R.string.card_check_invalid_message));
					} else {
						showErrorMessage(user.getMessage());
					}
				}
			};

			cardCheckTask.execute();
		}
	}

	/**
	 * Only the positive label is supplied, and onSend just dismisses, so the dialog only reports
	 * the message and returns to the form.
	 */
	protected void showErrorMessage(String message) {


		Makasz_BaseDialog dialog = new Makasz_BaseDialog(CardCheckActivity.this, null, this.getString(R.string.btn_ok), null) {

			@Override
			public void onSend() {
				dismiss();
			}
			@Override
			public void onNegativeButtonClicked() {

			}


		};
		dialog.setQuestion(message);
		dialog.show();


	}
}
