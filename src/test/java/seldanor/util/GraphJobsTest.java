package seldanor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What Graph and Graph2 both do, run once for each by GraphTest and Graph2Test. With the
 * defaults, time 1000 and value 1 land at pixel (150, 150). Graph2 numbers its flags as Graph does.
 */
abstract class GraphJobsTest {
    /**
     * near allows under 40 per channel, so a pale color, 128 off in two channels, never passes for
     * its full one.
     */
    static final Color RED = Color.red, BLUE = Color.blue, YELLOW = Color.yellow;
    static final Color PALE_RED = new Color(255, 128, 128), PALE_BLUE = new Color(128, 128, 255);

    /**
     * The test model's play does nothing, so time moves only by setTime, reset and the mouse.
     */
    MotionModel model = new MotionModel();
    SimpleCanvas graph;

    /** The graph on the model, with "x", "v" and "a" as symbols and titles x (m), v (m/s), t (s). */
    abstract SimpleCanvas create(SimulationModel model);
    abstract void setConfig(int config);
    abstract void addConfig(int config);
    abstract void remConfig(int config);
    abstract void fillValues();
    abstract void setXInterval(double from, double to);
    abstract void setV1Interval(double from, double to);
    abstract void setV2Interval(double from, double to);
    abstract void setMouseFunc(int button, int func);
    abstract void addMouseFunc(int button, int func);
    abstract void remMouseFunc(int button, int func);

    @BeforeEach
    void setUp() {
        graph = create(model);
        // Not laid out in a window, so it needs a size. 400×300 matches image().
        graph.setSize(400, 300);
        // The cast takes both graph classes as callbacks, so setTime and reset reach the graph.
        model.registerCallback((SimulationCallback) graph);
    }

    BufferedImage image() {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        graph.drawIt(g);
        g.dispose();
        return img;
    }

    Graphics2D drawn() {
        // The mock draws nothing but records each call, so text and positions can be checked.
        Graphics2D g = mock(Graphics2D.class);
        graph.drawIt(g);
        return g;
    }

