/*
 * Draws a table of timed measurement pairs on a canvas. measurement() stores both values under one
 * time key and repaints, and resetMeasurements() clears both maps and repaints. drawIt() then
 * renders a title row, column separators and one row per stored time, in ascending time order
 * because both maps are TreeMaps. With two columns the second values are stored but not drawn.
 */
package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * A class for output of measurements.
 *
 */
public class Measurements extends SimpleCanvas implements Measurement {
    int colwidth = 40;
    int rowheight = 20;

    /**
     * The measured values, keyed by time
     */
    Map values1 = new TreeMap(), values2 = new TreeMap();

    /**
     * Titles of the three columns
     */
    String xtitle = "", values1title = "", values2title = "";

    /**
     * The number of columns to show
     */
    int columns = 2;

    int rows = 10;

    /**
     * Default constructor.
     */
    public Measurements() {
    }

    public int getColWidth() {
        return colwidth;
    }

    /**
     * Constructor for the number of columns from 2 to 3.
     */
    public Measurements(int columns) {
        // Out-of-range counts are clamped, e.g. 0 gives 2 columns and 5 gives 3.
        if (columns < 2)
            columns = 2;
        if (columns > 3)
            columns = 3;
        this.columns = columns;
    }

    /**
     * Sets the title for the time column.
     */
    public void setXTitle(String text) {
        this.xtitle = text;
    }

    /**
     * Sets the title for the first value column.
     */
    public void setValues1Title(String text) {
        this.values1title = text;
    }

    /**
     * Sets the title for the second value column.
     */
    public void setValues2Title(String text) {
        this.values2title = text;
    }

    public void drawIt(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
        // Draw columns
        g.drawLine(0, rowheight, colwidth * columns, rowheight);
        g.drawLine(colwidth, 0, colwidth, getHeight());
        if (columns == 3) {
            g.drawLine(colwidth * 2, 0, colwidth * 2, getHeight());
        }
        g.setColor(new Color(0.5f, 0.5f, 0.5f));
        // One grey line is drawn under each stored time's row; the first data row sits between
        // rowheight and 2 * rowheight.
        for (int i = 0; i < values1.size(); i++) {
            g.drawLine(0, (i + 2) * rowheight, getWidth(), (i + 2)
                    * rowheight);
        }

        g.setColor(Color.black);
        g.drawString(xtitle, 2, rowheight - 2);
        g.drawString(values1title, colwidth + 2, rowheight - 2);
        if (columns == 3)
            g.drawString(values2title, colwidth * 2 + 2, rowheight - 2);

        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);

        int i = 0;
        for (Object o : values1.keySet()) {
            Long time = (Long) o;
            // Times are stored in milliseconds but shown in seconds with at most two decimals in
            // the default locale, e.g. 1234 ms is 1000 / 1000.0 = 1.234, shown as 1.23.
            g.drawString(f.format(time.longValue() / 1000.0), 2, (i + 2) * rowheight - 2);
            Double d = (Double) values1.get(time);
            if (d != null) {
                g.drawString(f.format(d.doubleValue()), colwidth + 2, (i + 2) * rowheight - 2);
            }
            if (columns == 3) {
                // values2 is looked up with values1's keys; measurement() always puts both maps
                // under the same key, so the keys match.
                d = (Double) values2.get(time);
                if (d != null) {
                    g.drawString(f.format(d.doubleValue()), colwidth * 2 + 2, (i + 2)
                            * rowheight - 2);
                }
            }
            i++;
        }
    }


    public void resetMeasurements() {
        values1.clear();
        values2.clear();
        this.repaint();
    }

    public void measurement(long time, double value1, double value2) {
        // A repeated time overwrites the earlier pair instead of adding a row.
        values1.put(new Long(time), new Double(value1));
        values2.put(new Long(time), new Double(value2));
        this.repaint();
    }

}
