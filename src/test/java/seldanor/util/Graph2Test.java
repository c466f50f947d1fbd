package seldanor.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The shared graph tests on Graph2, and a case of its own. */
class Graph2Test extends GraphJobsTest {
    Graph2 g;

    /**
     * The same setup as GraphTest, so the shared tests see identical symbols and titles.
     */
    SimpleCanvas create(SimulationModel model) {
        g = new Graph2(model);
        g.values1symbol = "x";
        g.values1derivative = "v";
        g.values2symbol = "v";
        g.values2derivative = "a";
        g.values1title = "x (m)";
        g.values2title = "v (m/s)";
        g.xtitle = "t (s)";
        return g;
    }

    /**
     * Each forwards to Graph2 so the tests in GraphJobsTest run on it.
     */
    void setConfig(int config) { g.setConfig(config); }
    void addConfig(int config) { g.addConfig(config); }
    void remConfig(int config) { g.remConfig(config); }
    void fillValues() { g.fillValues(); }
    void setXInterval(double from, double to) { g.setXInterval(from, to); }
    void setV1Interval(double from, double to) { g.setV1Interval(from, to); }
    void setV2Interval(double from, double to) { g.setV2Interval(from, to); }
    void setMouseFunc(int button, int func) { g.setMouseFunc(button, func); }
    void addMouseFunc(int button, int func) { g.addMouseFunc(button, func); }
    void remMouseFunc(int button, int func) { g.remMouseFunc(button, func); }

    @Test
    void eachSeriesKeepsItsOwnAxisMinimum() {
        // Only series two is drawn, on its own interval, so its points move with setV2Interval
        // alone.
        g.setConfig(Graph2.SHOWVALUES2 | Graph2.SHOWMEASUREMENTS2);
        g.setV1Interval(-1, 1); // value 0 of x at y 150
        g.setV2Interval(-0.5, 1.5); // value 0 of v at y 200
        g.fillValues();
        g.measurement(1000, 0, 0.5);
        BufferedImage img = image();
        assertTrue(near(img, 150, 160, BLUE)); // v(1000) = 0.4
        assertTrue(near(img, 145, 145, BLUE)); // the cross at 0.5

        g.setConfig(Graph2.SHOWNONE);
        g.setMouseFunc(MouseEvent.BUTTON3, Graph2.INTAREA1 | Graph2.INTTANGENT1 | Graph2.TANGENT2);
        // Presses at x 150 and 250 are 1 s and 2 s on the default time axis.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON3, 250);
        img = image();
        assertTrue(near(img, 240, 140, PALE_RED)); // the area under x from 0 at y 150
        // y 200 lies below x's zero at y 150, where this area does not reach.
        assertFalse(near(img, 240, 200, PALE_RED));
        assertTrue(near(img, 200, 100, PALE_RED)); // the chord of x at 1.5 s, 0.5
        assertTrue(near(img, 290, 104, PALE_BLUE)); // the tangent of v at t = 2400, 0.96
    }
}
