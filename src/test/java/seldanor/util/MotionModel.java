/*
 * Provides a motion model whose time moves only when a test calls setTime or resetSimulation; play
 * and pause do nothing, so no timer runs. Each move notifies every registered callback at once, in
 * registration order, on the calling thread.
 */
package seldanor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's part in the tests: uniformly accelerated motion, x = 0.2·s², v = 0.4·s, a = 0.4
 * with s the time in seconds. Moving its time calls the registered callbacks.
 */
class MotionModel implements SimulationModel {
    long time = 0;
    List<SimulationCallback> callbacks = new ArrayList<>();

    /**
     * Empty because tests set the time by hand.
     */
    public void playSimulation() {
    }

    public void pauseSimulation() {
    }

    public void resetSimulation() {
        time = 0;
        for (SimulationCallback c : callbacks) c.simulationReset(this);
    }

    public long getTimeLimit() {
        return 3000;
    }

    /**
     * No bound is checked; any time is accepted and announced.
     */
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
     * The component is ignored. For example, time 2500 gives s = 2.5, so x = 1.25 and v = 1.0.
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
     * Duplicates are allowed, so a callback registered twice is notified twice.
     */
    public boolean registerCallback(SimulationCallback o) {
        return callbacks.add(o);
    }

    public boolean unregisterCallback(SimulationCallback o) {
        return callbacks.remove(o);
    }
}
