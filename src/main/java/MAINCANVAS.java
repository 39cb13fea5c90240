/*
 * Runs a calculator's main screen on a MIDP Canvas. It draws panel images and the text display
 * into an off-screen image, turns key presses into expression text, and either evaluates that text
 * or solves equations. keyPressed is the hub: it treats a second press of the same key within 750
 * ms as a multi-tap repeat, toggles the menus and key panels, and routes keys to SolveMenuKey,
 * SolveNormKey or SolveEXPKey. The Prg array holds the shared screen, panel and mode state, and
 * CRec holds the rows shown, with RFocus pointing at the current one. In plain mode each evaluated
 * expression becomes a new record. In equation modes each evaluation fills one coefficient in
 * EData, and after the last one SolveInEq solves the equation and appends result rows.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MAINCANVAS extends Canvas implements CommandListener {

    private int x = 15; // pen offset x value
    private int y = 15; // pen offset y value
    private boolean FrstTimes;
    /**
     * Reset to 1 at the end of every KeptkeyFunc call; SolveEXPKey raises it just before the call
     * for keys whose second form takes several delete steps to remove.
     */
    private int ToDel = 1; // one to four characters to delete
    /**
     * Index of the CRec record shown and edited. In plain mode it equals the record count while a
     * fresh line is typed. In equation modes, indexes below NumIn[Prg[2]] are coefficient inputs
     * and higher ones are result rows.
     */
    private int RFocus = 0; // focus to result
    /**
     * InitSubStr fills rows 2 to 6, one per equation mode, indexed like Prg[2]; rows 0 and 1 stay
     * null.
     */
    private String[][] SubD = new String[7][35]; // string Lable
    /**
     * Number of labels used in each mode row of SubD; NumIn[6] is lowered by the early-finish key
     * and restored to 31 when polynomial mode is picked.
     */
    private int[] NumIn = new int[7];
    /**
     * Coefficients of the current equation in the same order as the SubD labels; 35 slots cover
     * the largest row, the 31 polynomial coefficients.
     */
    private double[] EData = new double[35];
    public CalRecord CRec = new CalRecord();
    
    public double ResType = 0;
    /**
     * True right after a result is stored or after focus moves to a stored record; ChkJustCal
     * consumes it before the next edit.
     */
    public boolean JustCal = false;
    /**
     * Set by keyPressed when the same key comes again within 750 ms, which selects the multi-tap
     * alternates.
     */
    public boolean FastP = false;
    /**
     * Set from the second menu; when on, the first numpad key after a function key on panel 2
     * switches back to panel 1.
     */
    public boolean AutoReturn = false;
    /**
     * Set to 1 by a non-repeated key on the function panel; cleared by that panel's backspace key,
     * by panel switches and by the auto return itself.
     */
    public int StepReturn = 0;
    /**
     * Prg[0] is the screen state: 0 intro, positive main screen, -1 and -2 the two menus. Prg[1]
     * selects the key panel (1 numbers, 2 functions) and indexes IPanel. Prg[2] is the mode: 0
     * plain expressions, 2 to 6 equation kinds.
     */
    public int[] Prg = new int[5];
    public int SavePrg = 0;
    public MIDlet Md;
    public Graphics Gr_;
    public Image IScreen;
    /**
     * Slots 1 and 2 are loaded in the constructor to match the Prg[1] values; slot 0 stays null.
     */
    public Image[] IPanel = new Image[4];
    /**
     * Slots 1 and 2 match the menu states through Math.abs(Prg[0]); slot 0 stays null.
     */
    public Image[] MPanel = new Image[3];
    public int SPanel = 0;
    // key timing
    public long LTimeKey = 0;
    /**
     * Presses of CurKey in the current fast run: set to 1 on a new or slow key and incremented
     * after each fast repeat, though handlers reduce it modulo their cycle length.
     */
    public long TimesKey = 0;
    public int CurKey = 0;
    // Display Class
    public static CDisplay CDC = null;

    /**
     * Fills the label table and input counts for modes 2 to 6. A system of n equations needs n+1
     * values per equation, so 2 equations give 6 labels and 3 give 12.
     */
    public void InitSubStr() {
        // -- Set of 2 Equations --------------
        SubD[2][0] = "A1=";
        SubD[2][1] = "B1=";
        SubD[2][2] = "C1=";
        SubD[2][3] = "A2=";
        SubD[2][4] = "B2=";
        SubD[2][5] = "C2=";
        NumIn[2] = 6;
        // -- Set of 3 Equations --------------
        SubD[3][0] = "A1=";
        SubD[3][1] = "B1=";
        SubD[3][2] = "C1=";
        SubD[3][3] = "D1=";
        SubD[3][4] = "A2=";
        SubD[3][5] = "B2=";
        SubD[3][6] = "C2=";
        SubD[3][7] = "D2=";
        SubD[3][8] = "A3=";
        SubD[3][9] = "B3=";
        SubD[3][10] = "C3=";
        SubD[3][11] = "D3=";
        NumIn[3] = 12;
        // -- Quadratic Equation --------------
        SubD[4][0] = "A=";
        SubD[4][1] = "B=";
        SubD[4][2] = "C=";
        NumIn[4] = 3;
        // -- Cubic Equation --------------
        SubD[5][0] = "A=";
        SubD[5][1] = "B=";
        SubD[5][2] = "C=";
        SubD[5][3] = "D=";
        NumIn[5] = 4;
        // -- Polynomial Equation ----------------
        for (int D = 0; D <= 30; D++) {
            SubD[6][D] = "A" + Integer.toString(D) + "=";
        }
        NumIn[6] = 31;
    }

    /**
     * Makes the canvas current in full-screen mode and loads the two main-panel and two menu-panel
     * images. A failed load is only printed and leaves that slot null. Gr_ and CDC are created
     * later, in paint.
     */
    public MAINCANVAS(MIDlet Md_) {

        Md = Md_;
        FrstTimes = false;
        setFullScreenMode(true);
        Display.getDisplay(Md).setCurrent(this);
        for (int i = 1; i <= 2; i++) {
            try {
                IPanel[i] = Image.createImage("/MainF" + i + ".PNG");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        for (int i = 1; i <= 2; i++) {
            try {
                MPanel[i] = Image.createImage("/MenuF" + i + ".PNG");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        InitSubStr();
    }

    /**
     * Loads the named image on every call, draws it at the top-left of the off-screen buffer, then
     * requests a repaint that copies the buffer to the screen.
     */
    public void DrawPanel(String Name) {
        Image Im = null;
        try {
            Im = Image.createImage(Name);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Gr_.drawImage(Im, 0, 0, 0);
        repaint();
    }

    public void ShowIntroPanel() {
        // State 0 makes keyPressed open the main screen on the next key.
        Prg[0] = 0;
        DrawPanel("/MainIntro.PNG");
    }

    /**
     * On leaving the intro, state 0 becomes main state 1 with the number panel; otherwise the
     * current states are kept. The Prg[1] panel image is drawn first and CDC's display is drawn
     * over it.
     */
    public void ShowMainPanel() {
        if (Prg[0] == 0) {
            Prg[0] = 1;
            Prg[1] = 1;
        }
        CDC.Tms.Enable = true;
        Gr_.drawImage(IPanel[Prg[1]], 0, 0, 0);
        CDC.DrawDisplay(1, 1, 1);
        repaint();
    }

    public void ShowMenuPanel() {
        // Only the menu states draw here. Prg[0] of -1 shows MPanel[1] and -2 shows MPanel[2].
        if (Prg[0] >= 0) {
            return;
        }
        // CDC.Tms is disabled before the menu image covers the screen; ShowMainPanel enables it
        // again.
        CDC.Tms.Enable = false;
        CDC.Tms.RePaintCur(false);
        Gr_.drawImage(MPanel[Math.abs(Prg[0])], 0, 0, 0);
        repaint();
    }

    /**
     * The first paint makes an off-screen image, keeps its Graphics object and builds the display
     * helper on it; every drawing goes into that image, and each paint copies it to the screen.
     */
    protected void paint(Graphics graphics) {
        // Gr_ and CDC are created only here, on the first paint, so anything that draws through
        // them depends on that paint having run.
        if (!FrstTimes) {
            IScreen = Image.createImage(getWidth(), getHeight());
            Gr_ = IScreen.getGraphics();
            CDC = new CDisplay(Md, this, Gr_, 14, 19);
            CDC.Text = "";
            FrstTimes = true;
            ShowIntroPanel();
        }
        graphics.drawImage(IScreen, 0, 0, 0);
    }

    /**
     * Multi-tap insertion for one key with up to three forms. On a repeat, the previous form is
     * deleted from before the cursor and the next one is inserted. ToDel delete steps remove S1,
     * while S0 is removed in one step. Trace for key 7: press 1 inserts Log; press 2 (TimesKey 1)
     * resets ToDel to 1, deletes Log and inserts x10^; press 3 (TimesKey 2) deletes four steps and
     * inserts Log.
     */
    public void KeptkeyFunc(int NumS, String S0, String S1, String S2) {
        if (FastP) {
            if (TimesKey == 1) {
                ToDel = 1;
            }
            for (int i = 1; i <= ToDel; i++) {
                CDC.MoveLeft();
                CDC.DeleteString(CDC.SelStart); // Delete Current Word
            }
            // Cycles the forms. With NumS 2, TimesKey 1 gives S1 and TimesKey 2 reduces to 0 and
            // gives S0. The reduced value is written back, and keyPressed adds one after this
            // call.
            TimesKey %= NumS;
            if (TimesKey == 0) {
                CDC.AddString(S0, CDC.SelStart);
            }
            if (TimesKey == 1) {
                CDC.AddString(S1, CDC.SelStart);
                // SelStart moves by S1's length less one before the shared MoveRight below.
                CDC.SelStart += S1.length() - 1;
            }
            if (TimesKey == 2) {
                CDC.AddString(S2, CDC.SelStart);
            }
        } else {
            CDC.AddString(S0, CDC.SelStart);
        }
        CDC.MoveRight();
        ToDel = 1;
    }

    /**
     * Keys here are mapped as keyCode - KEY_NUM0, so case 0 is '0', -6 is '*' (42) and -13 is '#'
     * (35).
     */
    public void SolveEXPKey(int keyCode) {
        // A fresh press marks a pending auto return for keyPressed; a fast repeat leaves
        // StepReturn as it was.
        if (!FastP) {
            StepReturn = 1;
        }
        switch (keyCode - KEY_NUM0) {
            case -13:
                ChkJustCal(-1);
                KeptkeyFunc(2, "Ans", "°", "");
                break;
            case -6:
                ChkJustCal(-1);
                KeptkeyFunc(2, "&", "£", "");
                break;
            case 0:
                // Key 0 on this panel acts as backspace and cancels the pending auto return.
                StepReturn = 0;
                ChkJustCal(-1);
                CDC.MoveLeft();
                CDC.DeleteString(CDC.SelStart);
                break;
            case 1:
                ChkJustCal(-1);
                KeptkeyFunc(2, "Sin", "SinR", "");
                break;
            case 2:
                ChkJustCal(-1);
                KeptkeyFunc(2, "Cos", "CosR", "");
                break;
            case 3:
                ChkJustCal(-1);
                KeptkeyFunc(2, "Tan", "TanR", "");
                break;
            case 4:
                ChkJustCal(-1);
                KeptkeyFunc(2, "V", "K", "");
                break;
            case 5:
                ChkJustCal(-1);
                KeptkeyFunc(2, "$", "?", "");
                break;
            case 6:
                ChkJustCal(-1);
                KeptkeyFunc(2, "^", "U", "");
                break;
            case 7:
                ChkJustCal(-1);
                // x10^ takes four delete steps to remove when the next repeat swaps back to Log.
                ToDel = 4;
                KeptkeyFunc(2, "Log", "x10^", "");
                break;
            case 8:
                ChkJustCal(-1);
                KeptkeyFunc(2, "/", "!", "");
                break;
            case 9:
                ChkJustCal(-1);
                // x£^ takes three delete steps to remove when the next repeat swaps back to Ln.
                ToDel = 3;
                KeptkeyFunc(2, "Ln", "x£^", "");
                break;
        } // switch
    }

    /**
     * Acts only while JustCal is set. In plain mode RFocus moves one past the shown record, the
     * view port is reset, and Offset 0 inserts Ans at the cursor so an operator continues from the
     * last answer. Offset 1 appends Ans to the text, and other values insert nothing. JustCal is
     * false afterwards in every case.
     */
    private void ChkJustCal(int Offset) {
        if (JustCal) {
            if (Prg[2] == 0) {
                RFocus++;
            }
            CDC.ResetViewPort();
            if (Offset == 0) {
                CDC.AddString("Ans", CDC.SelStart);
                CDC.MoveRight();
            }
            if (Offset == 1) {
                CDC.Text += "Ans";
            }
        }
        JustCal = false;
    }

    public void SolveNormKey(int keyCode) {
        // Codes -4, -3 and -8 move right, move left and delete one step. In equation modes the
        // pending result state is consumed before moving.
        if (keyCode == -4) {
            if (Prg[2] != 0) {
                ChkJustCal(-1);
            }
            CDC.MoveRight();
        }
        if (keyCode == -3) {
            if (Prg[2] != 0) {
                ChkJustCal(-1);
            }
            CDC.MoveLeft();
        }
        if (keyCode == -8) {
            CDC.MoveLeft();
            CDC.DeleteString(CDC.SelStart);
        }
        if ((keyCode == -4) || (keyCode == -3) || (keyCode == -8)) {
            JustCal = false;
        }
        // In equation modes every key reaching this point consumes the pending result state.
        if (Prg[2] != 0) {
            ChkJustCal(-1);
        }
        // soft keys are handled elsewhere
        if ((keyCode != -6) && (keyCode != -7)) {
            // UI keys
            if ((keyCode == -1) && (RFocus > 0)) {
                // Code -1 with RFocus above 0 steps back one record and loads it into the display.
                // In equation modes JustCal is set so the next edit starts from a reset view port.
                RFocus--;
                if (Prg[2] == 0) {
                    JustCal = false;
                } else {
                    JustCal = true;
                }
                CDC.SetFromRec(CRec.GetElement(RFocus));
            }
            // Code -2 steps to the next record if there is one. In plain mode at the last record,
            // the else branch opens a blank line instead.
            if ((keyCode == -2) && (RFocus < CRec.Data.size() - 1)) { // Down
                RFocus++;
                if (Prg[2] == 0) {
                    JustCal = false;
                } else {
                    JustCal = true;
                }
                CDC.SetFromRec(CRec.GetElement(RFocus));
            } else if ((keyCode == -2) && (Prg[2] == 0)) { // Down
                // RFocus equal to the record count marks a new entry not yet stored; ChkJustCal's
                // increment reaches the same position after a calculation.
                RFocus = CRec.Data.size();
                JustCal = false;
                CDC.ResT = "";
                CDC.ResetViewPort();
                CDC.DrawDisplay(1, 1, 1);
            }
            // Number panel: digits 1 to 9, 0 with the decimal point, and the multi-tap operator
            // keys on * and #.
            if (Prg[1] == 1) {
                if ((keyCode >= KEY_NUM1) && (keyCode <= KEY_NUM9)) // 1..9
                {
                    ChkJustCal(-1);
                    CDC.AddString(Long.toString(keyCode - KEY_NUM0), CDC.SelStart);
                    CDC.MoveRight();
                }
                if (keyCode == KEY_NUM0) { // 0
                    ChkJustCal(-1);
                    if (FastP) { // .
                        // TimesKey is not reduced here. Press 2 (TimesKey 1) replaces 0 with a
                        // point, press 3 (TimesKey 2) replaces the point with 0, and press 4
                        // (TimesKey 3) keeps the 0 and adds a point, giving 0.
                        long Tmk = TimesKey % 2;
                        if ((Tmk != 1) || (TimesKey <= 2)) {
                            CDC.MoveLeft();
                            CDC.DeleteString(CDC.SelStart); // Delete Current Word
                        }
                        if (Tmk == 0) {
                            CDC.AddString("0", CDC.SelStart);
                        }
                        if (Tmk == 1) {
                            CDC.AddString(".", CDC.SelStart);
                        }
                    } else {
                        CDC.AddString("0", CDC.SelStart);
                    }
                    CDC.MoveRight();
                }
                if (keyCode == KEY_STAR) { // *
                    // A result just shown gets Ans inserted before the operator, so + right after
                    // a calculation continues from it.
                    ChkJustCal(0);
                    if (FastP) { // +
                        // Fast presses cycle +, x, (: press 2 (TimesKey 1) gives x, press 3 gives
                        // (, and press 4 wraps back to +, each time deleting the previous symbol
                        // first.
                        TimesKey %= 3;
                        CDC.MoveLeft();
                        CDC.DeleteString(CDC.SelStart);
                        if (TimesKey == 0) {
                            CDC.AddString("+", CDC.SelStart);
                        }
                        if (TimesKey == 1) {
                            CDC.AddString("x", CDC.SelStart);
                        }
                        if (TimesKey == 2) {
                            CDC.AddString("(", CDC.SelStart);
                        }
                    } else {
                        CDC.AddString("+", CDC.SelStart);
                    }
                    CDC.MoveRight();
                }
                if (keyCode == KEY_POUND) { // #
                    ChkJustCal(0);
                    if (FastP) { // -
                        // Same cycle as the * key, with -, Z and ).
                        TimesKey %= 3;
                        CDC.MoveLeft();
                        CDC.DeleteString(CDC.SelStart);
                        if (TimesKey == 0) {
                            CDC.AddString("-", CDC.SelStart);
                        }
                        if (TimesKey == 1) {
                            CDC.AddString("Z", CDC.SelStart);
                        }
                        if (TimesKey == 2) {
                            CDC.AddString(")", CDC.SelStart);
                        }
                    } else {
                        CDC.AddString("-", CDC.SelStart);
                    }
                    CDC.MoveRight();
                }
            }
            // Function panel keys go through the offset mapping in SolveEXPKey.
            if (Prg[1] == 2) { //exp
                SolveEXPKey(keyCode);
            }
        }
    }

    /**
     * Counts as numpad any code from KEY_NUM0 up to ten above it, plus * and #, using the same
     * offset mapping as SolveEXPKey.
     */
    public boolean InNumpad(int keycode) {
        keycode = keycode - KEY_NUM0;
        if ((0 <= keycode && keycode <= 10) || (-6 == keycode) || (-13 == keycode)) {
            return true;
        }
        return false;
    }

    /**
     * Only digit keys act. On the first menu, 1 picks plain mode, 2 to 6 pick an equation mode and
     * 7 to 9 set the angle type. On the second menu, 0 and 1 turn auto return off and on. Any
     * digit, even one with no case, returns to main state 1 and redraws.
     */
    public void SolveMenuKey(int keyCode) {

        if ((0 <= keyCode - KEY_NUM0) && (keyCode - KEY_NUM0 <= 9) && (Prg[0] == -1)) {
            switch (keyCode - KEY_NUM0) {
                case 1: {
                    // Plain mode starts with an empty record table and focus on the first new
                    // line.
                    Prg[1] = 1;
                    Prg[2] = 0;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    break;
                }
                case 2: {
                    Prg[1] = 1;
                    Prg[2] = 2;
                    Prg[3] = 0;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    // Zeroes the six coefficients, adds one record per label with empty result
                    // text, and shows the first label in the input line. JustCal makes the first
                    // edit start from a reset view port.
                    for (int i = 0; i <= 5; i++) {
                        EData[i] = 0;
                    }
                    for (int i = 1; i <= NumIn[keyCode - KEY_NUM0]; i++) {
                        CRec.AddElement(SubD[Prg[2]][i - 1], "", "", 0.0, 1);
                    }
                    CDC.Text = SubD[Prg[2]][RFocus];
                    JustCal = true;
                    // Prg[2] index to Subject index
                    break;
                }
                case 3: {
                    Prg[1] = 1;
                    Prg[2] = 3;
                    Prg[3] = 0;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    for (int i = 0; i <= 11; i++) {
                        EData[i] = 0;
                    }
                    for (int i = 1; i <= NumIn[keyCode - KEY_NUM0]; i++) {
                        CRec.AddElement(SubD[Prg[2]][i - 1], "", "", 0.0, 1);
                    }
                    CDC.Text = SubD[Prg[2]][RFocus];
                    JustCal = true;
                    break;
                }
                case 4: {
                    Prg[1] = 1;
                    Prg[2] = 4;
                    Prg[3] = 0;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    for (int i = 0; i <= 2; i++) {
                        EData[i] = 0;
                    }
                    for (int i = 1; i <= NumIn[keyCode - KEY_NUM0]; i++) {
                        CRec.AddElement(SubD[Prg[2]][i - 1], "", "", 0.0, 1);
                    }
                    CDC.Text = SubD[Prg[2]][RFocus];
                    JustCal = true;
                    break;
                }
                case 5: {
                    Prg[1] = 1;
                    Prg[2] = 5;
                    Prg[3] = 0;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    for (int i = 0; i <= 3; i++) {
                        EData[i] = 0;
                    }
                    for (int i = 1; i <= NumIn[keyCode - KEY_NUM0]; i++) {
                        CRec.AddElement(SubD[Prg[2]][i - 1], "", "", 0.0, 1);
                    }
                    CDC.Text = SubD[Prg[2]][RFocus];
                    JustCal = true;
                    break;
                }
                case 6: {
                    Prg[1] = 1;
                    Prg[2] = 6;
                    Prg[3] = 0;
                    // NumIn[6] may have been shortened by the early-finish key, so it is restored
                    // before the label records are made.
                    NumIn[6] = 31;
                    CRec.ClearTable();
                    RFocus = 0;
                    CDC.ResT = "";
                    CDC.ResetViewPort();
                    for (int i = 0; i <= 30; i++) {
                        EData[i] = 0;
                    }
                    for (int i = 1; i <= NumIn[keyCode - KEY_NUM0]; i++) {
                        CRec.AddElement(SubD[Prg[2]][i - 1], "", "", 0.0, 1);
                    }
                    CDC.Text = SubD[Prg[2]][RFocus];
                    JustCal = true;
                    break;
                }
                case 7: {
                    // Keys 7, 8 and 9 set angle types 0, 1 and 2 on both the display and
                    // Expression, leaving mode and records untouched.
                    CDC.AngleType = 0;
                    Expression.AngType = 0;
                    break;
                }
                case 8: {
                    CDC.AngleType = 1;
                    Expression.AngType = 1;
                    break;
                }
                case 9: {
                    CDC.AngleType = 2;
                    Expression.AngType = 2;
                    break;
                }
            }
            Prg[0] = 1;
            ShowMainPanel();
        }
        if ((0 <= keyCode - KEY_NUM0) && (keyCode - KEY_NUM0 <= 9) && (Prg[0] == -2)) {
            switch (keyCode - KEY_NUM0) {
                case 0: {
                    AutoReturn = false;
                    break;
                }
                case 1: {
                    AutoReturn = true;
                    break;
                }
            }
            Prg[0] = 1;
            ShowMainPanel();
        }
    }

    /**
     * When the input holds only a function token, it is completed with the previous answer. !, $
     * and ? become Ans!, Ans$ and Ans?, and the others get Ans appended, so Sin becomes SinAns.
     * Only an exact whole-text match counts. If the text changed, the cursor goes to the start and
     * the display is redrawn.
     */
    private void ChkQuickCal() {
        String Saves = CDC.Text;
        if (CDC.Text.compareTo("!") == 0) {
            CDC.Text = "Ans!";
        }
        if (CDC.Text.compareTo("$") == 0) {
            CDC.Text = "Ans$";
        }
        if (CDC.Text.compareTo("?") == 0) {
            CDC.Text = "Ans?";
        }
        if (CDC.Text.compareTo("Log") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("Ln") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("Sin") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("Cos") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("Tan") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("SinR") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("CosR") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("TanR") == 0) {
            CDC.Text += "Ans";
        }

        if (CDC.Text.compareTo("TanR") == 0) {
            CDC.Text += "Ans";
        }
        if (CDC.Text.compareTo("V") == 0) {
            CDC.Text += "Ans";
        }
        if (Saves.compareTo(CDC.Text) != 0) {
            CDC.SelStart = 0;
            CDC.MoveLeft();
            CDC.DrawDisplay(1, 1, 1);
        }
    }

    /**
     * Reverses the first Len entries in place by swapping from both ends toward the middle: with
     * Len 3, [a, b, c] becomes [c, b, a]. The middle entry of an odd length stays put, and Len 0
     * or 1 changes nothing.
     */
    private void ReverseArr(double[] Arr, int Len) {
        for (int i = 0; i < Len / 2; i++) {
            double Tmp = Arr[i];
            Arr[i] = Arr[Len - i - 1];
            Arr[Len - i - 1] = Tmp;
        }
    }

    /**
     * Runs after a stored evaluation in an equation mode. The result becomes the current
     * coefficient and focus moves to the next row. Once the last coefficient is in, the equation
     * is solved and result rows are appended after the inputs.
     */
    private void SolveInEq() {
        if ((2 <= Prg[2]) && (Prg[2] <= 6)) {
            if ((2 <= Prg[2]) && (Prg[2] <= 6) && (RFocus < NumIn[Prg[2]])) // result
            {
                // Only input rows store a value; on a result row this is skipped and focus just
                // moves on.
                EData[RFocus] = Expression.Result;
                CRec.SetElement(SubD[Prg[2]][RFocus], Expression.TRes, "", Expression.Result, 1, RFocus);
            }

            RFocus++;
            // Focus past the last row is pulled back when result rows already exist, so it stays
            // on the final result.
            if ((RFocus == CRec.Data.size()) && (CRec.Data.size() > NumIn[Prg[2]])) {
                RFocus--;
            }

            // Reaching index NumIn means every coefficient is in; a quadratic, for example, solves
            // once C, the third value, is stored.
            if (RFocus == NumIn[Prg[2]]) {// Calculate Equation
                String St1 = "";
                String St2 = "";
                double[] arrS;
                if ((Prg[2] == 4) || (Prg[2] == 5) || (Prg[2] == 6)) {
                    Equation Eq = new Equation();
                    if (Prg[2] != 6) // Quadratic or Cubic
                    {
                        // Quadratic mode 4 passes degree 2 and cubic mode 5 degree 3.
                        Eq.Init(Prg[2] - 2, EData);
                    } else {
                        // Polynomial coefficients are entered A0 first. They are reversed before
                        // Init with degree NumIn-1, then reversed back so EData keeps input order
                        // for later edits.
                        ReverseArr(EData, NumIn[Prg[2]]);
                        Eq.Init(NumIn[Prg[2]] - 1, EData);
                    }
                    arrS = Eq.Solve();
                    if (Prg[2] == 6) // Polynomial
                    {
                        ReverseArr(EData, NumIn[Prg[2]]);
                    }

                    // Result rows from an earlier solve are removed, leaving only the NumIn input
                    // rows.
                    while (NumIn[Prg[2]] < CRec.Data.size()) {
                        CRec.Data.removeElementAt(CRec.Data.size() - 1);
                    }

                    // arrS[0] holds the real root count and arrS[1] onward hold the roots, each
                    // shown as a row labelled X1=, X2= and so on.
                    for (int i = 1; i <= arrS[0]; i++) {
                        St1 = "X" + Integer.toString(i) + "= ";
                        St2 = Double.toString(MathE.Sensitive(arrS[i]));
                        CRec.AddElement(St1, St2, "", 0, 0);
                    }
                    if (Eq.ComplexRoot) {
                        // With complex roots, two rows labelled X0 and X1 (unreal) show the Real
                        // fields of arrComplexRoots[0] and [1].
                        for (int i = 0; i <= 1; i++) {
                            St1 = "X" + Integer.toString(i) + "= (unreal)";
                            St2 = Double.toString(MathE.Sensitive(Eq.arrComplexRoots[i].Real));
                            CRec.AddElement(St1, St2, "", 0, 0);
                        }
                    }

                    if ((arrS[0] == 0) && (!Eq.ComplexRoot)) {
                        CRec.AddElement("", "NO ROOT !", "", 0, 0);
                    }
                } // Single Equation
                if ((Prg[2] == 2) || (Prg[2] == 3)) {
                    // Packs the flat coefficient list row by row, Prg[2]+1 values per equation.
                    // For two equations, row 0 is A1, B1, C1 and row 1 is A2, B2, C2.
                    double[][] SData = new double[4][4];
                    SetEquation Eqs = new SetEquation();
                    int k = 0;
                    for (int i = 0; i <= Prg[2] - 1; i++) {
                        for (int j = 0; j <= Prg[2]; j++) {
                            SData[i][j] = EData[k];
                            k++;
                        }
                    }
                    Eqs.Init(Prg[2], SData);
                    arrS = Eqs.Solve();

                    while (NumIn[Prg[2]] < CRec.Data.size()) {
                        CRec.Data.removeElementAt(CRec.Data.size() - 1);
                    }

                    // Only a count of 1 yields values, taken from arrS[1] onward and labelled X=,
                    // Y= and, for three equations, Z=, since char 88 is 'X'.
                    switch ((int) arrS[0]) {
                        case -1: {
                            CRec.AddElement("", "TOO MANY ROOT !", "", 0, 0);
                            break;
                        }
                        case 0: {
                            CRec.AddElement("", "NO ANY ROOT !", "", 0, 0);
                            break;
                        }
                        case 1: {
                            for (int i = 0; i <= Prg[2] - 1; i++) {
                                CRec.AddElement((char) (88 + i) + "=", Double.toString(arrS[i + 1]), "", 0, 0);
                            }
                            break;
                        }
                    }
                }
            }
            // After a solve, RFocus equals NumIn and points at the first result row, which is
            // loaded into the display.
            if (RFocus < CRec.Data.size()) {
                CDC.SetFromRec(CRec.GetElement(RFocus));
            }
        } // Equation
    }

    /**
     * Handles each key in a fixed order: repeat detection, auto return, the menu key, early
     * polynomial finish, evaluation, then dispatch by screen state. Key timing is updated only on
     * the main-screen path, so intro keys, menu keys and the panel toggle start no multi-tap run.
     */
    protected void keyPressed(int keyCode) {
        long TDis = System.currentTimeMillis() - LTimeKey;
        // The same key within 750 ms counts as a repeat; a second 5 after 400 ms sets FastP, and
        // one after 800 ms clears it.
        if ((TDis < 750) && keyCode == CurKey) {
            FastP = true;
        } else {
            FastP = false;
        }
        // With auto return on, a fresh numpad key on the function panel, after a function was
        // entered, switches back to the number panel before the key is handled, so it is read as a
        // digit. Prg[1] is 2 here, so only the second case runs.
        if ((Prg[1] == 2) && (!FastP) && (StepReturn > 0) && (InNumpad(keyCode)) && (AutoReturn)) {
            StepReturn = 0;
            switch (Prg[1]) {
                case 1: {
                    Prg[1] = 2;
                    break;
                }
                case 2: {
                    Prg[1] = 1;
                    break;
                }
            }
            ShowMainPanel();
        }
        // Show MenuCal
        if (keyCode == -6) {
            // Code -6 cycles main screen, first menu, second menu and back to main; ShowMenuPanel
            // draws only when the new state is a menu.
            if (Prg[0] > 0) {
                Prg[0] = -1;
            } // 0
            else if (Prg[0] == -1) {
                Prg[0] = -2;
            } // 1
            else if (Prg[0] == -2) {
                Prg[0] = 1;
                ShowMainPanel();
            }
            ShowMenuPanel();
        }
        // Polynomial: finish coefficient input early ----------------
        if ((keyCode == -10) && (Prg[2] == 6)) {
            // Code -10 in polynomial mode ends input at the current row: with RFocus 2 the
            // polynomial has three coefficients, A0 to A2. The key then goes on as the solve key
            // -5.
            NumIn[Prg[2]] = RFocus + 1;
            keyCode = -5;
        }
        // Solve Now Here !
        if ((keyCode == -5) && ((Prg[0] == 1) || (Prg[0] == 2))) {
            ChkQuickCal();
            if (Prg[2] != 0) {
                boolean Chk = false;
                // Text that still holds a label such as A1= (it contains '='), or is empty, means
                // nothing new was typed, so the stored coefficient is evaluated instead; new
                // inputs start at 0.0.
                for (int i = 0; i <= CDC.Text.length() - 1; i++) {
                    if (CDC.Text.charAt(i) == '=') {
                        Chk = true;
                        break;
                    }
                }
                if ((Chk) || (CDC.Text.length() == 0)) {
                    if (RFocus < NumIn[Prg[2]]) {
                        CDC.Text = Double.toString(EData[RFocus]);
                    }
                }
                // In equation modes only input rows are evaluated.
                if ((2 <= Prg[2]) && (Prg[2] <= 6) && (RFocus < NumIn[Prg[2]])) {
                    Expression.Solve(CDC.Text);
                    CDC.ResT = CDC.RefreshRes(Expression.TRes);
                    CDC.DrawDisplay(1, 1, 1);
                }
            } else {
                Expression.Solve(CDC.Text);
                CDC.ResT = CDC.RefreshRes(Expression.TRes);
                CDC.DrawDisplay(1, 1, 1);
            }
            // Save this if we can switching to another rec.
            if (Expression.ExType == 0) {
                // When Expression.ExType is 0, the outcome is stored. Plain mode appends the
                // expression and result as a record and focuses it; equation modes pass to
                // SolveInEq.
                JustCal = true;
                if (Prg[2] == 0) {
                    CRec.AddElement(CDC.Text, CDC.ResT, "", Expression.Result, 1);
                    RFocus = CRec.Data.size() - 1;
                } else {
                    SolveInEq();
                }
            }
        }
        // From the intro, any key only opens the main screen.
        if (Prg[0] == 0) {
            ShowMainPanel();
            return;
        }
        if ((Prg[0] == -1) || (Prg[0] == -2)) {
            SolveMenuKey(keyCode);
        } else {
            if ((1 <= Prg[0]) && (Prg[0] <= 6)) {
                // Code -7 toggles between the number and function panels, cancels a pending auto
                // return and redraws, without updating key timing.
                if (keyCode == -7) {
                    switch (Prg[1]) {
                        case 1: {
                            Prg[1] = 2;
                            StepReturn = 0;
                            break;
                        }
                        case 2: {
                            Prg[1] = 1;
                            StepReturn = 0;
                            break;
                        }
                    }
                    ShowMainPanel();
                    return;
                }

                SolveNormKey(keyCode);
            }
            // Handlers run before this update, so on the second fast press they see TimesKey 1 and
            // on the third they see 2, unless they reduced it.
            if ((CurKey == keyCode) && (FastP)) {
                TimesKey++;
            } else {
                TimesKey = 1;
            }
            CurKey = keyCode;
            LTimeKey = System.currentTimeMillis();
        }
    }

    /**
     * Auto-repeat while a key is held: only move right, move left and delete act, with no
     * multi-tap, and only on the main screen. In equation modes the pending result state is
     * consumed first.
     */
    protected void keyRepeated(int keyCode) {
        if ((1 <= Prg[0]) && (Prg[0] <= 6)) {
            if (Prg[2] != 0) {
                ChkJustCal(-1);
            }
            if (keyCode == -4) {
                if (Prg[2] != 0) {
                    ChkJustCal(-1);
                }
                CDC.MoveRight();
            }
            if (keyCode == -3) {
                if (Prg[2] != 0) {
                    ChkJustCal(-1);
                }
                CDC.MoveLeft();
            }
            if (keyCode == -8) {
                CDC.MoveLeft();
                CDC.DeleteString(CDC.SelStart);
            }
            if ((keyCode == -4) || (keyCode == -3) || (keyCode == -8)) {
                JustCal = false;
            }
        }
    }

    /**
     * Does nothing; input arrives through the key callbacks.
     */
    public void commandAction(Command command, Displayable displayable) {
    }
}
