/*
 * Lifecycle callbacks for a background job such as UnzipThread: start, rising progress
 * percentages, then success or an error.
 */
package app.splash;

public interface ExploreCallback {
	public void onStart();

	public void onProgress(int percent);

	public void onSuccess();

	public void onError(Exception e);
}
