/*
 * Defines the shared view of a manifest: raw text, parsed JSON, top-level keys, total size and an
 * explicit parse.
 */
package jp.co.obnonix.app.g3s.manifest;

import java.util.Iterator;

import org.json.JSONObject;

public abstract interface Manifest {
    Iterator keys();
    JSONObject asJson();
    String asText();
    long size();
    void parse();
}
