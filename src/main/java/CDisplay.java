/*
 * Draws a calculator's display onto the Graphics of a Canvas in three areas: a sub area with an
 * angle image and a small text, a main expression line that scrolls sideways, and a right-aligned
 * result line. Text holds the expression, SelStart is the cursor's index in it, SeeStart is the
 * first character shown, and DrawDisplay sets SeeLength from the pixel width that fits. Cursor
 * moves and deletion treat Ln, Sin, Cos, Tan, Log, Ans and SinR, CosR, TanR as single units. A
 * TmDisTask runs every 250 ms, and each move switches it off and calls RePaintCur(false) before
 * changing positions. Fonts, images and the timer are set up only when the constructor gets a
 * non-null canvas and graphics.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Local Display For Calculator
 */
public class CDisplay {
    /**
     * Owning MIDlet, the canvas whose repaint is requested, and the Graphics that every draw call
     * in this class uses.
     */
    public MIDlet ParM = null;
    public Canvas ParC = null;
    public Graphics ParG = null;

    /**
     * The task gets this display and is scheduled by the constructor, only when a canvas and
     * graphics are given.
     */
    public TmDisTask Tms = new TmDisTask(this);
    public Timer Tm = new Timer();

    /**
     * Offsets of the main expression line from the origin Sx_, Sy_.
     */
    public static int MD_X = 5; //Main Display
    public static int MD_Y = 13;

    /**
     * Offsets of the angle image in the sub area.
     */
    private static int SD_X = 25; //Sub Display
    private static int SD_Y = 0;

    /**
     * Offsets of the result line; its y also shifts with the main font height.
     */
    private static int RD_X = 0; //Result Display
    private static int RD_Y = 37;

    /**
     * Vertical offset of both scroll arrows.
     */
    private static int Ar_Y = 1; //Arrows drawing

    /**
     * Extra offset for symbol overlays, added to every ChkSymbol position.
     */
    private static int SymX = 0; //Symbol Draw params
    private static int SymY = 0;

    /**
     * The constructor loads only [0..1][0..1]; DrawArrow reads only those four slots.
     */
    private Image[][] ImDir = new Image[3][3];
    /**
     * Slots 0 to 2 are loaded and indexed by AngleType.
     */
    private Image[] ImAng = new Image[4];
    /**
     * Slots 1 to 9 are loaded; slot 0 is left null.
     */
    private Image[] ImSym = new Image[10];

    public boolean MSymbol = true; //mostra simboli

    public String Text = "";
    public String ResT = "";
    public String SubT = "";

    public int AngleType = 0; //indice dell'immagine dell'angolo
    /**
     * Origin of the whole display; every drawing position adds these.
     */
    public int Sx_ = 0;
    public int Sy_ = 0;

    /**
     * SLen is the pixel width of the main and result lines; TLen is the cursor offset in
     * characters that makes MoveRight scroll, and MLen is the bound MoveLeft uses.
     */
    public int SLen = 208;
    public int TLen = 16;
    public int MLen = 15; //mostra solo MLen simboli

    public Font MFont = null;
    public Font SFont = null;
    public Font RFont = null;

    /**
     * Character indexes into Text; SeeLength is one more than the count of characters drawn.
     */
    public int SelStart = 0; //posizione reale
    public int SeeStart = 0; //posizione da Visualizzare
    public int SeeLength = 0; //quanti simboli verranno visualizzati

    /**
     * Inited is set only after fonts and images load; CanEdit gates AddString and DeleteString,
     * CanMove gates both cursor moves.
     */
    public boolean Inited = false;
    public boolean CanEdit = true;
    public boolean CanMove = true;


    /**
     * Clears the expression, sub text, cursor and scroll, and allows editing and moving again;
     * ResT is kept, and only a repaint is requested, no DrawDisplay.
     */
    public void ResetViewPort() {
        //reimposto il display a default
        Tms.RePaintCur(false);
        Tms.Enable = false;
        Text = "";
        SubT = "";
        SeeStart = 0;
        SelStart = 0;
        ParC.repaint();

        CanMove = true;
        CanEdit = true;
        Tms.Enable = true;
    }

