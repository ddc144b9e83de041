package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.opengles.GL;

/**
 * Implementations choose where the returned GL instance comes from.
 */
public interface GLProvider {
    /**
     * Supplies a {@link GL} instance.
     */
    GL getGL();
}
