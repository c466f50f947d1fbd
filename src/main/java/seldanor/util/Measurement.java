package seldanor.util;

/**
 * The Measurement interface contains the methods needed to get information about a measurement.
 */
public interface Measurement {

    /**
     * Indicates that the measurement has been reset and all old measurements are deleted
     */
    public void resetMeasurements();

    /**
     * Add a new measurement to the measurement set
     * @param time The time in milliseconds for the measurement
     * @param value1 The first value measured
     * @param value2 The second value measured
     */
    public void measurement(long time, double value1, double value2);
}
