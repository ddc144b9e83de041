/*
 * Runs the resource download screen. It checks external storage, works out how much of the
 * download is already done, shows a DownloadView and answers that view's events. "doDownload"
 * starts a DownloadQueue from the merged manifest into the app's external files directory,
 * "doToggle" switches background downloading, and "doNext" stops this controller. A JSON copy of
 * the bundled manifest collects name → {hash, size} entries through addManifestEntry and is
 * written out as the cached manifest on pause. setDownloadSource must run before
 * checkStorageAndPrepare, and createRootView before the event and lifecycle methods, because it
 * creates the queue and the view.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.app.g3s.manifest.Manifest;
import jp.co.obnonix.app.g3s.manifest.ManifestSet;
import jp.co.obnonix.lib.preference.PreferenceStore;
import jp.co.obnonix.lib.storage.ExternalStorage;
import jp.co.obnonix.lib.storage.FileStorage;
import jp.co.obnonix.lib.storage.PreferenceHelper;
import jp.co.obnonix.lib.support.UINavigationController;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadViewController extends ApplicationViewController {
	DownloadView downloadView = null;
	ManifestSet downloadSource = null;
	JSONObject manifest = null;
	long totalSize = 0;
	long downloadedSize = 0;
	private DownloadQueue downloader = null;

	public DownloadViewController(ListenerProxy listenerProxy) {
		super(listenerProxy);
	}

	/**
	 * Records one file under its name in the working manifest, replacing any entry of the same
	 * name. manifest stays null unless setDownloadSource parsed the bundled manifest.
	 */
	static void addManifestEntry(DownloadViewController controller, String name, String hash, long size) throws JSONException {
		JSONObject entry = new JSONObject();
		entry.put("hash", hash);
		entry.put("size", size);
		controller.manifest.put(name, entry);
	}

	/**
	 * Promotes the cached manifest to the bundled one, deletes the cache and clears
	 * G3S_FILE_RESTRICT_CHECK. It then lets the view shrink its indicator, now if the scale-in is
	 * over or else as soon as it ends.
	 */
	static void finishDownload(DownloadViewController controller) {
		Manifest cachedManifest = controller.downloadSource.getCached();
		UINavigationController activity = controller.navigationController;
		ManifestSet.writeBundled(activity, cachedManifest.asText());
		ManifestSet.deleteCached(activity);
		PreferenceHelper.putBoolean("G3S_FILE_RESTRICT_CHECK", false);
		controller.downloadView.markReady();
	}

	@Override
	public final void handleEvent(String id, Object value) {
		if (id.equals("doDownload")) {
			UINavigationController activity = navigationController;
			Manifest binary = downloadSource.getMerged();
			String baseUrl = String.format(RequestConfig.getUrlFormat(10), RequestConfig.getHost());
			// the "list connect" setting can switch to another resource server
			int list_connect = PreferenceStore.getIntPreference("list connect", 1);
			if (list_connect == 0) {
				baseUrl = "http://203.0.113.10/svn/g3s/PRG/project/trunk/build/Android/res";
			}
			if (list_connect == 2) {
				baseUrl = "http://staging.example/g3s/g3s_bin_raw/1.0.0/Android/res";
			}
			String basePath = ExternalStorage.getExternalFilesDirPath(activity);
			try {
				// The listener and destination are set on the queue each time "doDownload"
				// arrives, before start is called.
				downloader.setListener(new DownloadProgressAdapter(this));
				downloader.setDestination(basePath);
				downloader.start(baseUrl, binary);
			} catch (JSONException e) {
				ErrorDialog.showErrorMessage(this, 507);
			}
		} else if (id.equals("doToggle")) {
			// value must be a Boolean, as DownloadView.reset sends; any other type throws a
			// ClassCastException here.
			Boolean bValueSaved = (Boolean)value;
			boolean bValue = bValueSaved.booleanValue();
			downloader.setBackgroundEnabled(bValue);
		} else if (id.equals("doNext")) {
			callbacks.notifyStop();
		} else {
			super.handleEvent(id, value);
		}
	}

	/**
	 * manifest becomes a parsed copy of the bundled manifest text. On a JSON error, an error is
	 * shown and manifest keeps its previous value.
	 */
	public final void setDownloadSource(ManifestSet source) {
		downloadSource = source;
		try {
			Manifest base = source.getBundled();
			manifest = new JSONObject(base.asText());
		} catch (JSONException e) {
			ErrorDialog.showErrorMessage(this, 506);
		}
	}

	/**
	 * Returns true only when storage is mounted and writable and the free space covers the merged
	 * manifest's size. Each failing check shows its own error and returns false.
	 */
	public final boolean checkStorageAndPrepare(Context context) {
		boolean flag = false;

		if (!ExternalStorage.isExternalStorageMounted()) {
			ErrorDialog.showError(context, 401);
		} else if (!Environment.getExternalStorageDirectory().canWrite()) {
			ErrorDialog.showError(context, 403);
		} else {
			Manifest cachedManifest = downloadSource.getCached();
			Manifest downloadedManifest = downloadSource.getMerged();
			String path = ExternalStorage.getExternalFilesDirPath(context);
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			// blockSize is a long, so the product is computed in long and large volumes do not
			// overflow int.
			long availableByte = stat.getFreeBlocks() * blockSize;
			if (availableByte < downloadedManifest.size()) {
				ErrorDialog.showError(context, 402);
			} else {
				String fileName = "cachemanifest.json";
				// An existing cache file counts as a resumed download: a cached size of 100 and a
				// merged size of 30 give downloadedSize 70 of totalSize 100. Otherwise an empty
				// JSON object is written as the cache and nothing counts as done yet.
				if (FileStorage.fileExists(context, fileName)) {
					downloadedSize = cachedManifest.size() - downloadedManifest.size();
					totalSize = cachedManifest.size();
				} else {
					JSONObject tmpManifest = new JSONObject();
					String tmpString = tmpManifest.toString();
					ManifestSet.writeCached(context, tmpString);
					downloadedSize = 0;
					totalSize = downloadedManifest.size();
				}
				flag = true;
			}
		}

		return flag;
	}

	@Override
	public final boolean onAppResume() {
		boolean consumed = false;

		// The resume is always reported as consumed.
		downloader.resume();
		consumed = true;

		return consumed;
	}

	@Override
	public final void onAppPause() {
		downloader.pause();

		{
			// The working manifest, with any entries added so far, is saved only when the cache
			// file already exists.
			UINavigationController activity = navigationController;
			if (activity != null) {
				String fileName = "cachemanifest.json";
				boolean exists = FileStorage.fileExists(activity, fileName);
				if (exists) {
					ManifestSet.writeCached(activity, manifest.toString());
				}
			}
		}
	}

	@Override
	public final void createRootView() {
		UINavigationController activity = navigationController;
		// The queue and the view are created here, and handleEvent, onAppPause and onAppResume
		// depend on both.
		downloader = new DownloadQueue(activity);
		downloadView = new DownloadView(activity);
		downloadView.setListener(this);
		setView(downloadView);
	}

	@Override
	public final void onWillShow() {
		downloadView.reset();
		// Float 0/0 is NaN and (int)NaN is 0, so a zero total shows 0%. Other values are clamped
		// to 0..100, so 70 of 100 shows 70. reset's posted 0 runs first because posted tasks run
		// in order.
		float totalRatio = (float)downloadedSize / (float)totalSize * 100.0f;
		int percentage = Math.min((int)totalRatio, 100);
		percentage = Math.max(0, percentage);
		downloadView.setProgress(percentage);
	}

	@Override
	public final void onShow() {
		downloadView.fadeIn();
	}

	@Override
	public final void onHide() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The activity's own content is a blank view.
		View mView = new View(this);
		setContentView(mView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
