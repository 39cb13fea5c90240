/*
 * Runs Equation through one helper that builds, initialises and solves it, then checks both the
 * returned array and the static instance. The cases show that element 0 holds a status or root
 * count and the real roots follow in ascending order. Complex pairs are read back from ComplexRoot
 * and arrComplexRoots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquationTest {

    /**
     * This field is static so the tests can still read the complex-root fields of the last solve
     * after the helper returns.
     */
    static Equation Eq;

    static double[] solve(int Level, double... Factors) {
        Eq = new Equation();
        Eq.Init(Level, Factors);
        return Eq.Solve();
    }

    @Test
    public void quadraticWithZeroAIsSolvedAsLinear() {
        // The factors run from the highest power down, so (0, 2, -4) is 2x-4=0, giving one root,
        // 2.
        double[] R = solve(2, 0, 2, -4);
        assertEquals(1, R[0], 0);
        assertEquals(2, R[1], 0);
        assertFalse(Eq.ComplexRoot);
        // All-zero factors give -1 (no single answer), while 0x²+0x+5 gives 0 roots.
        assertEquals(-1, solve(2, 0, 0, 0)[0], 0);
        assertFalse(Eq.ComplexRoot);
        assertEquals(0, solve(2, 0, 0, 5)[0], 0);
        assertFalse(Eq.ComplexRoot);
    }

    @Test
    public void quadraticRealRootsAscending() {
        double[] R = solve(2, -1, 3, -2);
        assertEquals(2, R[0], 0);
        assertEquals(1, R[1], 0);
        assertEquals(2, R[2], 0);
        // x²-2x+1 has the double root 1, and it is counted once.
        R = solve(2, 1, -2, 1);
        assertEquals(1, R[0], 0);
        assertEquals(1, R[1], 0);
    }

    @Test
    public void quadraticComplexPair() {
        // The discriminant is 4-20=-16, so there are no real roots, and the pair is -1±2i.
        double[] R = solve(2, 1, 2, 5);
        assertEquals(0, R[0], 0);
        assertTrue(Eq.ComplexRoot);
        assertEquals(-1, Eq.arrComplexRoots[0].Real, 0);
        assertEquals(2, Eq.arrComplexRoots[0].Im, 0);
        assertEquals(-2, Eq.arrComplexRoots[1].Im, 0);
    }

    @Test
    public void cubicWithoutRealExtremaHasOneRoot() {
        // x³+x-2 rises everywhere because 3x²+1 > 0, so it has one real root, 1, compared within
        // 1e-6.
        double[] R = solve(3, 1, 0, 1, -2);
        assertEquals(1, R[0], 0);
        assertEquals(1, R[1], 1e-6);
        R = solve(3, -1, 0, -1, -2);
        assertEquals(1, R[0], 0);
        assertEquals(-1, R[1], 1e-6);
    }

    @Test
    public void cubicDoubleRootAtAnExtremum() {
        // (x-1)²(x-2) touches zero at its extremum x=1, and that double root is counted once.
        double[] R = solve(3, 1, -4, 5, -2);
        assertEquals(2, R[0], 0);
        assertEquals(1, R[1], 1e-6);
        assertEquals(2, R[2], 1e-6);
    }
}
