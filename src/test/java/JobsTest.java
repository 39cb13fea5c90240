/*
 * Drives the running calculator through its keys. The MIDlet is started once in MicroEmulator's
 * headless host, and each test sends key codes to the canvas. Each then reads the state that is
 * left: the edit line MAINCANVAS.CDC, the history Mc.CRec, the mode pair Mc.Prg and the static
 * Expression fields. Every test shares one instance and tests run in name order, so each first
 * selects a mode to start from a known state; mode 1 also empties the history. press gives fresh
 * keys, while a bare keyPressed right after one keeps LTimeKey, so it counts as a second tap and
 * yields the key's second symbol.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Image;

/**
 * The jobs of ../shared/jobs.md, driven through MAINCANVAS.keyPressed in MicroEmulator's headless
 * host, started once for the class. job01 runs first, while the intro screen is still up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * The negative values are the canvas codes for the navigation and soft keys, and STAR and
     * POUND are the character codes of '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, MENU = -6, PANEL = -7, CLEAR = -8, SEND = -10;
    static final int STAR = 42, POUND = 35;

    static MAINCANVAS Mc;

    @BeforeClass
    public static void startHost() throws Exception {
        // Starts JCal500 on the device from jcal/device.xml, and the loop below waits until it has
        // built its canvas.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", "jcal/device.xml", "JCal500"});
        // The loop polls at most 200 times, 50 ms apart, which is about 10 s, until both the
        // canvas and the edit line exist.
        for (int i = 0; i < 200 && (JCal500.Mc == null || MAINCANVAS.CDC == null); i++) {
            Thread.sleep(50);
        }
        Mc = JCal500.Mc;
    }

    /** Fresh presses: each one counts as a new key, never as a multi-tap. */
    static void press(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            Mc.LTimeKey = 0;
            Mc.keyPressed(codes[i]);
        }
    }

    /**
     * Types each value on the number panel ('+' on '*', '-' on '#', '.' as a double '0', '^' and '°'
     * from the function panel) and selects it.
     */
    static void enter(String... values) {
        for (int v = 0; v < values.length; v++) {
            for (int i = 0; i < values[v].length(); i++) {
                char c = values[v].charAt(i);
                // On the number panel '#' types '-' and '*' types '+', while a second quick tap
                // gives Z and x instead.
                if (c == '-') press(POUND);
                else if (c == '+') press(STAR);
                else if (c == '^') press(PANEL, '6', PANEL);
                else if (c == '°') {
                    // On the function panel a double tap of '#' gives °, and the closing PANEL
                    // returns to the numbers.
                    press(PANEL, POUND);
                    Mc.keyPressed(POUND);
                    press(PANEL);
                } else if (c == '.') {
                    // A double '0' gives the decimal point, so ".4" becomes '0','0','4'.
                    press('0');
                    Mc.keyPressed('0');
                } else press(c);
            }
            press(SELECT);
        }
    }

    static void mode(int digit) {
        // 48 + digit is the character code of that digit, picked from the menu.
        press(MENU, 48 + digit);
    }

    static String line(int i) {
        // Row i as displayed, with its text followed by its result, for example "X=2.0".
        RecElement R = Mc.CRec.GetElement(i);
        return R.Text + R.TRes;
    }

    static double root(int i) {
        // This only works on rows whose result is a plain number.
        return Double.parseDouble(Mc.CRec.GetElement(i).TRes);
    }

    @Test
    public void job01StartOpensMainPanelAndCalculates() {
        assertEquals(240, Mc.getWidth());
        assertEquals(320, Mc.getHeight());
        // Prg[0] stays 0 while the intro screen is up.
        assertEquals(0, Mc.Prg[0]);
        // The first key leaves the intro for mode 1 on panel 1 without typing anything.
        press('1');
        assertEquals(1, Mc.Prg[0]);
        assertEquals(1, Mc.Prg[1]);
        assertEquals("", MAINCANVAS.CDC.Text);
        assertTrue(MAINCANVAS.CDC.Tms.Enable);
        // '*' types '+', so this line is 12+3.
        press('1', '2', STAR, '3', SELECT);
        assertEquals("15.0", MAINCANVAS.CDC.ResT);
        assertEquals("12+3", Mc.CRec.GetElement(0).Text);
        assertEquals(1, Mc.CRec.Data.size());
        // Paints one frame offscreen and samples pixel (120,300), and the mask drops the alpha
        // byte so only RGB is compared.
        Image Screen = Image.createImage(240, 320);
        Mc.paint(Screen.getGraphics());
        int[] Pixel = new int[1];
        Screen.getRGB(Pixel, 0, 1, 120, 300, 1, 1);
        assertEquals(0xE6EAF5, Pixel[0] & 0xFFFFFF);
    }

    @Test
    public void job02MultiTap() {
        mode(1);
        press('8', POUND);
        // The second tap turns '-' into Z, so the line becomes 8Z2 = 4.
        Mc.keyPressed(POUND);
        press('2', SELECT);
        assertEquals("8Z2", MAINCANVAS.CDC.Text);
        assertEquals("4.0", MAINCANVAS.CDC.ResT);
        press(DOWN);
        enter("1.5");
        assertEquals("1.5", Mc.CRec.GetElement(1).Text);
        press(DOWN, '1', STAR, '2', STAR);
        // The third tap turns the second '+' into x, so multiplication binds first: 1+(2x0) = 1.
        Mc.keyPressed(STAR);
        press('0', SELECT);
        assertEquals("1+2x0", MAINCANVAS.CDC.Text);
        assertEquals("1.0", MAINCANVAS.CDC.ResT);
    }

    /**
     * This test sorts before job02MultiTap, so history still holds job01's line until mode 1
     * empties it.
     */
    @Test(timeout = 10000)
    public void job02ErrorsAreNotStored() {
        mode(1);
        press('1', POUND);
        Mc.keyPressed(POUND);
        press('0', SELECT);
        assertEquals("Math ERROR", MAINCANVAS.CDC.ResT);
        mode(1);
        press('5', STAR, SELECT);
        assertEquals("Syntax ERROR", MAINCANVAS.CDC.ResT);
        mode(1);
        press(STAR, SELECT);
        assertEquals("Syntax ERROR", MAINCANVAS.CDC.ResT);
        mode(1);
        // Each of the four lines ends in error, and a trailing operator such as "2-3-" is a syntax
        // error.
        press('2', POUND, '3', POUND, SELECT);
        assertEquals("Syntax ERROR", MAINCANVAS.CDC.ResT);
        // The history stays empty, so none of the failed lines were stored.
        assertEquals(0, Mc.CRec.Data.size());
    }

    @Test
    public void job03FunctionPanel() {
        mode(1);
        // Mode 7 selects degrees, as job07 confirms through AngType.
        mode(7);
        press(PANEL, '1', PANEL, '3', '0', SELECT);
        assertEquals("Sin30", MAINCANVAS.CDC.Text);
        assertEquals("0.5", MAINCANVAS.CDC.ResT);
        press(DOWN, '5', PANEL, '8');
        // A double tap of '8' on the function panel gives '!'.
        Mc.keyPressed('8');
        press(SELECT);
        assertEquals("5!", MAINCANVAS.CDC.Text);
        assertEquals("120.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job03Angles() {
        mode(1);
        mode(7);
        enter("30°");
        assertEquals("30.0°0.0'0.0", MAINCANVAS.CDC.ResT);
        enter("30°30°9°");
        assertEquals("30.0°30.0'9.0", MAINCANVAS.CDC.ResT);
        // A plain number added to an angle counts as degrees: 30° + 5 is 35°.
        enter("30°+5");
        assertEquals("35.0°0.0'0.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job03PowersWithFractionalExponents() {
        mode(1);
        // 10^50.5 is √10·10^50, and the tolerance 1e41 is about 3e-10 of that value.
        enter("10^50.5");
        assertEquals(3.16227766e50, Expression.Result, 1e41);
        enter("0.1^8.5");
        assertEquals(3.16227766e-9, Expression.Result, 1e-17);
        press(DOWN);
        enter("-32");
        // A line that starts with an operator picks up Ans in front, here -32.
        press(PANEL, POUND, '6', PANEL);
        enter(".4");
        assertEquals("Ans^.4", MAINCANVAS.CDC.Text);
        // (-32)^0.4 comes out as the fifth root squared: (-2)² = 4.
        assertEquals("4.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job04AnsAndQuickCalculation() {
        mode(1);
        press(PANEL, '4', PANEL, '9', SELECT);
        assertEquals("3.0", MAINCANVAS.CDC.ResT);
        // Starting with '+' puts Ans before it, giving 3+2.
        press(STAR, '2', SELECT);
        assertEquals("Ans+2", MAINCANVAS.CDC.Text);
        assertEquals("5.0", MAINCANVAS.CDC.ResT);
        // The function-panel '5' gives $, which squares Ans: 5² = 25.
        press(PANEL, '5', SELECT);
        assertEquals("Ans$", MAINCANVAS.CDC.Text);
        assertEquals("25.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job05HistoryAndEditing() {
        mode(1);
        enter("1+2", "4+5");
        // UP and DOWN walk the history, and one DOWN past the last row opens an empty line.
        press(UP);
        assertEquals("1+2", MAINCANVAS.CDC.Text);
        press(DOWN);
        assertEquals("4+5", MAINCANVAS.CDC.Text);
        press(DOWN);
        assertEquals("", MAINCANVAS.CDC.Text);
        // The cursor steps over '0' and '3' one at a time but skips "Sin" as one unit: 5, 4, 3,
        // then 0.
        press(PANEL, '1', PANEL, '3', '0', LEFT, LEFT, LEFT);
        assertEquals(0, MAINCANVAS.CDC.SelStart);
        press(RIGHT);
        assertEquals(3, MAINCANVAS.CDC.SelStart);
        // CLEAR at position 3 removes "Sin" whole.
        press(CLEAR);
        assertEquals("30", MAINCANVAS.CDC.Text);
        // The repeated keys act like presses: the cursor moves past '3' and that digit is deleted.
        Mc.keyRepeated(RIGHT);
        Mc.keyRepeated(CLEAR);
        assertEquals("0", MAINCANVAS.CDC.Text);
    }

    @Test
    public void job06Menu() {
        mode(1);
        // Each MENU press moves Prg[0] from 1 to -1, then to -2, then back to 1.
        press(MENU);
        assertEquals(-1, Mc.Prg[0]);
        press(MENU);
        assertEquals(-2, Mc.Prg[0]);
        press(MENU);
        assertEquals(1, Mc.Prg[0]);
        press(MENU, '0');
        assertEquals(1, Mc.Prg[0]);
        press('5');
        assertEquals("5", MAINCANVAS.CDC.Text);
    }

    @Test
    public void job07AngleUnit() {
        mode(1);
        mode(8);
        press(PANEL, '2', STAR, SELECT);
        assertEquals("-1.0", MAINCANVAS.CDC.ResT);
        mode(9);
        // 200 gives cos = -1 only in gradians, so mode 9 switches to them.
        press(DOWN, '2', PANEL, '2', '0', '0', SELECT);
        assertEquals("Cos200", MAINCANVAS.CDC.Text);
        assertEquals("-1.0", MAINCANVAS.CDC.ResT);
        // AngType is static, so mode 7 restores degrees for the later tests.
        mode(7);
        assertEquals(0, Expression.AngType);
    }

    @Test
    public void job08AutoReturn() {
        mode(1);
        // In the second menu '1' turns AutoReturn on, so after the V key the panel is back to 1
        // and '9' types a digit.
        press(MENU, MENU, '1', PANEL, '4', '9');
        assertEquals(1, Mc.Prg[1]);
        press(SELECT);
        assertEquals("V9", MAINCANVAS.CDC.Text);
        assertEquals("3.0", MAINCANVAS.CDC.ResT);
        press(MENU, MENU, '0');
        assertEquals(false, Mc.AutoReturn);
    }

    @Test
    public void job09TwoLinearEquations() {
        mode(2);
        // The six values are x+y=3 and x-y=1, and the two answer rows follow the six coefficient
        // rows.
        enter("1", "1", "3", "1", "-1", "1");
        assertEquals("X=2.0", line(6));
        assertEquals("Y=1.0", line(7));
        assertEquals("2.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job10ThreeLinearEquations() {
        mode(3);
        // The system is x+y+z=6, x-y+z=2, 2x+y-z=1, with answers from row 12.
        enter("1", "1", "1", "6", "1", "-1", "1", "2", "2", "1", "-1", "1");
        assertEquals("X=1.0", line(12));
        assertEquals("Y=2.0", line(13));
        assertEquals("Z=3.0", line(14));
    }

    @Test
    public void job11Quadratic() {
        mode(4);
        // x²-3x+2: rows 0 to 2 hold A, B and C, and the roots 1 and 2 follow in ascending order.
        enter("1", "-3", "2");
        assertEquals("X1= 1.0", line(3));
        assertEquals("X2= 2.0", line(4));
        mode(4);
        enter("1", "2", "5");
        // The complex pair -1±2i is shown by its real part -1 with an (unreal) tag.
        assertEquals("X0= (unreal)-1.0", line(3));
        assertEquals("X1= (unreal)-1.0", line(4));
    }

    @Test
    public void job11QuadraticWithZeroA() {
        mode(4);
        enter("0", "2", "-4");
        assertEquals("X1= 2.0", line(3));
        // A=0 reduces to 2x-4, so there is one root row after the three coefficients.
        assertEquals(4, Mc.CRec.Data.size());
        assertEquals("2.0", MAINCANVAS.CDC.ResT);
    }

    @Test
    public void job12Cubic() {
        mode(5);
        // (x-1)(x-2)(x-3): the roots start at row 4, after the four coefficients.
        enter("1", "-6", "11", "-6");
        assertEquals(1, root(4), 1e-6);
        assertEquals(2, root(5), 1e-6);
        assertEquals(3, root(6), 1e-6);
        mode(5);
        enter("0", "0", "0", "5");
        assertEquals("NO ROOT !", line(4));
    }

    @Test
    public void job13PolynomialKeepsCoefficientsAfterSolving() {
        mode(6);
        enter("2", "-3");
        // '1' and SEND together enter A2 and solve: 2-3x+x² has the roots 1 and 2.
        press('1', SEND);
        assertEquals("X1= 1.0", line(3));
        assertEquals("X2= 2.0", line(4));
        press(UP, UP, UP);
        assertEquals("A0=", MAINCANVAS.CDC.Text);
        // Selecting the empty "A0=" prompt keeps the old value of 2.
        press(SELECT);
        assertEquals("A0=2.0", line(0));
    }

    @Test
    public void job14ChangingACoefficient() {
        mode(4);
        enter("1", "-3", "2");
        // UP from the results reopens C for editing, and entering 0 re-solves x²-3x in place.
        press(UP);
        assertEquals("C=", MAINCANVAS.CDC.Text);
        enter("0");
        assertEquals("C=0.0", line(2));
        assertEquals("X1= 0.0", line(3));
        assertEquals("X2= 3.0", line(4));
    }
}
