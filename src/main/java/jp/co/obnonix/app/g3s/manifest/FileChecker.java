/*
 * Abstracts the file-existence test used by ManifestUtil.filterExisting.
 */
package jp.co.obnonix.app.g3s.manifest;

abstract interface FileChecker {

    boolean exists(String path);
}
