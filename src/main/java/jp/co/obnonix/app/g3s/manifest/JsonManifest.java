/*
 * Wraps manifest JSON text and parses it lazily. The parsed object and the summed entry sizes are
 * cached on the first asJson, keys or size call. A JSONException is swallowed. If the text does
 * not parse, parsed stays null, each later call tries again, asJson returns null and size returns
 * 0. If the text parses but totalSize fails, parsed is kept and size stays 0.
 */
package jp.co.obnonix.app.g3s.manifest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonManifest implements Manifest {

    private String text = null;
    private JSONObject parsed = null;
    private long size = 0;

    public JsonManifest(String text) {
	this.text = text;
    }

    private boolean isParsed() {
	return parsed != null;
    }

    @Override
    public final Iterator keys() {
	return asJson().keys();
    }

    @Override
    public final JSONObject asJson() {
	if (!isParsed()) {
	    parse();
	}
	return parsed;
    }

    @Override
    public final String asText() {
	return text;
    }

    /**
     * Always re-parses and recomputes the size, even when a parsed result already exists.
     */
    @Override
    public final void parse() {
	try {
	    parsed = new JSONObject(text);
	    size = ManifestUtil.totalSize(parsed);
	} catch (JSONException e) {
	}
    }

    @Override
    public final long size() {
	if (!isParsed()) {
	    parse();
	}
	return size;
    }
}
