/*
 * Compiles the example source at run time, loads its MotionModel, and wires a Graph2 and a
 * Measurements table to it as the example's main does. The test then plays the model on its real
 * timer, waits for it to finish, and checks the table's strings and the graph's pixels.
 */
package seldanor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;

/** The example's own model plays into a Graph2 and a table, joined as its main joins them. */
class ExampleTest {

    @Test
    @SuppressWarnings("unchecked")
    void exampleModelPlaysToItsTimeLimit() throws Exception {
        Path out = Files.createTempDirectory("example");
        // A result of 0 means the compile succeeded; the test's class path lets the example find
        // the seldanor.util types.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
                "-cp", System.getProperty("java.class.path"), "examples/GraphExample.java"));
        // The parent loader is the test's own, so the loaded class implements the same
        // SimulationModel, and the cast below works.
        Class<?> type = new URLClassLoader(new URL[] { out.toUri().toURL() }, getClass().getClassLoader())
                .loadClass("MotionModel");
        Constructor<?> constructor = type.getDeclaredConstructor();
        // MotionModel and its recorders field are package-private in the default package, so both
        // are reached by reflection.
        constructor.setAccessible(true);
        SimulationModel model = (SimulationModel) constructor.newInstance();
        Field recorders = type.getDeclaredField("recorders");
        recorders.setAccessible(true);

        Graph2 graph = new Graph2(model);
        graph.values1symbol = "x";
        graph.setSize(400, 300);
        Measurements table = new Measurements(3);
        SimulationCallback watcher = mock(SimulationCallback.class);
        model.registerCallback(graph);
        // The mock only serves to let verify wait for simulationFinished.
        model.registerCallback(watcher);
        ((List<Measurement>) recorders.get(model)).add(graph);
        ((List<Measurement>) recorders.get(model)).add(table);

        model.playSimulation();
        // The timer needs about 3 s for 60 ticks of 50 ms; the timeout leaves ample room.
        verify(watcher, timeout(20000)).simulationFinished(model);
        // simulationFinished is called from inside a step on the event thread, so running an empty
        // task there ensures that step has returned before time and drawings are read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(3000, model.getTime());

        Graphics2D g = mock(Graphics2D.class);
        table.drawIt(g);
        // Rows sit 20 px apart from y 38, so the sixth, at 3000 ms, is at 38 + 5·20 = 138, showing
        // t = 3, x = 1.8 and v = 1.2.
        verify(g).drawString("0.5", 2, 38); // the first of six rows
        verify(g).drawString("3", 2, 138);
        verify(g).drawString("1.8", 42, 138);
        verify(g).drawString("1.2", 82, 138);

        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        graph.drawIt(img.createGraphics());
        assertTrue(GraphJobsTest.near(img, 150, 230, GraphJobsTest.RED)); // x(1000) = 0.2
        assertTrue(GraphJobsTest.near(img, 350, 70, GraphJobsTest.RED)); // x(3000) = 1.8
    }
}
