/*
 * Holds three manifest slots and static helpers for two files in the app's private storage,
 * manifest.json and cachemanifest.json. The read helpers return null when the file is missing or
 * reading throws. The write helpers return false when writing throws. Text is converted with the
 * platform default charset in both directions.
 */
package jp.co.obnonix.app.g3s.manifest;

import android.content.Context;

import jp.co.obnonix.lib.storage.FileStorage;

public final class ManifestSet {

    private Manifest bundled = null;
    private Manifest cached = null;
    private Manifest merged = null;

    /**
     * A null result does not tell a missing file apart from a failed read.
     */
    public static String readBundled(Context context) {
	if (FileStorage.fileExists(context, "manifest.json")) {
	    try {
		byte[] readFile = FileStorage.readFile(context, "manifest.json");
		return new String(readFile);
	    } catch (Exception e) {
	    }
	}
	return null;
    }

    public static boolean writeBundled(Context context, String manifest) {
	try {
	    FileStorage.writeFile(context, "manifest.json", manifest.getBytes());
	    return true;
	} catch (Exception e) {
	}
	return false;
    }

    public static String readCached(Context context) {
	if (FileStorage.fileExists(context, "cachemanifest.json")) {
	    try {
		byte[] readFile = FileStorage.readFile(context, "cachemanifest.json");
		return new String(readFile);
	    } catch (Exception e) {
	    }
	}
	return null;
    }

    public static boolean writeCached(Context context, String manifest) {
	try {
	    FileStorage.writeFile(context, "cachemanifest.json", manifest.getBytes());
	    return true;
	} catch (Exception e) {
	}
	return false;
    }

    /**
     * Context.deleteFile returns false when nothing was deleted, for example when the file did not
     * exist.
     */
    public static boolean deleteCached(Context context) {
	return context.deleteFile("cachemanifest.json");
    }

    public final Manifest getBundled() {
        return bundled;
    }

    /**
     * ManifestTask fills the slots as follows: this one gets the cached text, the cached slot gets
     * the server manifest, and the merged slot gets the entries that still need downloading.
     */
    public final void setBundled(Manifest bundled) {
        this.bundled = bundled;
    }

    public final Manifest getCached() {
        return cached;
    }

    public final void setCached(Manifest cached) {
        this.cached = cached;
    }

    public final Manifest getMerged() {
        return merged;
    }

    public final void setMerged(Manifest merged) {
        this.merged = merged;
    }
}
