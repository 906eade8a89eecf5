import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Its constructor starts the game straight away through start(); the show methods do nothing.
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

    public void showAtEnd()
    {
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
