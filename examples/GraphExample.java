/*
 * Plays a uniformly accelerated motion in a window, drawn live as curves on a Graph2 and listed as
 * rows in a three-column Measurements table. main builds the model, sets up both views, wires them
 * to the model, shows the frame and starts playback. MotionModel then drives everything from a
 * Swing Timer: each tick advances the time, hands a measurement to every recorder at each 500 ms
 * mark, and notifies every callback. At the time limit the timer stops and callbacks hear
 * simulationFinished. The graph is both a callback and a recorder, while the table is only a
 * recorder, so the table changes only when a measurement arrives.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Timer;

import seldanor.util.Graph2;
import seldanor.util.Measurement;
import seldanor.util.Measurements;
import seldanor.util.SimulationCallback;
import seldanor.util.SimulationModel;

/**
 * The library at work: a model of uniformly accelerated motion plays in a window with a Graph2 and
 * a Measurements table. From the project root: mvn -B compile, then
 * java -cp target/classes examples/GraphExample.java
 */
public class GraphExample {

    public static void main(String[] args) {
        MotionModel model = new MotionModel();

        // The flags are bits OR-ed into one config value: both axes, both curves, both sets of
        // measurement crosses, and the value line of series 1 only.
        Graph2 graph = new Graph2(model, Graph2.SHOWAXIS1 | Graph2.SHOWAXIS2 | Graph2.SHOWVALUES1
                | Graph2.SHOWVALUES2 | Graph2.SHOWMEASUREMENTS1 | Graph2.SHOWMEASUREMENTS2
                | Graph2.DRAWVALUELINE1);
        // These symbols match the variable names MotionModel.getValue answers to; any other name
        // makes it return NaN.
        graph.values1symbol = "x";
        graph.values1derivative = "v";
        graph.values2symbol = "v";
        graph.values2derivative = "a";
        graph.values1title = "x (m)";
        graph.values2title = "v (m/s)";
        graph.xtitle = "t (s)";
        // The left button shows the tangent and area of series 1 at the pressed time, and the
        // right button shows the INT forms, which span from the press to the drag point.
        graph.setMouseFunc(MouseEvent.BUTTON1, Graph2.TANGENT1 | Graph2.AREA1);
        graph.setMouseFunc(MouseEvent.BUTTON3, Graph2.INTTANGENT1 | Graph2.INTAREA1);
        graph.setPreferredSize(new Dimension(400, 300));

        Measurements table = new Measurements(3);
        table.setXTitle("t");
        table.setValues1Title("x");
        table.setValues2Title("v");
        // The width is exactly three columns, so each of t, x and v has room.
        table.setPreferredSize(new Dimension(3 * table.getColWidth(), 300));

        // Only the graph is a callback; the table learns nothing of time updates or resets, only
        // of measurements.
        model.registerCallback(graph);
        model.recorders.add(graph);
        model.recorders.add(table);

        Frame frame = new Frame("Uniformly accelerated motion");
        frame.add(graph, BorderLayout.CENTER);
        frame.add(table, BorderLayout.EAST);
        // Exiting here also ends the running timer.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);

        // This returns at once; the steps then run on the event dispatch thread as the timer
        // fires.
        model.playSimulation();
    }
}

/**
 * The caller's part: x = 0.2·s², v = 0.4·s, a = 0.4 with s the time in seconds, and the time in
 * milliseconds up to 3000. Every 500 ms of played time it records a measurement of x and v.
 */
class MotionModel implements SimulationModel {
    /**
     * STEP is both the timer delay and the time added per tick, so played time keeps pace with
     * real time. Because 50 divides 500, time % 500 hits zero exactly, giving six measurements at
     * 500 through 3000 over 60 ticks.
     */
    static final int STEP = 50;

    long time = 0;
    List<SimulationCallback> callbacks = new ArrayList<>();
    List<Measurement> recorders = new ArrayList<>();
    Timer timer = new Timer(STEP, e -> step());

    /**
     * The time is advanced before the check, so no measurement is taken at time 0. On the last
     * tick the order is: record at 3000, update, then stop and finish.
     */
    void step() {
        time += STEP;
        if (time % 500 == 0) {
            for (Measurement m : recorders) m.measurement(time, getValue("", "x"), getValue("", "v"));
        }
        for (SimulationCallback c : callbacks) c.simulationUpdate(this);
        if (time >= getTimeLimit()) {
            timer.stop();
            for (SimulationCallback c : callbacks) c.simulationFinished(this);
        }
    }

    public void playSimulation() {
        // Once the time has reached 3000, play does nothing until resetSimulation or setTime
        // lowers it.
        if (time < getTimeLimit()) timer.start();
    }

    public void pauseSimulation() {
        timer.stop();
    }

    /**
     * Only callbacks are told of the reset; the recorders get no call.
     */
    public void resetSimulation() {
        timer.stop();
        time = 0;
        for (SimulationCallback c : callbacks) c.simulationReset(this);
    }

    public long getTimeLimit() {
        return 3000;
    }

    public void setTime(long time) {
        this.time = time;
        for (SimulationCallback c : callbacks) c.simulationUpdate(this);
    }

    public long getTime() {
        return time;
    }

    public double getValue(String component, String variable) {
        return getValue(component, variable, time);
    }

    /**
     * The component is ignored. For example, time 1500 gives s = 1.5, so x = 0.45 and v = 0.6.
     */
    public double getValue(String component, String variable, long time) {
        double s = time / 1000.0;
        switch (variable) {
            case "x": return 0.2 * s * s;
            case "v": return 0.4 * s;
            case "a": return 0.4;
            default: return Double.NaN;
        }
    }

    /**
     * The list allows duplicates, so registering the same callback twice notifies it twice, and
     * unregister removes one occurrence.
     */
    public boolean registerCallback(SimulationCallback o) {
        return callbacks.add(o);
    }

    public boolean unregisterCallback(SimulationCallback o) {
        return callbacks.remove(o);
    }
}
