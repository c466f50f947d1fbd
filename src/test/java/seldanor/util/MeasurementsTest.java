/*
 * Checks the table's drawing through a Mockito Graphics2D that records every drawString, verifying
 * exact text and positions. The cases cover ordering by time, replacement at an equal time,
 * clearing, leaving out the second series with two columns, and number formatting.
 */
package seldanor.util;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.awt.Graphics2D;
import org.junit.jupiter.api.Test;

class MeasurementsTest {

    /**
     * The mock records the calls without any screen, so a test can verify each drawn text and its
     * coordinates.
     */
    static Graphics2D drawn(Measurements table) {
        Graphics2D g = mock(Graphics2D.class);
        table.drawIt(g);
        return g;
    }

    @Test
    void tableListsMeasurementsInTimeOrder() {
        Measurements table = new Measurements(3);
        table.setSize(120, 300);
        table.setXTitle("t");
        table.setValues1Title("x");
        table.setValues2Title("v");
        // Added out of time order: the 1000 row must appear first at y 38 and the 2000 row next at
        // y 58. Columns start at x 2, 42 and 82, with the header at y 18.
        table.measurement(2000, 0.8, 0.8);
        table.measurement(1000, 0.2, 0.4);
        table.measurement(1000, 0.25, 0.5); // the same time replaces its row
        Graphics2D g = drawn(table);
        verify(g).drawString("t", 2, 18);
        verify(g).drawString("x", 42, 18);
        verify(g).drawString("v", 82, 18);
        verify(g).drawString("1", 2, 38);
        verify(g).drawString("0.25", 42, 38);
        verify(g).drawString("0.5", 82, 38);
        verify(g).drawString("2", 2, 58);
        verify(g).drawString("0.8", 42, 58);
        verify(g).drawString("0.8", 82, 58);
        // The replaced value 0.2 must not appear anywhere.
        verify(g, never()).drawString(eq("0.2"), anyInt(), anyInt());

        table.resetMeasurements();
        // Once reset, nothing is drawn on the first row's line.
        verify(drawn(table), never()).drawString(anyString(), anyInt(), eq(38));
    }

    @Test
    void twoColumnsLeaveOutTheSecondSeries() {
        // With two columns only t and x are drawn, so neither the v title nor the value 0.4
        // appears.
        Measurements table = new Measurements(2);
        table.setValues2Title("v");
        table.measurement(1000, 0.2, 0.4);
        Graphics2D g = drawn(table);
        verify(g).drawString("0.2", 42, 38);
        verify(g, never()).drawString(eq("v"), anyInt(), anyInt());
        verify(g, never()).drawString(eq("0.4"), anyInt(), anyInt());
    }

    @Test
    void numbersOverThreeDigitsKeepTheirLeadingDigits() {
        Measurements table = new Measurements(2);
        // The time of 1234500 ms is shown as 1234.5 s, and both it and the value keep all their
        // leading digits with a grouping comma.
        table.measurement(1234500, 1234.5, 0);
        Graphics2D g = drawn(table);
        verify(g).drawString("1,234.5", 2, 38);
        verify(g).drawString("1,234.5", 42, 38);
    }
}
