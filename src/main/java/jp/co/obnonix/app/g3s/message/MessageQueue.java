/*
 * A list of messages that a subclass consumes through handle. enqueue appends. pushFront and
 * enqueueFirst insert at the head, and replaceHead overwrites the head. drain removes messages in
 * order and passes each one to handle.
 */
package jp.co.obnonix.app.g3s.message;

import java.util.LinkedList;

public abstract class MessageQueue {

    private LinkedList queue = new LinkedList();

    public final void clear() {
        queue.clear();
    }

    protected abstract boolean handle(Message message);
    
    public final void pushFront(Message message) {
        queue.addFirst(message);
    }

    public final void enqueueFirst(Object payload) {
        Message message = new Message();
        message.code = 0xC9;
        message.payload = payload;
        message.sticky = false;
        message.urgent = false;
        pushFront(message);
    }

    /**
     * A message is removed before it is handled, so one whose handler returns false is dropped.
     * Messages after a true result wait for the next drain.
     */
    public final void drain() {
        // Stops as soon as a handler returns true.
        while (queue.size() > 0) {
            Message message = (Message) queue.poll();
            if (handle(message)) {
                break;
            }
        }
    }

    public final void enqueue(int code, Object payload, boolean sticky, boolean urgent) {
        Message message = new Message();
        message.code = code;
        message.payload = payload;
        message.sticky = sticky;
        message.urgent = urgent;
        queue.add(message);
    }

    /**
     * Needs a non-empty queue, because LinkedList.set(0, ...) throws IndexOutOfBoundsException
     * when the list is empty.
     */
    public final void replaceHead(int code, Object payload, boolean sticky, boolean urgent) {
        Message message = new Message();
        message.code = code;
        message.payload = payload;
        message.sticky = sticky;
        message.urgent = urgent;
        queue.set(0, message);
    }
}
