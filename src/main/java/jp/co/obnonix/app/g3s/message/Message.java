/*
 * A mutable record queued by MessageQueue, holding a code, a payload and two flags.
 */
package jp.co.obnonix.app.g3s.message;

public final class Message {

    public int code = 0;
    public Object payload = null;
    public boolean sticky = false;
    public boolean urgent = false;

    public Message() {
    }
}
