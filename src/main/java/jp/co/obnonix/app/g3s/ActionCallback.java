/*
 * Contract for a no-argument action run on demand by its caller.
 */
package jp.co.obnonix.app.g3s;

public interface ActionCallback {
    public abstract void execute();
}
