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
    private String manifestName = null;
    private boolean useCache = false;

    public ManifestTask(ManifestLoader loader, Context context, String manifestName, boolean useCache) {
        super();
        this.loader = loader;
        this.context = context;
        this.manifestName = manifestName;
        this.useCache = useCache;
    }

    /**
     * Returns null only on JSONException; onPostExecute then calls onError.
     */
    private ManifestSet buildManifests() {
	ManifestSet manifestSet = null;
	try {
	    String bundled = ManifestSet.readBundled(context);
	    String cached = ManifestSet.readCached(context);
	    String merged = null;
	    // Either file may be missing. When both exist, a cached entry replaces the bundled entry
	    // with the same key.
	    if (bundled == null) {
		merged = cached;
	    } else if (cached == null) {
		merged = bundled;
	    } else {
		JSONObject json1 = new JSONObject(bundled);
		JSONObject json2 = new JSONObject(cached);
		Iterator keys = json2.keys();
		while (keys.hasNext()) {
		    String next = (String) keys.next();
		    JSONObject jsonObject = json2.getJSONObject(next);
		    json1.put(next, jsonObject);
		}
		merged = json1.toString();
	    }
	    // Keeps only entries whose file already exists in the external files dir.
	    if (useCache && merged != null) {
		String externalFilesDirPath = ExternalStorage.getExternalFilesDirPath(context);
		merged = ManifestUtil.filterExisting(merged, externalFilesDirPath);
	    }
	    // Example: if merged has a with hash h2 and b, and manifestName has a with hash h2 and c,
	    // only c remains.
	    merged = ManifestUtil.removeUnchanged(manifestName, merged);

	    // The bundled slot gets the cached text, or "{}" when there is none. The cached slot gets
	    // manifestName.
	    Manifest jsonManifest = ManifestUtil.fromJson(cached == null ? "{}" : cached);
	    Manifest jsonManifest2 = ManifestUtil.fromJson(manifestName);
	    Manifest jsonManifest3 = ManifestUtil.fromJson(merged);
	    ManifestSet ms = new ManifestSet();
	    ms.setBundled(jsonManifest);
	    ms.setCached(jsonManifest2);
	    ms.setMerged(jsonManifest3);
	    // size() parses merged lazily; the other two are parsed only if merged has a nonzero total
	    // size.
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
	ManifestSet manifestSet = buildManifests();
	return manifestSet;
    }

    @Override
    protected final void onPostExecute(ManifestSet manifestSet) {
        // Runs on the UI thread; the dialog is dismissed even when no listener is set.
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
