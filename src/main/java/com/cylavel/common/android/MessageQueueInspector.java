/*
 * Decides whether the main thread's queue is idle by reading MessageQueue's private message list
 * through reflection. A single instance is built on first use from the calling thread's Looper
 * queue and the Choreographer's handler. If any reflective step throws, isIdle logs it, turns
 * checking off and returns true from then on.
 */
package com.cylavel.common.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.Choreographer;

import com.cylavel.common.lang.Log2;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

class MessageQueueInspector {

    private static final Log2 log = Log2.LogFactory.create();

    private static MessageQueueInspector INSTANCE;

    /**
     * Cleared on the first failure, so later calls skip reflection and report idle.
     */
    private static boolean enabled = true;

    private final MessageQueue queue = Looper.myQueue();
    /**
     * Field initializers run before the constructor body, so a missing field throws
     * NoSuchFieldException out of the constructor. isIdle catches it.
     */
    private final Field messagesField = MessageQueue.class.getDeclaredField("mMessages");
    private final Handler handler;
    private final Field nextField;

    private MessageQueueInspector() throws IllegalAccessException, NoSuchFieldException {

        messagesField.setAccessible(true);

        Field handlerField = Choreographer.class.getDeclaredField("mHandler");

        handlerField.setAccessible(true);

        handler = (Handler) handlerField.get(Choreographer.getInstance());

        nextField = Message.class.getDeclaredField("next");
        nextField.setAccessible(true);
    }

    @Nullable
    static boolean isIdle() {

        if (enabled) {
            try {

                if (INSTANCE == null) {
                    INSTANCE = new MessageQueueInspector();
                }

                return INSTANCE.checkQueue();

            } catch (Throwable e) {
                log.warn(e);
                enabled = false;
            }
        }

        return true;
    }

    // True when no message due now targets a handler other than the Choreographer's.
    private boolean checkQueue() throws IllegalAccessException {
        // Holds the queue's monitor while walking its linked messages.
        synchronized (queue) {

            Message message = (Message) messagesField.get(queue);
            long now = SystemClock.uptimeMillis();

            // The walk follows each message's next field and stops at the first message not yet
            // due. For example, with now at 1005, a message due at 1000 is checked and one due at
            // 1010 ends the loop.
            for (
                    ;
                    message != null && now >= message.getWhen();
                    message = (Message) nextField.get(message)
            ) {

                Handler targer = message.getTarget();

                // Messages without a target handler are skipped.
                if (targer == null) {
                    continue;
                }

                // Any due message for a handler other than the Choreographer's counts as pending
                // work, so the queue is not idle.
                if (targer != handler) {
                    return false;
                }
            }

            return true;
        }
    }
}
