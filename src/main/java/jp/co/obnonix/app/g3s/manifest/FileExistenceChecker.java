/*
 * Implements FileChecker by asking java.io.File whether the given path exists.
 */
package jp.co.obnonix.app.g3s.manifest;

import java.io.File;

final class FileExistenceChecker implements FileChecker {

    @Override
    public final boolean exists(String path) {
        return new File(path).exists();
    }
}
