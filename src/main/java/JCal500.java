/*
 * MIDlet entry point: each startApp builds a new MAINCANVAS and keeps it in static Mc.
 */
import javax.microedition.midlet.MIDlet;

public class JCal500 extends MIDlet {

	public static MAINCANVAS Mc = null;
			
	public void startApp(){
		Mc = new MAINCANVAS(this);
		}
	public void pauseApp(){} 
	public void destroyApp(boolean unconditional){}
	
	}
