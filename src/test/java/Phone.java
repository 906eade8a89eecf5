import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator without a window, with the test's own classes, and hands it
 * key and pointer events through the emulator's display, as the phone's keys and screen do.
 */
final class Phone {

    /**
     * A start of the game in a JVM of its own, on the record stores kept under user.home: it
     * writes the records given as store=value (a saved game, for a test), then prints what the
     * game read at the logo.
     */
    public static void main(String[] args) throws Exception {
        start(false, args[0], "--rms", "file");
        // The game reads the stores at the logo; the records below come after, so this start
        // prints what was there before them and only a later start reads them.
        waitFor("the logo to pass", () -> GameCanvas.phase != 0);
        for (int i = 1; i < args.length; i++) {
            String[] record = args[i].split("=");
            RecordStore store = RecordStore.openRecordStore(record[0], true);
            // The length in chars equals the byte count only for single-byte text, as in level23.
            store.addRecord(record[1].getBytes(), 0, record[1].length());
            store.closeRecordStore();
        }
        System.out.println("phase " + GameCanvas.phase + " language " + LayoutConstants.language + " saved "
                + GameCanvas.continueSelect + " level " + GameCanvas.modo + " continues " + GameCanvas.continuesLeft);
        // Also ends the emulator's threads, which would keep this JVM alive.
        System.exit(0);
    }

    /** Runs main above in another JVM with the given user.home, and returns what it printed. */
    static String startAgain(File home, String... args) throws Exception {
        // The same java and class path, so the child finds Phone and the game.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "Phone"));
        command.addAll(java.util.Arrays.asList(args));
        // Errors merged in, so a failure shows in the returned text.
        Process next = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = next.getInputStream();
        // Read to the end before waitFor, so a full pipe cannot block the child.
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        next.waitFor();
        return out.toString();
    }

    /** Keeps the record stores in files under a new user.home, so that a later start reads them. */
    static File newHome() throws Exception {
        File home = java.nio.file.Files.createTempDirectory("home").toFile();
        // Set in this JVM too, so in-process starts with file stores use the same home.
        System.setProperty("user.home", home.getPath());
        return home;
    }

