package hu.jalmetra.EContentViewer.db.Bean;

/**
 * An event of the content (highlighted events of a native page).
 */
public class Event {
}
