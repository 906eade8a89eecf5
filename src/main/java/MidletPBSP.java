/*
 * Runs the MIDlet lifecycle around a GameCanvas. startApp either starts the game directly or first
 * builds a VservManager from a property table, and that constructor calls back into
 * constructorMainApp and startMainApp. startMainApp builds, shows and threads the canvas once, and
 * on later calls only resumes it. destroyApp releases the canvas, then builds one end manager
 * whose showAtEnd calls notifyDestroyed. The static fields keep the MIDlet, canvas, display and
 * thread reachable from other classes.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletPBSP extends MIDlet
{

    public static MidletPBSP midlet;
    public static MIDlet ms_vMIDlet;
    public static GameCanvas ms_vMain;
    public static Display ms_vDisplay;

    public static Thread ms_vThread;
    public static Thread soundThread;
    
    public static IdleRunnable ST;
    
    public void startMainApp()
    {
	// started is set only after the thread is running, so a later startApp, such as after a pause,
	// takes the else branch and resumes the existing canvas instead of building a second canvas
	// and thread.
	if(!GameCanvas.started)
	{
            MidletPBSP.midlet = this;
            ms_vMain = new GameCanvas();
            ms_vDisplay = Display.getDisplay(midlet);
            ms_vDisplay.setCurrent(ms_vMain); 

            ms_vThread = new Thread(ms_vMain);
            ms_vThread.start();
            // The priority is lowered after start(), so the new thread can run briefly at the
            // creating thread's priority first.
            ms_vThread.setPriority(Thread.MIN_PRIORITY);
            
            GameCanvas.started = true;
	}
	else
	{
	    ms_vMain.showNotify();
	}
    }

    public void pauseMainApp()
    {
		ms_vMain.hideNotify();
    }
    
    public static void quitApp()
    {
	// midlet is assigned only in startMainApp, so calling this before the game has started has no
	// MIDlet to end.
	midlet.destroyApp(true);
    }
    
    //********** VSERV CODE **********
    
        static Hashtable configHashTable;
	static MIDlet vservMidlet;

	public void destroyApp(boolean arg0)
	{
            GameCanvas.release();
            System.out.println( "SALIENDO" );
            System.gc();
            vservMidlet=this;
            if(isEndInstanceRunning)	// Only one end-of-app ad manager is created.
                return;	
            isEndInstanceRunning=true;
            configHashTable= new Hashtable();  // Hashtable for VserV Library Properties
            configHashTable.put("staticAdOnlyOnFailure","false");
            configHashTable.put("zoneId","YOUR_ZONE_ID");
            configHashTable.put("viewMandatory","true");
            configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("staticAdPosition","0");
            configHashTable.put("staticAdTemplate","staticAd_end.txt");
            configHashTable.put("showAds","true");
            VservManager vmanager = new VservManager(vservMidlet,configHashTable);
            vmanager.showAtEnd();
	}

	public void pauseApp()
	{
            // Until this flag is set, the game may not have started and ms_vMain may not exist, so
            // a pause does nothing.
            if(!VservManager.startMainApp) return;

            pauseMainApp();
	}
	
	public void constructorMainApp()
	{
		
	}
	
	static boolean isStartInstanceRunning=false;
	static boolean isEndInstanceRunning=false;
	protected void startApp()
	{
            if(VservManager.startMainApp)
            {
                startMainApp();
            }
            else
            {
                if(isStartInstanceRunning)	// Only one start-of-app ad manager is created.
                    return;	
                isStartInstanceRunning=true;
                configHashTable= new Hashtable();  // Hashtable for VserV Library Properties
                configHashTable.put("staticAdOnlyOnFailure","false");
                configHashTable.put("staticAdTemplate","staticAd_start.txt");
                configHashTable.put("zoneId","YOUR_ZONE_ID");
                configHashTable.put("viewMandatory","true");
                configHashTable.put("staticAdPosition","0");
                configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("showAds","true");
                VservManager vmanager = new VservManager(this,configHashTable);
                vmanager.showAtStart();
            }
	}
    
}
