package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.Makasz.model.CardUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks a card holder's name and card number at the card server (server_url + card/check) in the
 * background and hands the answer to onFinish on the UI thread; null when the check fails.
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
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", name);
		form.put("card_number", cardNumber);
		try {
			return new Gson().fromJson(Conn.postForm("card/check", form), CardUser.class);
		} catch (Exception e) {
			Log.e("CardCheckTask", "The card check failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(CardUser user) {
		onFinish(user);
	}

	protected abstract void onFinish(CardUser user);
}
