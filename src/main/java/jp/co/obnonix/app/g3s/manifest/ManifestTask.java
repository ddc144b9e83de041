/*
 * Builds a ManifestSet on a background thread and delivers it on the UI thread. First it merges
 * the bundled and cached manifest files. Then it can drop entries whose files are missing from
 * external storage. Last, it keeps only the server manifest's entries whose hash differs from the
 * merged one. Any JSONException makes the result null, which the listener receives as onError.
 */
package jp.co.obnonix.app.g3s.manifest;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.obnonix.lib.storage.ExternalStorage;

final class ManifestTask extends AsyncTask<Void, Void, ManifestSet> {

    final ManifestLoader loader;

    private Context context = null;
    private String manifestJson = null;
    private boolean useCache = false;

    public ManifestTask(ManifestLoader loader, Context context, String manifestJson, boolean useCache) {
        super();
        this.loader = loader;
        this.context = context;
        this.manifestJson = manifestJson;
        this.useCache = useCache;
    }

    private ManifestSet buildManifests() {
	ManifestSet manifestSet = null;
	try {
	    String bundled = ManifestSet.readBundled(context);
	    String cached = ManifestSet.readCached(context);
	    String merged = null;
	    // If neither file exists, merged stays null and removeUnchanged returns manifestJson
	    // unchanged, so every server entry counts as needed.
	    if (bundled == null) {
		merged = cached;
	    } else if (cached == null) {
		merged = bundled;
	    } else {
		JSONObject bundledJson = new JSONObject(bundled);
		JSONObject cachedJson = new JSONObject(cached);
		// Cached entries overwrite bundled ones with the same key. Example: bundled {a:h1, b:h1}
		// and cached {a:h2} give {a:h2, b:h1}. getJSONObject throws if a cached value is not an
		// object.
		Iterator keys = cachedJson.keys();
		while (keys.hasNext()) {
		    String next = (String) keys.next();
		    JSONObject jsonObject = cachedJson.getJSONObject(next);
		    bundledJson.put(next, jsonObject);
		}
		merged = bundledJson.toString();
	    }
	    // Example: merged has a and b, but only a's file exists under the external files
	    // directory. Then b is dropped, so b stays in the server result even if its hash matched.
	    if (useCache && merged != null) {
		String externalFilesDirPath = ExternalStorage.getExternalFilesDirPath(context);
		merged = ManifestUtil.filterExisting(merged, externalFilesDirPath);
	    }
	    // Example: if merged has a with hash h2 and b, and manifestJson has a with hash h2 and c,
	    // only c remains.
	    merged = ManifestUtil.removeUnchanged(manifestJson, merged);

	    // The bundled slot gets the cached text, or "{}" when there is none. The cached slot gets
	    // manifestJson.
	    Manifest cachedManifest = ManifestUtil.fromJson(cached == null ? "{}" : cached);
	    Manifest serverManifest = ManifestUtil.fromJson(manifestJson);
	    Manifest mergedManifest = ManifestUtil.fromJson(merged);
	    ManifestSet ms = new ManifestSet();
	    ms.setBundled(cachedManifest);
	    ms.setCached(serverManifest);
	    ms.setMerged(mergedManifest);
	    // size() already parses merged. The explicit parse calls then build all three parsed
	    // objects here on the background thread, but only when something is left to fetch.
	    if (0 < ms.getMerged().size()) {
		ms.getBundled().parse();
		ms.getCached().parse();
		ms.getMerged().parse();
	    }
	    manifestSet = ms;
	} catch (JSONException e) {
	}
	return manifestSet;
    }

    @Override
    protected final ManifestSet doInBackground(Void... params) {
	return buildManifests();
    }

    @Override
    protected final void onPostExecute(ManifestSet manifestSet) {
        // Runs on the UI thread after doInBackground, so dismissing the dialog and calling the
        // listener happen there.
        loader.progress.dismiss();
        if (loader.listener != null) {
	    if (null == manifestSet) {
		loader.listener.onError();
	    } else {
		loader.listener.onLoaded(manifestSet);
	    }
        }
    }
}