    /**
     * Shows a stored history element with cursor and scroll at zero from the reset; a null R
     * throws NullPointerException at the first field read.
     */
    public void SetFromRec(RecElement R) {
        ResetViewPort();
        CanEdit = R.CanEdit;
        CanMove = R.CanMove;

        Text = R.Text;
        ResT = R.TRes;
        SubT = R.SubT;
        DrawDisplay(1,1,1);
        ParC.repaint();
    }

    /**
     * With a null canvas or graphics, only the MIDlet and origin are stored and Inited stays
     * false.
     */
    public CDisplay(MIDlet M_,Canvas C_,Graphics G_,int X,int Y){
        if (C_!=null && G_!=null){
            ParC = C_;
            ParG = G_;
            MFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
            SFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
            RFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
            // For a wide font the limits shrink by three, so MLen goes from 15 to 12 and TLen from
            // 16 to 13.
            if (MFont.stringWidth("S")>=12){
                MLen = MLen-3;
                TLen = TLen-3;
            }

            // First run is immediate, then every 250 ms.
            Tm.schedule(Tms,0,250);
            // Loads D00, D01, D10, D11 from the jar root; a failed load prints the trace and
            // leaves that slot null.
            for (int i=0;i<=1;i++)
            for (int j=0;j<=1;j++) {
                try {
                    ImDir[i][j] = Image.createImage("/D"+i+""+j+".JPG");
                } catch (IOException ex) {ex.printStackTrace();}
            }
            for (int i=0;i<=2;i++){
                try {
                    ImAng[i] = Image.createImage("/Ag"+i+".PNG");
                } catch (IOException ex1) {ex1.printStackTrace();}
            }
            for (int i=1;i<=9;i++){
                try {
                    ImSym[i] = Image.createImage("/S0"+i+".PNG");
                } catch (IOException ex2) { ex2.printStackTrace();}
            }
            Inited = true;

        }
        ParM = M_;
        Sx_ = X;
        Sy_ = Y;
    }

    /**
     * Moves the cursor right by one character or by a whole token that starts at it; does nothing
     * at the end of Text.
     */
    public void MoveRight(){
        int ToMove = 1;
        String SubS = "";

        if (!CanMove) return;

        if (SelStart<=Text.length()-1){
            //forse ci sono stringhe di 3 simboli
            for (int i=1;i<=4;i++){
            try {
                SubS = Text.substring(SelStart,SelStart+1+i);
            } catch (IndexOutOfBoundsException Ex) {
                SubS = Text.substring(SelStart,SelStart+i);
                break;
            }
            }
            if (SubS.startsWith("Ln")) ToMove = 2;
            if (SubS.startsWith("Sin") || SubS.startsWith("Cos") || SubS.startsWith("Tan") || SubS.startsWith("Log") || SubS.startsWith("Ans")) ToMove = 3;
            // Runs after the three-letter test so SinR overrides the 3 set by Sin; for "Sin(3" at
            // 0 ToMove is 3.
            if (SubS.startsWith("SinR") || SubS.startsWith("CosR") || SubS.startsWith("TanR") ) ToMove = 4;

            Tms.Enable = false;
            Tms.RePaintCur(false);

            // Scrolls by the same step when the new cursor would reach TLen characters past
            // SeeStart: SeeStart 0, SelStart 15, ToMove 1 gives 16 >= 16, so SeeStart becomes 1.
            if ( (SelStart+ToMove) >= (SeeStart + TLen) ) SeeStart = SeeStart+ToMove;

            SelStart += ToMove;
            DrawDisplay(1,1,1);
            Tms.RePaintCur(true);
            Tms.Enable = true;
        }

    }

