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

    /**
     * Starts the keypad phone (touch false) or the touch phone (touch true) with the given locale
     * and any further emulator arguments.
     */
    static void start(boolean touch, String locale, String... more) {
        System.setProperty("microedition.locale", locale);
        final java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(touch
                ? new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400"}
                : new String[] {"--usesystemclassloader", "--device", "keypad/device.xml"}));
        args.addAll(java.util.Arrays.asList(more));
        args.add("MidletPBSP");
        Thread host = new Thread(() -> Headless.main(args.toArray(new String[0])));
        host.setDaemon(true);
        host.start();
        waitFor("the game thread", () -> GameCanvas.started);
    }

    /** From the start to the main menu: NO on the sound prompt, then SKIP on the intro. */
    static void toMainMenu(boolean touch) {
        start(touch, "en");
        waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        if (touch) {
            tap(120, 150);
        } else {
            key(SELECT);
        }
        waitFor("the intro", () -> GameCanvas.phase == 3);
        if (touch) {
            tap(225, 390);
        } else {
            key(SOFT_RIGHT);
        }
        waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);
        pause(300);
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
        pause(600);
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
