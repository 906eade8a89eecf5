import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The project's plain stand-in for the ad service: it shows no ads. Its constructor starts the game
 * straight away through start(), and showAtEnd ends the MIDlet as the service does after its end
 * screen.
 */
public class VservManager
{

    /**
     * Never set to true in this class, so MidletPBSP.startApp always takes the manager branch.
     */
    public static boolean startMainApp = false;
    public static Object midlet;

    public void showAtStart()
    {
    }

    public void show()
    {
    }

    /**
     * The service ends the MIDlet (notifyDestroyed) once its end screen is closed; with no end
     * screen here, it ends it at once.
     */
    public void showAtEnd()
    {
        ((MIDlet) midlet).notifyDestroyed();
    }

    public VservManager(MIDlet midlet, Hashtable configHashTable)
    {
        VservManager.midlet = midlet;
        start();
    }

    /**
     * True when the class can be loaded; any exception, including a missing class, gives false.
     */
    static boolean vercl(String className) {
	try {
		Class.forName(className);
		return true;
	} catch (Exception e) {
		return false;
	}
    }

    public static void start()
    {
        try
        {
            // A failed cast or any error during game start-up is swallowed here silently.
            if(vercl("MidletPBSP"))
            {
                ((MidletPBSP)midlet).constructorMainApp();
                ((MidletPBSP)midlet).startMainApp();
            }
        }
        catch (Exception e)
        {
        }
    }

}
