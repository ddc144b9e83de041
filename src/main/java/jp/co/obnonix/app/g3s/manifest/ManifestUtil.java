package jp.co.obnonix.app.g3s.manifest;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ManifestUtil {

    /**
     * Example: {"a":{"size":3},"b":{"size":5}} gives 8. Throws JSONException if an entry is not an
     * object or lacks "size".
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
     * Both arguments are JSON text. Returns manifestName minus entries whose "hash" equals the
     * same key's hash in jsonString. A null manifestName gives null; a null jsonString returns
     * manifestName as is.
     */
    public static String removeUnchanged(String manifestName, String jsonString) throws JSONException {
        if (manifestName == null) {
            return null;
        } else if (jsonString == null) {
            return manifestName;
        } else {
            JSONObject json1 = new JSONObject(manifestName);
            JSONObject json2 = new JSONObject(jsonString);
            Iterator keys2 = json2.keys();
            while (keys2.hasNext()) {
                String next = (String) keys2.next();
                if (json1.has(next)) {
                    // Every shared key must carry a "hash" string on both sides, or JSONException
                    // is thrown.
                    String hash = json1.getJSONObject(next).getString("hash");
                    String hash2 = json2.getJSONObject(next).getString("hash");
                    if (hash.equals(hash2)) {
                        json1.remove(next);
                    }
                }
            }
            return json1.toString();
        }
    }

    public static Manifest fromJson(String manifestName) {
        return new JsonManifest(manifestName);
    }

    /**
     * Each key is treated as a path relative to externalFilesDirPath; entries with nothing at that
     * path are dropped.
     */
    public static String filterExisting(String jsonString, String externalFilesDirPath) throws JSONException {
        FileChecker fileChecker = new FileExistenceChecker();
        JSONObject result = new JSONObject();
        JSONObject json = new JSONObject(jsonString);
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
