import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LanguageTest {

    /** The next start of the game, in a JVM of its own that reads the same record stores. */
    public static void main(String[] args) {
        Phone.start(false, "fr", "--rms", "file");
        Phone.waitFor("the logo to pass", () -> GameCanvas.phase != 0);
        System.out.println("phase " + GameCanvas.phase + " language " + LayoutConstants.styleA);
        System.exit(0);
    }

    @Test
    public void theChosenLanguageIsStoredAndTheNextStartSkipsTheScreen() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        Phone.start(false, "fr", "--rms", "file");
        Phone.waitFor("the language screen", () -> GameCanvas.phase == 1);
        Phone.key(Phone.UP);
        assertEquals(2, GameCanvas.selecmenu);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(1, GameCanvas.selecmenu);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the sound prompt", () -> GameCanvas.phase == 2);
        assertEquals(1, LayoutConstants.styleA);
        assertEquals("espanol", new String(RecordStore.openRecordStore("BDlang", false).getRecord(1)));

        Process next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "LanguageTest").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = next.getInputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        next.waitFor();
        assertTrue(out.toString(), out.toString().contains("phase 2 language 1"));
    }
}
