import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator without a window, with the test's own classes, and hands it
 * key and pointer events through the emulator's display, as the phone's keys and screen do.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the keypad phone (touch false) or the touch phone (touch true), with the given locale. */
    static void start(boolean touch, String locale) {
        if (locale != null) {
            System.setProperty("microedition.locale", locale);
        }
        final String[] args = touch
                ? new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400", "MidletPBSP"}
                : new String[] {"--usesystemclassloader", "--device", "keypad/device.xml", "MidletPBSP"};
        Thread host = new Thread(() -> Headless.main(args));
        host.setDaemon(true);
        host.start();
        waitFor("the game thread", () -> GameCanvas.started);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MidletPBSP.midlet).getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        pause(150);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(400);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
