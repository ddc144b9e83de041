/*
 * Static helpers for manifest JSON whose top-level keys each map to an object holding "size" and
 * "hash". ManifestTask uses them to merge, filter and diff manifests. JsonManifest uses them to
 * total the sizes. A malformed entry raises JSONException to the caller.
 */
package jp.co.obnonix.app.g3s.manifest;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ManifestUtil {

    /**
     * Example: {a:{size:10}, b:{size:5}} gives 15. An entry that is not an object, or has no int
     * size, throws.
     */
    public static long totalSize(JSONObject json) throws JSONException {
        long total = 0;
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            JSONObject jsonObject = json.getJSONObject(key);
            int size = jsonObject.getInt("size");
            total += size;
        }
        return total;
    }

    /**
     * Both arguments are JSON text. Returns manifestJson minus entries whose "hash" equals the
     * same key's hash in existingJson. A null manifestJson gives null; a null existingJson returns
     * manifestJson as is.
     */
    public static String removeUnchanged(String manifestJson, String existingJson) throws JSONException {
        if (manifestJson == null) {
            return null;
        } else if (existingJson == null) {
            return manifestJson;
        } else {
            JSONObject manifest = new JSONObject(manifestJson);
            JSONObject existing = new JSONObject(existingJson);
            // Keys found only in existingJson are ignored. A shared key whose entry lacks "hash"
            // on either side throws.
            Iterator keys = existing.keys();
            while (keys.hasNext()) {
                String next = (String) keys.next();
                if (manifest.has(next)) {
                    String hash = manifest.getJSONObject(next).getString("hash");
                    String existingHash = existing.getJSONObject(next).getString("hash");
                    if (hash.equals(existingHash)) {
                        manifest.remove(next);
                    }
                }
            }
            return manifest.toString();
        }
    }

    /**
     * Does not parse. Invalid text is noticed only when the returned manifest is first used.
     */
    public static Manifest fromJson(String manifestJson) {
        return new JsonManifest(manifestJson);
    }

    /**
     * Example: with the directory "/d" and the key "img/x.png", the entry is kept only if
     * "/d/img/x.png" exists. The result holds only the entries that passed this check.
     */
    public static String filterExisting(String existingJson, String externalFilesDirPath) throws JSONException {
        FileChecker fileChecker = new FileExistenceChecker();
        JSONObject result = new JSONObject();
        JSONObject json = new JSONObject(existingJson);
        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (fileChecker.exists(externalFilesDirPath + File.separator + key)) {
                JSONObject jsonObject = json.getJSONObject(key);
                result.put(key, jsonObject);
            }
        }
        return result.toString();
    }
}
