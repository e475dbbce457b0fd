package hu.jalmetra.Makasz.model;

/**
 * A row of the side menu: title, icon resource, action and an optional count badge.
 */
public class MyListItem {

	private String title;
	private int drawable;
	private Runnable runnable;
	private int count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	/** The badge number; the badge shows only above 0. */
	public int getCount() {
		return count;
	}
}
