package hu.jalmetra.EContentViewer;

public class Enums {

	/**
	 * What a viewer page shows; travels as the "PageType" intent extra.
	 */
	public enum PageType {
		ptContent, ptFavourite, ptLastSeen, ptProjectList
	}

	/**
	 * The parts a page's HTML is put together from.
	 */
	public enum PagePartName {
		ptnBody, ptnScript, ptnDeviceReadyScript
	}
}
