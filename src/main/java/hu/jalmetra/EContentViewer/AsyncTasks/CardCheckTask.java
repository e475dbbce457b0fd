package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import hu.jalmetra.Makasz.model.CardUser;

/**
 * Stand-in until the card issue: checks a card holder's name and card number in the background
 * and hands the result to onFinish on the UI thread (null: no result). No check is made yet.
 */
public abstract class CardCheckTask extends AsyncTask<Void, Void, CardUser> {
	protected Context context;
	protected String name, cardNumber;

	public CardCheckTask(Context context, String name, String cardNumber) {
		this.context = context;
		this.name = name;
		this.cardNumber = cardNumber;
	}

	@Override
	protected CardUser doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(CardUser user) {
		onFinish(user);
	}

	protected abstract void onFinish(CardUser user);
}
