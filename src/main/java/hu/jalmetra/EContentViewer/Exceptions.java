/*
 * Groups the app's checked exceptions as nested classes; both page errors extend
 * ApplicationException, so a single catch of it covers them.
 */
package hu.jalmetra.EContentViewer;

public class Exceptions {

	public static class ApplicationException extends Exception {
		public ApplicationException(String message) {
			super(message);
		}
	}

	public static class PageTypeNotSupportedException extends ApplicationException {
		public PageTypeNotSupportedException(String message) {
			super(message);
		}
	}

	public static class ContentTypeNotSupportedException extends ApplicationException {
		public ContentTypeNotSupportedException(String message) {
			super(message);
		}
	}
}
