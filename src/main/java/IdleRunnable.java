/**
 * Does nothing: run returns at once without any side effect.
 */
public final class IdleRunnable implements Runnable {

    public final void run() {
    }
}