    /**
     * Moves the cursor left by one character or by a whole token that ends just before it,
     * checking the two, three, then four characters before the cursor.
     */
    public void MoveLeft() {
        int ToMove = -1;
        int En;
        int St;
        String SubS = "";

        if (!CanMove) return;
        if (SelStart>0){
            // A cursor past the end is clamped to Text's length for the look-back.
            En = Math.min(SelStart , Text.length());
            if (En<0) En = 0;
            St = Math.max(0,SelStart-2);
            SubS = Text.substring( St, En );
            if (SubS.startsWith("Ln")) ToMove = -2;
            St = Math.max(0,SelStart-3);
            SubS = Text.substring( St, En );
            // For "2+Sin" with SelStart 5 the last three characters are "Sin", giving -3.
            if (SubS.startsWith("Sin") || SubS.startsWith("Cos") || SubS.startsWith("Tan") |SubS.startsWith("Log") | SubS.startsWith("Ans")) ToMove = -3;
            St = Math.max(0,SelStart-4);
            SubS = Text.substring( St, En );
            if (SubS.startsWith("SinR") || SubS.startsWith("CosR") || SubS.startsWith("TanR") ) ToMove = -4;

            Tms.Enable = false;
            Tms.RePaintCur(false);

            // SeeStart moves with the cursor when the cursor's new offset in the window is under
            // MLen: SeeStart 0, SelStart 3, ToMove -1 gives 2 < 15, SeeStart -1, then clamped to
            // 0.
            if ( (SelStart+ToMove-SeeStart) < MLen ) SeeStart = SeeStart+ToMove;

            SelStart += ToMove;
            if (SelStart<0) SelStart = 0;
            if (SeeStart<0) SeeStart = 0;
            DrawDisplay(1,1,1);
            Tms.RePaintCur(true);
            Tms.Enable = true;
        }
    }


    /**
     * Inserts St before Index, or appends when Index equals Text's length; any other Index leaves
     * Text unchanged. SelStart and the display are not updated here.
     */
    public void AddString(String St,int Index) {
        if (!CanEdit) return;

        if ( (0<=Index) && Index<=Text.length()-1   )
            Text = Text.substring(0,Index)+St+Text.substring(Index,Text.length());
        else if (Index == Text.length())
            Text =Text+St;
    }

    /**
     * Removes the token starting at the cursor; with the cursor at the end it first steps left so
     * the last token goes.
     */
    public void DeleteString(int Index){
        String SubS = "";
        int ToMove = 1;

        if (!CanEdit) return;
        if (Text.length()>0) {
            if (SelStart == Text.length()) this.MoveLeft();
            //forse ci sono stringhe di 2-3 simboli
            for (int i=1;i<=3;i++){
            try {
                SubS = Text.substring(SelStart,SelStart+1+i);
            } catch (IndexOutOfBoundsException Ex) {
                SubS = Text.substring(SelStart,SelStart+i);
                break;
            }
            }
            if (SubS.startsWith("Ln")) ToMove = 2;
            if (SubS.startsWith("Sin") || SubS.startsWith("Cos") || SubS.startsWith("Tan") | SubS.startsWith("Log") | SubS.startsWith("Ans")) ToMove = 3;
            if (SubS.startsWith("SinR") || SubS.startsWith("CosR") || SubS.startsWith("TanR") ) ToMove = 4;

            // SelStart stays put, so the cursor lands on what followed: "1+Ln2" at 2 becomes
            // "1+2".
            Text = Text.substring(0,SelStart)+Text.substring((SelStart+ToMove),Text.length());
            DrawDisplay(1,1,1);
        }



    }

    /**
     * Row 0 holds the left arrow and row 1 the right one, drawn SLen-18 pixels further right;
     * column 1 is used when that flag is true.
     */
    public void DrawArrow(boolean Left,boolean Right){
        if (Left) ParG.drawImage(ImDir[0][1],Sx_+MD_X,Sy_+Ar_Y,0);
        else ParG.drawImage(ImDir[0][0],Sx_+MD_X,Sy_+Ar_Y,0);
        if (Right) ParG.drawImage(ImDir[1][1],Sx_+MD_X+SLen-18,Sy_+Ar_Y,0);
        else ParG.drawImage(ImDir[1][0],Sx_+MD_X+SLen-18,Sy_+Ar_Y,0);

    }

