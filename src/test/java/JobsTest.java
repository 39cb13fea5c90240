import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of ../shared/jobs.md, driven through MAINCANVAS.keyPressed in MicroEmulator's headless
 * host, started once for the class. job01 runs first, while the intro screen is still up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, MENU = -6, PANEL = -7, CLEAR = -8, SEND = -10;
    static final int STAR = 42, POUND = 35;

    static MAINCANVAS Mc;

    @BeforeClass
    public static void startHost() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", "jcal/device.xml", "JCal500"});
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

    /** Types each value on the number panel ('-' on '#', '.' as a double '0') and selects it. */
    static void enter(String... values) {
        for (int v = 0; v < values.length; v++) {
            for (int i = 0; i < values[v].length(); i++) {
                char c = values[v].charAt(i);
                if (c == '-') press(POUND);
                else if (c == '.') Mc.keyPressed(48);
                else press(c);
            }
            press(SELECT);
        }
    }

    static void mode(int digit) {
        press(MENU, 48 + digit);
    }

    static String line(int i) {
        RecElement R = Mc.CRec.GetElement(i);
        return R.Text + R.TRes;
    }

    static double root(int i) {
        return Double.parseDouble(Mc.CRec.GetElement(i).TRes);
    }

    @Test
    public void job01StartOpensMainPanelAndCalculates() {
        assertEquals(240, Mc.getWidth());
        assertEquals(320, Mc.getHeight());
        assertEquals(0, Mc.Prg[0]);
        press('1');
        assertEquals(1, Mc.Prg[0]);
        assertEquals(1, Mc.Prg[1]);
        assertEquals("", MAINCANVAS.CDC.Text);
        assertTrue(MAINCANVAS.CDC.Tms.Enable);
        press('1', '2', STAR, '3', SELECT);
        assertEquals("15.0", MAINCANVAS.CDC.ResT);
        assertEquals("12+3", Mc.CRec.GetElement(0).Text);
        assertEquals(1, Mc.CRec.Data.size());
    }
}
