/*
 * Runs an Android message loop on its own thread and builds a Handler of a given class bound to
 * that loop. After start(), a caller blocks in waitUntilReady until run has prepared the Looper
 * and tried to build the handler, and then reads it with getHandler. The ready flag and this
 * object's monitor carry the hand-off between the two threads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LooperThread extends Thread {
    Looper looper;
    Handler handler;
    volatile boolean ready = false;
    int priority = Process.THREAD_PRIORITY_DEFAULT;

    Class<? extends Handler> handlerClass;

    /**
     * handlerClass needs a public constructor taking a Looper, because getConstructor finds only
     * public ones.
     */
    public LooperThread(String name, Class<? extends Handler> handlerClass) {
        super(name);
        this.handlerClass = handlerClass;
    }

    public void waitUntilReady() {
        synchronized (this) {
            // The loop tests ready, so the notify sent after the Looper exists does not end the
            // wait. Interrupts are printed and the wait continues.
            while (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void run() {
        Process.myTid();

        // create the Looper that processes this thread's messages
        Looper.prepare();

        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }

        // Applies to this thread, because the call runs inside run.
        Process.setThreadPriority(priority);

        // create the handler through its (Looper) constructor
        try {
            Constructor<? extends Handler> constructor = handlerClass.getConstructor(Looper.class);
            handler = constructor.newInstance(looper);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached even when construction failed and handler is still null, so getHandler can
        // return null after waitUntilReady.
        markReady();

        // actually start the looper
        Looper.loop();

    }

    protected void markReady() {
        synchronized (this) {
            ready = true;
            notifyAll();
        }
    }
}
