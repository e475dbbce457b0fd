package hu.jalmetra.EContentViewer.db.Bean;

import java.util.Map;

/**
 * The server's update information of one project (project/{id}/info); updateable is set by the
 * client when the server's version is above the installed one.
 */
public class ProjectUpdateData {

	private int id;
	private int version;
	private int maxFrameworkOnMarket;
	private long size;
	private Map<String, String> updateMessages;
	private boolean updateable;

	public int getId() {
		return id;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	public int getMaxFrameworkOnMarket() {
		return maxFrameworkOnMarket;
	}

	/** Size of the full download in KB (the server tells bytes; Conn converts). */
	public long getSize() {
		return size;
	}

	public int getVersion() {
		return version;
	}

	/** Update message per language code. */
	public Map<String, String> getUpdateMessages() {
		return updateMessages;
	}
}
