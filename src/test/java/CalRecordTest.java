/*
 * Checks that a history fed 61 lines keeps only 60 by dropping the oldest first.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalRecordTest {

    @Test
    public void historyKeepsTheNewestSixtyLines() {
        CalRecord CRec = new CalRecord();
        // The loop runs 0 to 60 inclusive, which is 61 adds, so exactly line "0" must be evicted.
        for (int i = 0; i <= 60; i++) {
            CRec.AddElement(Integer.toString(i), "", "", i, 1);
        }
        assertEquals(60, CRec.Data.size());
        assertEquals("1", CRec.GetElement(0).Text);
        assertEquals("60", CRec.GetElement(59).Text);
    }
}
