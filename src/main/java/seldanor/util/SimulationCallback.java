package seldanor.util;

/**
 * A callback which is called by SimulationModel when an update occurs. The
 * callback must register itself with SimulationModel. If an object has more
 * than one SimulationModel, it must register itself to all of them explicitly.
 */
public interface SimulationCallback {

    /**
     * This event is send for each update of a variables in the model.
     * @param model is a reference the SimulationModel from where the event was delivered.
     */
    public void simulationUpdate(SimulationModel model);

    /**
     * This event is send if the simulation is been restartet, e.g. for tabula rasa at runtime.
     * @param model is a reference the SimulationModel from where the event was delivered.
     */
    public void simulationReset(SimulationModel model);

    /**
     * This event is send if the simulated time or the simulated period is reached.
     * @param model is a reference the SimulationModel from where the event was delivered.
     */
    public void simulationFinished(SimulationModel model);
}
