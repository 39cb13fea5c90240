/*
 * Feeds text to the static Expression parser and reads back TRes, its result string, or "Math
 * ERROR" / "Syntax ERROR". The cases fix the calculator's own symbols. x multiplies and Z divides
 * from left to right. V is the square root and K the cube root, while nU takes the nth root. & is
 * π, / builds fractions, ° builds degrees and minutes, and juxtaposition multiplies.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class ExpressionTest {

    @Before
    public void degrees() {
        // AngType is static and shared, so every test starts in unit 0, which the Tan90 refusal
        // and Tan45 = 1 show to be degrees.
        Expression.AngType = 0;
    }

    static String solve(String Text) {
        Expression.Solve(Text);
        return Expression.TRes;
    }

    @Test
    public void tanIsRefusedAtOddMultiplesOfHalfPi() {
        assertEquals("Math ERROR", solve("Tan90"));
        assertEquals("Math ERROR", solve("Tan270"));
        // Tan180 is not refused: it leaves ExType 0 and Result 0.0.
        solve("Tan180");
        assertEquals(0, Expression.ExType);
        assertEquals(0.0, Expression.Result, 0.0);
        assertEquals("1.0", solve("Tan45"));
    }

    @Test
    public void precedenceAndImplicitMultiplication() {
        assertEquals("14.0", solve("2+3x4"));
        // The answer 2 shows left association, (8/2)/2, not 8/(2/2).
        assertEquals("2.0", solve("8Z2Z2"));
        assertEquals("-6.0", solve("2x-3"));
        assertEquals("6.0", solve("2V9"));
        // 2π is 6.2831853071795…, and TRes shows it cut to 11 decimals.
        assertEquals("6.28318530717", solve("2&"));
    }

    @Test
    public void bracketsAreSolvedInnermostFirst() {
        assertEquals("6.0", solve("2(1+2)"));
        assertEquals("7.0", solve("((1+2)x2)+1"));
    }

    @Test
    public void fractionsAndMixedNumbers() {
        assertEquals("0.75", solve("3/4"));
        // 1/1/2 reads as the mixed number 1½, which is why a zero last part is a Math ERROR.
        assertEquals("1.5", solve("1/1/2"));
        assertEquals("Math ERROR", solve("1/1/0"));
    }

    @Test
    public void powersRootsAndAngles() {
        assertEquals("1024.0", solve("2^10"));
        assertEquals("3.0", solve("K27"));
        assertEquals("2.0", solve("3U8"));
        // Two ° marks give degrees then minutes, shown as D°M'S.
        assertEquals("30.0°30.0'0.0", solve("30°30°"));
    }

    @Test
    public void syntaxErrors() {
        assertEquals("Syntax ERROR", solve("()"));
        assertEquals("Syntax ERROR", solve("(2+3"));
    }

    @Test
    public void mathErrors() {
        assertEquals("Math ERROR", solve("V-4"));
        assertEquals("Math ERROR", solve("1.5!"));
        assertEquals("Math ERROR", solve("SinR2"));
    }

    @Test
    public void ansIsKeptAfterAnError() {
        solve("2+3");
        // This division by zero fails, yet Ans still gives 5, so only successful solves update it.
        solve("1Z0");
        assertEquals("5.0", solve("Ans"));
        assertEquals("10.0", solve("2Ans"));
    }
}
