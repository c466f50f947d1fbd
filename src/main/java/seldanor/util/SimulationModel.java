package seldanor.util;

/**
 * This class provides a common interface for a simulation (model). It must be
 * implemented in the actual model or the simulation adapter.
 */
public interface SimulationModel {
    /**
     * will start the simulation if it was stopped, or continue a paused one
     */
    public void playSimulation();

    /**
     * will pause the simulation. To start/continue the pause run again
     */
    public void pauseSimulation();

    /**
     * will cancel the run simulation
     */
    public void resetSimulation();

    /**
     * returns the time limit of the model, if it has one
     */
    public long getTimeLimit();

    /**
     * sets the simulation to a certain time
     */
    public void setTime(long time);

    /**
     * get the current time of the simulation
     */
    public long getTime();

    /**
     * This method should return the value for a given variable of a given
     * component in the model
     */
    public double getValue(String component, String variable);

    /**
     * This method should return the value for a given variable of a given
     * component in the model at the selected time. If the time limit is set to
     * zero the last value could be given back.
     */
    public double getValue(String component, String variable, long time);

    /**
     * In order to get callbacks the callback must be registered by this method.
     * 
     * @param o the SimulationCallback object that wants the updates
     * @return a flag to indicate if the setup is OK
     */
    public boolean registerCallback(SimulationCallback o);

    /**
     * In order to get no more callbacks the callback must be unregistered by
     * this method.
     * 
     * @param o the SimulationCallback object that no longer wants the updates
     * @return a flag to indicate if the unregister was OK
     */
    public boolean unregisterCallback(SimulationCallback o);

}
