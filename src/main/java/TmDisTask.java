/*
 * Blinks a text cursor for a CDisplay on a timer. Each run, while Enable is set, draws an
 * underscore at the caret, alternating between black and a light 230,234,245 shade through FlagOn,
 * and then asks ParC to repaint. The cursor is drawn only when SelStart lies between SeeStart and
 * SeeStart+SeeLength+1; its x offset is the font width of the visible text before it.
 */
import java.util.TimerTask;

final class	TmDisTask extends TimerTask {

	public CDisplay CDC;
	public int CurPn = 0;
	public boolean FlagOn = false;
	public boolean Enable   = false;

	public TmDisTask (CDisplay CDC_) {
		  CDC = CDC_;
		  FlagOn = false;
		}

	//-----------------------------------------------------------------

	public void RePaintCur(boolean Flag) {

		int W = 0;
		
		if (Flag && (CDC.SeeStart<=CDC.SelStart) && 
					(CDC.SelStart<=CDC.SeeStart+CDC.SeeLength+1)) {
			W = CDC.MFont.stringWidth(CDC.Text.substring(CDC.SeeStart,CDC.SelStart));
			CDC.ParG.setColor(0,0,0);
	   	    CDC.ParG.setFont(CDC.MFont);
			  
			  CDC.ParG.drawString("_",
							CDC.Sx_+CDC.MD_X+W,CDC.Sy_+CDC.MD_Y,0);
			  }
		if (!Flag && (CDC.SeeStart<=CDC.SelStart) && 
					(CDC.SelStart<=CDC.SeeStart+CDC.SeeLength+1)) {
			W = CDC.MFont.stringWidth(CDC.Text.substring(CDC.SeeStart,CDC.SelStart));
			CDC.ParG.setColor(230,234,245);
	   	    CDC.ParG.setFont(CDC.MFont);
			  
			  CDC.ParG.drawString("_",
				  CDC.Sx_+CDC.MD_X+W,CDC.Sy_+CDC.MD_Y,0);
			  }
	
	}

	//-----------------------------------------------------------------

	public void run() {

	 if (!Enable) return;  

     RePaintCur(FlagOn);
	   
	 FlagOn = !FlagOn;
     CDC.ParC.repaint();

	}

}
