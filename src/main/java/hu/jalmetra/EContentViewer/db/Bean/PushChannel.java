package hu.jalmetra.EContentViewer.db.Bean;

/**
 * A push notification channel the user subscribed to (kept in the preferences with Gson).
 */
public class PushChannel {
}
