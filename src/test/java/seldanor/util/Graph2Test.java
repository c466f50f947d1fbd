package seldanor.util;

/** Jobs J1 to J5 on Graph2. */
class Graph2Test extends GraphJobsTest {
    Graph2 g;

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
}
