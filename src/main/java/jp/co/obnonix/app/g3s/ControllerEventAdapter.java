/*
 * A message queue that hands each message to the main event controller; the result of
 * canHandleEvent is returned as the handled flag.
 */
package jp.co.obnonix.app.g3s;

import jp.co.obnonix.app.g3s.message.Message;
import jp.co.obnonix.app.g3s.message.MessageQueue;

final class ControllerEventAdapter extends MessageQueue {
    final MainEventController controller;

    ControllerEventAdapter(MainEventController controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected final boolean handle(Message message) {
        return controller.canHandleEvent(message);
    }

}