    private void ChkArrow(){
        boolean Left = false;
        boolean Right = false;
        if (SeeStart > 0) Left = true;
        // Because SeeLength is one over the drawn count, the right arrow is off only when every
        // remaining character is drawn: 20 chars, 10 drawn gives 11 <= 20.
        if ((SeeStart+SeeLength) <= Text.length()) Right = true;
        DrawArrow(Left,Right);
    }

    /**
     * Draws an image over each visible character that has one, after the text itself is drawn.
     */
    public void ChkSymbol(boolean Visible){
        int i = 0;
        int Ws = 0;
        char c = ' ';

        if (Visible){
            ParG.setColor(230,234,245);
            for (i=0;i<=SeeLength-2;i++){
                // Both index and width end are clamped to the last character, so the loop never
                // reads past Text even when SeeLength runs to its end.
                c = Text.charAt( Math.min(SeeStart+i,Text.length()-1) );
                // Ws is the pixel width of the visible characters before this one, so the image
                // lands on it; for i 0 it is zero.
                Ws = MFont.stringWidth( Text.substring(SeeStart,Math.min(SeeStart+i,Text.length()-1)));
                // Each matched case redraws the character and puts its ImSym image at the same
                // spot; other characters get nothing.
                switch (c) {
                    case '\u00a3':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_ + SymY +MD_Y, 0);
                        ParG.drawImage(ImSym[8], Sx_ + SymX + MD_X + Ws , Sy_ + SymY +MD_Y,0);
                        break;
                    case '?':
                        ParG.drawString(c+"", Sx_ + SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[4], Sx_ + SymX + MD_X + Ws , Sy_+ SymY +MD_Y,0);
                        break;
                    case 'U':
                        ParG.drawString(c+"", Sx_+ SymX +MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[2], Sx_ + SymX +MD_X + Ws  , Sy_ + SymY +MD_Y,0);
                        break;
                    case 'V':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[1], Sx_ + SymX + MD_X + Ws  , Sy_+ SymY +MD_Y,0);
                        break;
                    case 'Z':
                        ParG.drawString(c+"", Sx_ + SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[5], Sx_+ SymX + MD_X + Ws  , Sy_+ SymY +MD_Y,0);
                        break;
                    case '$':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[3], Sx_+ SymX + MD_X + Ws  , Sy_+ SymY +MD_Y,0);
                        break;
                    case 'R':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[6], Sx_+ SymX + MD_X + Ws  , Sy_ + SymY +MD_Y,0);
                        break;
                    case 'K':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[9], Sx_+ SymX + MD_X + Ws  , Sy_+ SymY +MD_Y,0);
                        break;
                    case '&':
                        ParG.drawString(c+"", Sx_+ SymX + MD_X + Ws, Sy_+ SymY +MD_Y,0);
                        ParG.drawImage(ImSym[7], Sx_ + SymX + MD_X + Ws  , Sy_+ SymY +MD_Y,0);
                        break;
                }
            }
        }
        // Reset to black whether or not symbols were drawn, so later text is black.
        ParG.setColor(0,0,0);
    }

    /**
     * Cuts a number string to fit SLen-30 pixels, keeping any exponent part whole; the result is
     * returned, not stored.
     */
    public String RefreshRes(String R){
        int Eid = 0;
        int WLen = SLen-30;
        String S1 = "";
        String S2 = "";
        int i;
        int Len = 0;

        if (R.length()==0) return "";

        // Finds the first 'E' or 'e'; a string without one, or starting with one, keeps Eid 0 and
        // is treated as all mantissa.
        for (i=0;i<R.length();i++) {
            if (R.charAt(i)== 'E' || R.charAt(i)=='e') {
                Eid = i;
                break;
            }
        }

        if (Eid!=0) {
            S2 = R.substring(Eid,R.length());
            S1 = R.substring(0,Eid);
            // The exponent's width is taken from the budget so it always fits at the end.
            WLen = WLen-RFont.stringWidth(S2);
        } else {
            S2 = "";
            S1 = R;
        }

        i=1;
        // Grows i until the first i characters reach WLen or all are measured; i ends one past the
        // last count measured.
        do {
            Len = RFont.substringWidth(S1,0,i);
            i++;
        } while ( (i <= S1.length()) && (Len < WLen) );

        // If three characters first reach WLen, i is 4 and four are kept; if none reach it, the
        // whole mantissa is kept.
        S1 = S1.substring(0,Math.min(i,S1.length()));

        return S1+S2;
    }

    /**
     * Each nonzero flag redraws one area; the method ends by asking the canvas to repaint a 230 by
     * 100 region starting 5 pixels up and left of the origin.
     */
    public void DrawDisplay(int SubD,int MainD,int ResD) {
        int i = 0;
        if (SubD!=0) {
            // Uses the SeeLength from the previous main-line draw.
            ChkArrow();
            ParG.drawImage(ImAng[AngleType],Sx_+SD_X,Sy_+SD_Y,0);
            ParG.setColor(230,234,245);
            // The sub text box is at fixed offsets from the origin, not from SD_X and SD_Y.
            ParG.fillRect(Sx_+77,Sy_+78,57,21);
            ParG.setColor(0,0,0);
            ParG.setFont(SFont);
            ParG.drawString(SubT,Sx_+80, Sy_+80,0);
        }

        if (MainD!=0) {
            //PosizN per vedere solo una parte della stringa
            if (Text.length()!=0) {
                // Counts how many characters from SeeStart fit within SLen pixels, stopping early
                // at the end of Text; SeeLength ends one larger than the number of characters
                // drawn.
                while( MFont.stringWidth(Text.substring(SeeStart,SeeStart+i+1)) < SLen) {
                    i++;        //se la lunghezza della stringa Len è maggiore della lunghezza
                    if (SeeStart+i-1 >= Text.length()-1) break;
                    //del display fermo il ciclo alla lunghezza del display
                }
                // For "12345" that all fits, the loop stops at i 5, so SeeLength is 6 and five
                // characters are drawn.
                i++;
                SeeLength = i;
                ParG.setColor(230,234,245);
                ParG.fillRect(Sx_+MD_X,Sy_+MD_Y,SLen,MFont.getHeight());
                ParG.setColor(0,0,0);
                ParG.setFont(MFont);
                ParG.drawString(Text.substring(SeeStart,SeeStart+i-1),Sx_+MD_X,Sy_+MD_Y,0);
                ChkSymbol(MSymbol);

                ChkArrow();
            } else {
                // Empty text blanks the line and turns both arrows off.
                SeeLength = 0;
                ParG.setColor(230,234,245);
                ParG.fillRect(Sx_+MD_X,Sy_+MD_Y,SLen,MFont.getHeight());
                DrawArrow(false,false);
            }
        }


        if (ResD!=0){
            int Ws = 0;

            ParG.setColor(230,234,245);
            ParG.fillRect(Sx_ + RD_X,Sy_+RD_Y+(MFont.getHeight()-24),SLen,RFont.getHeight());
            ParG.setColor(0,0,0);
            ParG.setFont(RFont);
            // Left padding that right-aligns ResT; a result wider than SLen makes it negative and
            // the text starts left of RD_X.
            Ws = SLen-RFont.stringWidth(ResT);
            ParG.drawString(ResT,Sx_+RD_X+Ws,Sy_+RD_Y+(MFont.getHeight()-24),0);
        }

        //Display Repaint
        ParC.repaint(Sx_-5,Sy_-5,230,100);
    }




}