    /** Whether a pixel within one of (x, y) has nearly this color. */
    static boolean near(BufferedImage img, int x, int y, Color c) {
        // A 3×3 block. The point must lie at least 1 px inside the image, or getRGB throws.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                Color p = new Color(img.getRGB(x + dx, y + dy));
                if (Math.abs(p.getRed() - c.getRed()) < 40 && Math.abs(p.getGreen() - c.getGreen()) < 40
                        && Math.abs(p.getBlue() - c.getBlue()) < 40) return true;
            }
        }
        return false;
    }

    static void drew(Graphics2D g, String text) {
        // verify without a count asks for exactly one call, so a text drawn twice fails too.
        verify(g).drawString(eq(text), anyInt(), anyInt());
    }

    static void didNotDraw(Graphics2D g, String text) {
        verify(g, never()).drawString(eq(text), anyInt(), anyInt());
    }

    void mouse(int id, int button, int x) {
        // Only x matters, at y 100. dispatchEvent delivers at once to the listeners the canvas set
        // on itself.
        graph.dispatchEvent(new MouseEvent(graph, id, 0, 0, x, 100, 1, false, button));
    }

    @Test
    void liveRunDrawsCurvesAndTimeLine() {
        setConfig(Graph.SHOWVALUES1 | Graph.SHOWVALUES2);
        // The live curve holds only the times passed through, so the checks at 1000 rest on this
        // loop.
        for (long t = 0; t <= 2500; t += 500) model.setTime(t);
        BufferedImage img = image();
        assertTrue(near(img, 150, 230, RED)); // x(1000) = 0.2
        assertTrue(near(img, 150, 210, BLUE)); // v(1000) = 0.4
        assertTrue(near(img, 300, 60, YELLOW)); // the time line at 2500

        model.resetSimulation();
        img = image();
        assertFalse(near(img, 150, 230, RED));
        assertFalse(near(img, 150, 210, BLUE));
    }

    @Test
    void wholeCurveAxesAndScale() {
        setConfig(Graph.SHOWVALUES1 | Graph.SHOWAXIS1 | Graph.SHOWAXIS2);
        fillValues();
        BufferedImage img = image();
        // The default scale is pixel x = 50 + 100·s and y = 250 − 100·value. For example 1.5 s and
        // 0.45 give (200, 205).
        assertTrue(near(img, 200, 205, RED)); // x(1500) = 0.45
        assertTrue(near(img, 350, 70, RED)); // x(3000) = 1.8, the last sample
        Graphics2D g = drawn();
        // Labels for 0.5 on both value axes at y 200, and for 0.5 s at x 100, drawn 10 px left.
        verify(g).drawString("0.5", 10, 200);
        verify(g).drawString("0.5", 360, 200);
        verify(g).drawString("0.5", 90, 265);
        verify(g).drawString("x (m)", 55, 25);
        verify(g).drawString("v (m/s)", 310, 25);
        verify(g).drawString("t (s)", 352, 245);

        setXInterval(0, 6);
        setV1Interval(0, 4);
        setV2Interval(0, 4);
        setXInterval(6, 0); // ignored, as a from not below its to
        // Equal bounds are ignored as well, so series one stays on 0..4.
        setV1Interval(4, 4);
        fillValues();
        // Now x = 50 + 50·s and y = 250 − 50·value, so 3 s and 1.8 give (200, 160).
        assertTrue(near(image(), 200, 160, RED)); // x(3000) on 0..6 s and 0..4
        g = drawn();
        verify(g).drawString("1", 10, 200);
        verify(g).drawString("1", 360, 200);
        verify(g).drawString("1", 90, 265);

        remConfig(Graph.SHOWVALUES1);
        addConfig(Graph.SHOWVALUES2);
        img = image();
        assertFalse(near(img, 200, 160, RED));
        assertTrue(near(img, 200, 190, BLUE)); // v(3000) = 1.2 on 0..4

        setXInterval(1, 4); // numbered as the curves are drawn, from 0 at x 50
        verify(drawn()).drawString("0.5", 90, 265);
    }

    @Test
    void measurementsShowAsCrosses() {
        setConfig(Graph.SHOWMEASUREMENTS1 | Graph.SHOWMEASUREMENTS2);
        Measurement m = (Measurement) graph;
        m.measurement(1000, 1.0, 0.5);
        BufferedImage img = image();
        // The checked pixel is 5 px up and left of the point at (150, 150). v 0.5 puts its point
        // at y 200.
        assertTrue(near(img, 145, 145, RED));
        assertTrue(near(img, 145, 195, BLUE));

        m.measurement(1000, 1.5, 0.5); // the same time replaces the point
        img = image();
        assertFalse(near(img, 145, 145, RED));
        assertTrue(near(img, 145, 95, RED));

        m.resetMeasurements();
        img = image();
        assertFalse(near(img, 145, 95, RED));
        assertFalse(near(img, 145, 195, BLUE));
    }

    @Test
    void pressShowsTangentAndAreaUntilRelease() {
        setConfig(Graph.SHOWVALUES1);
        fillValues();
        setMouseFunc(MouseEvent.BUTTON1, Graph.TANGENT1 | Graph.AREA1);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 250);
        // x 250 is 2 s on the default axis.
        assertEquals(2000, model.getTime());
        Graphics2D g = drawn();
        drew(g, "0.8"); // v(2000), the slope of x
        // 0.2·2³/3 = 0.533, shown with two decimals.
        drew(g, "0.53"); // the area under x up to 2 s
        BufferedImage img = image();
        // x(2) = 0.8 with slope 0.8, so at 2.4 s the line is at 1.12, y 138.
        assertTrue(near(img, 290, 138, PALE_RED)); // the tangent at t = 2400
        assertTrue(near(img, 190, 240, PALE_RED));

        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 250);
        g = drawn();
        didNotDraw(g, "0.8");
        didNotDraw(g, "0.53");
        assertFalse(near(image(), 190, 240, PALE_RED));
    }

    @Test
    void mouseFunctionsFollowTheirButtons() {
        setConfig(Graph.SHOWVALUES1);
        fillValues();
        setMouseFunc(MouseEvent.BUTTON3, Graph.INTTANGENT1 | Graph.INTAREA1);
        addMouseFunc(MouseEvent.BUTTON2, Graph.TANGENT2);
        addMouseFunc(MouseEvent.BUTTON2, Graph.AREA1);
        // Leaves button 2 with TANGENT2 alone.
        remMouseFunc(MouseEvent.BUTTON2, Graph.AREA1);

        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON3, 250);
        assertEquals(2000, model.getTime());
        Graphics2D g = drawn();
        drew(g, "0.6"); // the chord of x from 1 s to 2 s
        // 0.2·(8 − 1)/3 = 0.467.
        drew(g, "0.47"); // the area under x from 1 s to 2 s
        didNotDraw(g, "0.4");
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 250);

        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2, 400); // past the axis' end
        assertEquals(3000, model.getTime());
        g = drawn();
        drew(g, "0.4"); // the slope of v
        didNotDraw(g, "0.6");
        didNotDraw(g, "1.78"); // no area of x
    }

    @Test
    void valueLinesOnlyWhereTheirCurveIsShown() {
        setConfig(Graph.SHOWVALUES1 | Graph.DRAWVALUELINE1 | Graph.DRAWVALUELINE2);
        model.setTime(2500); // x = 1.25, v = 1
        BufferedImage img = image();
        // At 2500 the point is at (300, 125). x 100 lies between the left axis and the point, x
        // 330 right of the point at v's height.
        assertTrue(near(img, 100, 125, RED));
        assertFalse(near(img, 330, 150, BLUE));

        addConfig(Graph.SHOWVALUES2);
        assertTrue(near(image(), 330, 150, BLUE));
    }

    @Test
    void seriesTwoAreas() {
        setConfig(Graph.SHOWVALUES2);
        fillValues();
        setMouseFunc(MouseEvent.BUTTON1, Graph.AREA2);
        setMouseFunc(MouseEvent.BUTTON3, Graph.INTAREA2);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 250);
        // v's area from 0 is 0.2·s², so 0.8 at 2 s.
        drew(drawn(), "0.8"); // the area under v up to 2 s, x(2)
        assertTrue(near(image(), 120, 240, PALE_BLUE));
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 250);

        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON3, 250);
        drew(drawn(), "0.6"); // the area under v from 1 s to 2 s, x(2) - x(1)
        BufferedImage img = image();
        // x 190 is 1.4 s, inside 1..2 s. x 120 is 0.7 s, outside it.
        assertTrue(near(img, 190, 240, PALE_BLUE));
        assertFalse(near(img, 120, 240, PALE_BLUE));
    }

    @Test
    void seriesTwoTangentOnALongerTimeAxis() {
        // On 0..6 s, x 200 is 3 s, the time limit.
        setXInterval(0, 6);
        setMouseFunc(MouseEvent.BUTTON1, Graph.TANGENT2);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 200);
        assertEquals(3000, model.getTime());
        assertTrue(near(image(), 290, 58, PALE_BLUE)); // v(4800) = 1.92, on the straight line v
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 200);

        // 1..4 s is as long as the default axis, and the curves are drawn from 0 at x 50, so x 250
        // is again 2 s.
        setXInterval(1, 4);
        setMouseFunc(MouseEvent.BUTTON1, Graph.TANGENT1 | Graph.TANGENT2);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 250);
        BufferedImage img = image();
        assertTrue(near(img, 290, 138, PALE_RED)); // the tangent of x at 2 s, at t = 2400
        assertTrue(near(img, 150, 210, PALE_BLUE)); // v(1000) = 0.4, on the straight line v
    }
}