    /**
     * The negative codes handed to keyPressed for the arrows, fire and soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Starts the keypad phone (touch false) or the touch phone (touch true) with the given locale
     * and any further emulator arguments.
     */
    static void start(boolean touch, String locale, String... more) {
        // Set before the game starts, which is when it reads the locale.
        System.setProperty("microedition.locale", locale);
        // The system class loader lets the tests share the game's classes and read its statics.
        final java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(touch
                ? new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400"}
                : new String[] {"--usesystemclassloader", "--device", "keypad/device.xml"}));
        args.addAll(java.util.Arrays.asList(more));
        args.add("MidletPBSP");
        Thread host = new Thread(() -> Headless.main(args.toArray(new String[0])));
        // A daemon, so the test JVM can end while the emulator runs.
        host.setDaemon(true);
        host.start();
        waitFor("the game thread", () -> GameCanvas.started);
    }

    /** From the start to the main menu: NO on the sound prompt, then SKIP on the intro. */
    static void toMainMenu(boolean touch) {
        toMainMenu(touch, false);
    }

    /**
     * From the start to the main menu: NO or YES on the sound prompt, then SKIP on the intro; more
     * are further emulator arguments.
     */
    static void toMainMenu(boolean touch, boolean sound, String... more) {
        start(touch, "en", more);
        waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        if (touch) {
            // YES sits at y 260, NO at 150.
            tap(120, sound ? 260 : 150);
        } else {
            if (sound) {
                // DOWN moves from NO to YES.
                key(DOWN);
            }
            key(SELECT);
        }
        waitFor("the intro", () -> GameCanvas.phase == 3);
        if (touch) {
            // SKIP, at the bottom right.
            tap(225, 390);
        } else {
            key(SOFT_RIGHT);
        }
        waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);
        pause(300);
    }

    /** From the start into level modo on the keypad phone. */
    static void toLevel(int modo) {
        toMainMenu(false);
        playLevel(modo);
    }

    /** From the main menu into level modo: its map, then NEXT. */
    static void playLevel(int modo) {
        toMap(modo);
        startLevel();
    }

    /**
     * From the main menu to the map at level modo: the About screen's left, right, left, right
     * opens the level select, then PLAY.
     */
    static void toMap(int modo) {
        // Already at the level: no trip through the level select.
        if (modo != GameCanvas.modo) {
            // From 0, RIGHT reaches 1; from 1, DOWN reaches 3, the About egg.
            while (MainMenu.selection != 3) {
                key(MainMenu.selection == 0 ? RIGHT : DOWN);
            }
            key(SELECT);
            // With creditsKey at 4 the four keys are not sent again.
            if (GameCanvas.creditsKey != 4) {
                key(LEFT);
                key(RIGHT);
                key(LEFT);
                key(RIGHT);
            }
            waitFor("the level select", () -> GameCanvas.phase == GameCanvas.PHASE_LEVEL_SELECT);
            // One key moves one level.
            while (GameCanvas.modo != modo) {
                key(modo > GameCanvas.modo ? RIGHT : LEFT);
            }
            // SOFT_RIGHT leaves the level select for the main menu, keeping the level.
            key(SOFT_RIGHT);
            waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);
            // UP and LEFT bring the selection from 3 back to 0, PLAY.
            key(UP);
            key(LEFT);
        }
        // The first SELECT opens PLAY, the second takes its first entry and opens the map.
        key(SELECT);
        key(SELECT);
        waitFor("the map", () -> GameCanvas.phase == 6 && GameCanvas.resourcesLoaded);
        pause(300);
    }

    /** NEXT on the map, then the level's intro. */
    static void startLevel() {
        key(SELECT);
        // canControl marks the end of the level's intro.
        waitFor("the level to start", () -> GameCanvas.phase == 5 && GameRenderer.canControl);
        pause(300);
    }

    /** Pause, MENU, and yes to leave the level for the main menu. */
    static void leaveLevel() {
        key(SOFT_LEFT);
        // Two DOWNs reach MENU; after SELECT, DOWN picks yes.
        key(DOWN);
        key(DOWN);
        key(SELECT);
        key(DOWN);
        key(SELECT);
        waitFor("the main menu", () -> GameCanvas.phase == 4 && GameCanvas.resourcesLoaded);
    }

    /** Three eggs laid and waited out where he stands: the last life goes, then the game over. */
    static void loseAllLives() {
        // Counts down from 3, the lives a level starts with, as LevelTest checks.
        for (int life = 3; life > 0; life--) {
            final int left = life - 1;
            // After a lost life he can only lay the next egg once control is back.
            waitFor("control", () -> GameRenderer.canControl);
            // He stays on the egg, so each blast takes a life.
            key(53);
            waitFor("the blast", () -> GameRenderer.lives == left);
        }
        waitFor("the game over", () -> GameRenderer.gameOver);
    }

    /** Moves the walkers, cannons and turrets far off the map, where they stay still. */
    static void clearEnemies() {
        for (int[][] kind : new int[][][] {GameRenderer.walkerPositions, GameRenderer.cannonPositions, GameRenderer.turretPositions}) {
            for (int[] position : kind) {
                // Only x moves; -10000 puts them far off the map.
                position[0] = -10000;
            }
        }
    }

    /** The colour of a pixel of the game's 240x400 screen, as last drawn. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        ((javax.microedition.lcdui.Image) read(GameCanvas.class, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, leaving 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    /**
     * Walks the player onto world tile (x, y), first along the row, then along the column, with
     * the arrows held and tapped as a player does. Standing on a tile puts the camera on the grid:
     * the player starts at camera (25 * (x - 5), 25 * (y - 8)).
     */
    static void walkTo(int x, int y) {
        // Tile (20, 14) gives camera (375, 150).
        walk(true, 25 * (x - 5));
        walk(false, 25 * (y - 8));
    }

    private static void walk(boolean across, int target) {
        // Twenty seconds for each axis.
        long end = System.currentTimeMillis() + 20000;
        // A won level ends the walk early, since its target may not be reached.
        for (int at; (at = camera(across)) != target && !GameRenderer.levelWon;) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stuck at camera " + GameRenderer.cameraX + "," + GameRenderer.cameraY + " lives " + GameRenderer.lives + " control " + GameRenderer.canControl + " won " + GameRenderer.levelWon);
            }
            int code = across ? (target > at ? RIGHT : LEFT) : (target > at ? DOWN : UP);
            display().keyPressed(code);
            // Held while far; near the target, released after the first step.
            for (long stop = System.currentTimeMillis() + 1000; System.currentTimeMillis() < stop
                    && (camera(across) == at || Math.abs(target - camera(across)) > 10);) {
                pause(5);
            }
            display().keyReleased(code);
            // Lets the step finish before the camera is read again.
            pause(120);
            // No move and within 5 px: taken as the wall, so the walk ends short.
            if (camera(across) == at && Math.abs(target - at) <= 5) {
                return; // against the wall: the outer columns are 5 px off the grid
            }
        }
    }

    private static int camera(boolean across) {
        return across ? GameRenderer.cameraX : GameRenderer.cameraY;
    }

    /** The map tile at world tile (x, y): the row stride is 50 and the rows start 4 down. */
    static int tile(int x, int y) {
        // Tile (21, 14) is index (14 + 4) * 50 + 21 = 921.
        return ((byte[]) read(GameRenderer.class, "mapTiles"))[(y + 4) * 50 + x];
    }

    /** The state of a music player of the game's (Player.STARTED while it plays), or -1 without one. */
    static int state(String player) {
        javax.microedition.media.Player p = (javax.microedition.media.Player) read(GameCanvas.class, player);
        return p == null ? -1 : p.getState();
    }

    /** The record a store holds, read without leaving the store open (the game's next delete needs it closed). */
    static String record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        // Record ID 1, the first record added to the store.
        String record = new String(store.getRecord(1));
        store.closeRecordStore();
        return record;
    }

    /** A private field of the game, read as the game left it. */
    static Object read(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            // The game's fields are private.
            f.setAccessible(true);
            // null owner: all these fields are static.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MidletPBSP.midlet).getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        // Gives the game thread time to handle the key before the next.
        pause(150);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        // Taps wait longer than keys.
        pause(600);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to twenty seconds, then fails naming what it waited for.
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
            // Rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
