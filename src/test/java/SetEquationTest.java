/*
 * Checks the status SetEquation.Solve puts in element 0 when no single solution exists. It returns
 * -1 for dependent rows, 0 for contradictory ones, and -2 when the unknown count is outside 2 to
 * 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SetEquationTest {

    static double solve(int Unks, double[][] Rows) {
        SetEquation Eqs = new SetEquation();
        Eqs.Init(Unks, Rows);
        return Eqs.Solve()[0];
    }

    @Test
    public void dependentAndContradictorySystems() {
        // In each pair the second row doubles the first on the left side, so matching right sides
        // give -1 and mismatched ones give 0.
        assertEquals(-1, solve(2, new double[][] {{1, 1, 2}, {2, 2, 4}}), 0);
        assertEquals(0, solve(2, new double[][] {{1, 1, 2}, {2, 2, 5}}), 0);
        assertEquals(-1, solve(3, new double[][] {{1, 1, 1, 3}, {2, 2, 2, 6}, {1, -1, 0, 0}}), 0);
        assertEquals(0, solve(3, new double[][] {{1, 1, 1, 3}, {2, 2, 2, 7}, {1, -1, 0, 0}}), 0);
    }

    @Test
    public void unknownsOutsideTwoAndThreeAreRefused() {
        assertEquals(-2, solve(1, new double[][] {{1, 2}}), 0);
        assertEquals(-2, solve(4, new double[][] {{1, 0, 0, 0, 1}, {0, 1, 0, 0, 2}, {0, 0, 1, 0, 3}, {0, 0, 0, 1, 4}}), 0);
    }
}
