/*
 * Runs the shared GraphJobsTest cases against Graph: create builds and titles a Graph, and each
 * abstract hook forwards to Graph's method of the same name. One further case checks a behaviour
 * specific to Graph.
 */
package seldanor.util;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import java.awt.Graphics2D;
import org.junit.jupiter.api.Test;

/** The shared graph tests on Graph, and a case of its own. */
class GraphTest extends GraphJobsTest {
    /**
     * The concrete Graph is kept here so the hooks and the test below can call its methods, since
     * the base class holds it only as a SimpleCanvas.
     */
    Graph g;

    /**
     * Called from the base class's setUp, so every test starts on a fresh Graph.
     */
    SimpleCanvas create(SimulationModel model) {
        g = new Graph(model);
        g.values1symbol = "x";
        g.values1derivative = "v";
        g.values2symbol = "v";
        g.values2derivative = "a";
        g.values1title = "x (m)";
        g.values2title = "v (m/s)";
        g.xtitle = "t (s)";
        return g;
    }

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
    void valueAxesNumberTheCurvesOnAnIntervalFromOne() {
        g.setConfig(Graph.SHOWVALUES1 | Graph.SHOWAXIS1 | Graph.SHOWAXIS2);
        g.setV1Interval(1, 3);
        g.setV2Interval(1, 3);
        g.fillValues();
        assertTrue(near(image(), 200, 205, RED)); // x(1500) = 0.45, drawn from 0 at y 250
        Graphics2D drawn = drawn();
        verify(drawn).drawString("0.5", 10, 200);
        verify(drawn).drawString("0.5", 360, 200);
    }
}
