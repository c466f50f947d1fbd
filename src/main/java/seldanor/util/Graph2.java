/*
 * Plots two time series against a shared time axis, the first scaled to the left axis and the
 * second to the right, with the plot area running from x 50 to 350 and the time axis at y 250.
 * Samples arrive through the simulation callbacks, which store the model's current values keyed by
 * time, or through fillValues, which samples the visible time range in one pass; measurement adds
 * marked points the same way. drawIt paints everything from those sorted maps plus fresh model
 * queries, and the config bit mask chooses which layers appear. Mouse presses and drags move the
 * model's time, record a start and an end time, and switch on the overlays tied to the pressed
 * button; release switches them off again.
 */
package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
* Graph canvas (grafiekkader)
* y1 linker as
* y2 rechter as
* x tijd
*/
public class Graph2 extends SimpleCanvas
  implements SimulationCallback, Measurement
{
  /**
   * Bits kept in mouseButton to track which buttons are held, so showSpecial is cleared only once
   * every button is up.
   */
  final static int BUTTON1 = 1;
  final static int BUTTON2 = 2;
  final static int BUTTON3 = 4;

  /**
   * Bit flags for config; any combination can be set, and drawIt tests each bit on its own to
   * decide which layer to paint.
   */
  public final static int SHOWNONE = 0;
  public final static int SHOWAXIS1 = 1;
  public final static int SHOWAXIS2 = 2;
  public final static int SHOWVALUES1 = 4;
  public final static int SHOWVALUES2 = 8;
  public final static int SHOWMEASUREMENTS1 = 16;
  public final static int SHOWMEASUREMENTS2 = 32;
  public final static int DRAWVALUELINE1 = 64;
  public final static int DRAWVALUELINE2 = 128;
  public final static int DRAWTANGENT1 = 256;
  public final static int DRAWTANGENT2 = 512;
  public final static int DRAWAREA1 = 1024;
  public final static int DRAWAREA2 = 2048;
  public final static int DRAWINTTANGENT1 = 4096;
  public final static int DRAWINTTANGENT2 = 8192;
  public final static int DRAWINTAREA1 = 16384;
  public final static int DRAWINTAREA2 = 32768;

  /**
   * Drawing layers currently enabled; by default only the first curve is drawn, with no axes.
   */
  int config = SHOWVALUES1;

  /**
   * Bit flags for the per-button function masks; mousePressed turns each set bit into the DRAW
   * flag of the same name, for example AREA1 into DRAWAREA1.
   */
  public final static int NONE = 0;
  public final static int TANGENT1 = 1;
  public final static int TANGENT2 = 2;
  public final static int AREA1 = 4;
  public final static int AREA2 = 8;
  public final static int INTTANGENT1 = 16;
  public final static int INTTANGENT2 = 32;
  public final static int INTAREA1 = 64;
  public final static int INTAREA2 = 128;

  /**
   * Function masks per mouse button, read on press to add and on release to remove the matching
   * config bits.
   */
  int mouse1func = NONE;
  int mouse2func = NONE;
  int mouse3func = NONE;

  /* selected values */
  Map values1 = new TreeMap();
  /**
   * Both series map a Long time to a Double value; TreeMap keeps the keys in ascending time order,
   * which the polyline and area code in drawIt depend on, and a second value at the same time
   * replaces the first.
   */
  Map values2 = new TreeMap();

  /* measurements */
  Map measurements1 = new TreeMap();
  /**
   * Marked points per series, keyed by time like the sampled values; they survive simulationReset
   * and are cleared only by resetMeasurements.
   */
  Map measurements2 = new TreeMap();

  /* used symbols */
  public String values1symbol = "";
  /**
   * Symbol names passed to the model's getValue; the derivative symbols are read only by the
   * tangent overlays.
   */
  public String values1derivative = "";
  public String values2symbol = "";
  public String values2derivative = "";

  /* axis titles */
  public String values1title = "";
  public String values2title = "";
  public String xtitle = "";

  /* default scaling and size */
  private double  xmin = 0;
  private double  xmax = 3;
  private double  values1min = 0;
  private double  values1max = 2;
  private double  values2min = 0;
  private double  values2max = 2;
  /**
   * scalex is pixels per 10 time units, and scaley1 and scaley2 turn a value into pixels after
   * multiplying by 100; the defaults of 1 make the 300-pixel plot width span 3000 time units and a
   * value range of 2 span 200 pixels.
   */
  private double  scalex = 1;
  private double  scaley = 1;
  private double  scaley1 = 1;
  private double  scaley2 = 1;

  /**
   * Sets the left-axis range; a min not below max is ignored, which keeps the divisor positive.
   * The range always maps to 200 pixels: for min 0 and max 4, scaley1 becomes 0.5, so the value 4
   * draws 4*100*0.5 = 200 pixels above the axis, at y 50.
   */
  public void setV1Interval(double min, double max) {
    if (min>=max) return;
    values1min = min;
    values1max = max;
    scaley = scaley1 = 2.0 / (values1max - values1min);
  }

  /**
   * Same as setV1Interval for the right axis, setting only scaley2.
   */
  public void setV2Interval(double min, double max) {
    if (min>=max) return;
    values2min = min;
    values2max = max;
    scaley2 = 2.0 / (values2max - values2min);
  }

  /**
   * The span xmax - xmin is counted in thousands of time units; with 0 and 6, scalex becomes 0.5,
   * so time 6000 lands at 50 + 600*0.5 = 350, the right edge of the plot.
   */
  public void setXInterval(double min, double max) {
    if (min>=max) return;
    xmin = min;
    xmax = max;
    scalex = 3.0 / (xmax - xmin);
  }

  /**
   * Time of the latest simulation update; drawIt places the cursor and the value lines there.
   */
  long  currentTime = 0;

  /**
   * Series colours; the area, tangent and secant overlays reuse them with about half alpha.
   */
  Color y1color = Color.red;
  Color y2color = Color.blue;
  Color xcolor = Color.black;
  Color timeColor = Color.yellow;

  /**
   * Model queried for values at its current or a given time, and moved in time by the mouse
   * handlers.
   */
  SimulationModel sim;

  int mouseButton = 0;
  Point mousePos = new Point(); // current mouse pointer position
  /**
   * Time under the pointer when a button was pressed; mousePos2 follows the pointer while
   * dragging. Both return to 0 on release, and the interval overlays skip drawing while mousePos2
   * is 0 or equal to mousePos1.
   */
  long mousePos1 = 0;
  long mousePos2 = 0;
  /**
   * True while a press or drag is above the time axis, that is at pixel y below 250.
   */
  boolean showSpecial = false;

  /**
   * Leaves config at its default, so only curve 1 is drawn until flags are added.
   */
  public Graph2(SimulationModel sim) {
    this.sim = sim;
  } 

  public Graph2(SimulationModel sim, int config) {
    this.sim = sim;
    this.config = config;
  }

  /**
   * None of the three config setters repaints; new flags show on the next paint.
   */
  public void setConfig(int config) { 
    this.config = config; 
  }

  public void addConfig(int config) { 
    this.config |= config; 
  }

  public void remConfig(int config) { 
    this.config &= ~config; 
  }

  /**
   * The button is numbered as MouseEvent.getButton() numbers it, 1 to 3, not as the BUTTON masks.
   */
  public void setMouseFunc(int button, int mode) {
    if (button == MouseEvent.BUTTON1) mouse1func = mode;
    if (button == MouseEvent.BUTTON2) mouse2func = mode;
    if (button == MouseEvent.BUTTON3) mouse3func = mode;
  }

  /**
   * Adds function bits to one button's mask; button numbers other than 1 to 3 are ignored.
   */
  public void addMouseFunc(int button, int mode) {
    if (button == MouseEvent.BUTTON1) mouse1func |= mode;
    if (button == MouseEvent.BUTTON2) mouse2func |= mode;
    if (button == MouseEvent.BUTTON3) mouse3func |= mode;
  }

  public void remMouseFunc(int button, int mode) {
    if (button == MouseEvent.BUTTON1) mouse1func &= ~mode;
    if (button == MouseEvent.BUTTON2) mouse2func &= ~mode;
    if (button == MouseEvent.BUTTON3) mouse3func &= ~mode;
  }

  /**
   * Clears the marked points of both series and repaints; sampled curves are left alone.
   */
  public void resetMeasurements() {
    measurements1.clear();
    measurements2.clear();
    repaint();
  }

  /**
   * Stores one marked point per series at the same time, replacing any earlier mark at that time.
   */
  public void measurement(long time, double value1, double value2) {
    measurements1.put(new Long(time), new Double(value1));
    measurements2.put(new Long(time), new Double(value2));
    repaint();
  }

  /**
   * Drops the sampled curves and puts the cursor back at time 0; measurements are kept.
   */
  public void simulationReset(SimulationModel m) {
    values1.clear();
    values2.clear();
    currentTime = 0;
    repaint();
  }

  /**
   * Reads each series' current value from the model and stores it at the model's time; a NaN
   * result is not stored, so an undefined series simply gets no point.
   */
  public void simulationUpdate(SimulationModel m) {
    double value;

    value = m.getValue("", values1symbol);
    if (!Double.isNaN(value)) {
      values1.put(new Long(m.getTime()), new Double(value));
    }

    value = m.getValue("", values2symbol);
    if (!Double.isNaN(value)) {
      values2.put(new Long(m.getTime()), new Double(value));
    }

    // Set even when both values were NaN, so the cursor keeps moving with the model.
    currentTime = m.getTime();

    repaint();
  }

  /**
   * Nothing to do when the run ends; the last samples stay on screen.
   */
  public void simulationFinished(SimulationModel m) {
  }

  /**
   * Fills both series by asking the model for values at 301 times across the visible range instead
   * of waiting for simulation updates.
   */
  public void fillValues() {
    double value;
    long t;

    /* fill */
    for (long x=0; x <= 300; x+=1) {
      // One sample per pixel column: x runs over the 300-pixel plot width and 10/scalex time units
      // make one pixel, so with the defaults t goes 0, 10, ..., 3000. The cast truncates, and
      // times equal after truncation overwrite each other in the map.
      t = (long) (xmin + x * 10.0 /scalex);
      value = sim.getValue("", values1symbol, t);
      if (!Double.isNaN(value)) {
        values1.put(new Long(t), new Double(value));
      }

      value = sim.getValue("", values2symbol, t);
      if (!Double.isNaN(value)) {
        values2.put(new Long(t), new Double(value));
      }
      
    }
    repaint();
  }

  /**
   * Repaints the whole graph in a fixed order, so later layers cover earlier ones: grid, axes,
   * measurements, shaded areas, curves, tangents, secants, value lines and finally the time
   * cursor.
   */
  public void drawIt(Graphics2D g) {
    double value;
    double area = 0;
    long ptime, time;
    double pvalue, slope;
    NumberFormat nf = NumberFormat.getInstance();
    // Labels show at most two decimals in the default locale, for example 1.23456 as 1.23.
    nf.setMaximumFractionDigits(2);
    Color color;

    // Undo the previous paint:
    // draw background, grid lines, x-axis, and y-axes
    g.setBackground(Color.white);
    // Clearing the full component removes every trace of the last paint, since nothing is drawn
    // incrementally.
    g.clearRect(0, 0, getWidth(), getHeight()); 

    /* grid x-axis */
    for (int c=-1; c<14; c++) {
      // Vertical lines every 25 pixels from x 25 to 375; every fourth one (x 50, 150, 250, 350) is
      // darker, and c == 0, the line at x 50 where the left axis sits, darkest. Java's remainder
      // keeps -1 % 4 at -1, so the first line stays light.
      if ((c % 4) == 0) 
        g.setColor(new Color(0.5f, 0.5f, 0.5f));
      else
        g.setColor(new Color(0.7f, 0.7f, 0.7f));
      if (c==0) g.setColor(new Color(0.3f, 0.3f, 0.3f));
      g.drawLine(25*(c+2), 0, 25*(c+2), 300);
    }

    /* grid y-axis */
    for (int c=9; c>-2; c--) {
      // Horizontal lines every 25 pixels from y 25 to 275, shaded the same way, with the darkest
      // at y 250, the time axis.
      if ((c % 4) == 0) 
        g.setColor(new Color(0.5f, 0.5f, 0.5f));
      else
        g.setColor(new Color(0.7f, 0.7f, 0.7f));
      if (c==0) g.setColor(new Color(0.3f, 0.3f, 0.3f));
      g.drawLine(0, 25*(10-c), 400, 25*(10-c));
    }

    // draw left (red) vertical axis:  y = values1symbol
    if ((config&SHOWAXIS1) != 0) {
      g.setColor(Color.black);
      g.drawLine(50, 250, 50, 25);
      // Ten labels 25 pixels apart, each 0.125 of the range higher, so values1min sits on the axis
      // at y 250 and values1max at y 50; the last label is one step above max.
      for (int i=0; i<10; i++) {
        g.drawString(nf.format(new Double(values1min+i*0.125*(values1max-values1min))), 10, 250-i*25);
      }
      g.setColor(y1color);
      g.drawString(values1title, 55, 25);
    }

    // draw right (blue) vertical axis: y = values2symbol
    if ((config&SHOWAXIS2) != 0) {
      g.setColor(Color.black);
      g.drawLine(350, 250, 350, 25);
      for (int i=0; i<10; i++) {
        // Same scheme as the left labels, placed right of the axis at x 360.
        g.drawString(nf.format(new Double(values2min+i*0.125*(values2max-values2min))), 360, 250-i*25);
      }
      g.setColor(y2color);
      g.drawString(values2title, 310, 25);
    }

    // draw horizontal axis:  x = time
    g.setColor(xcolor);
    g.drawLine(50, 250, 350, 250);
    // A label every 50 pixels, 10 pixels left of its grid line; label i shows i/12 of the time
    // span, so the last one, at x 350, shows xmax - xmin.
    for (int i=0; i<14; i+=2) {
      g.setColor(Color.black);
      g.drawString(nf.format(new Double(i*(xmax - xmin)/12.0)), 40 + i*25, 265);
    }

    // The x-axis title goes below the labels when curve 2 is shown and just above the axis
    // otherwise.
    if ((config&SHOWVALUES2) != 0) {
      g.drawString(xtitle, 352, 285);
    } else {
      g.drawString(xtitle, 352, 245);
    }

    // vertical shifts so that values1min and values2min lie on the x-axis
    int offset1 = (int) (200.0*( 0 - values1min)/(values1max-values1min));
    // Combined with the scale, a value v is drawn 200*(v - min)/(max - min) pixels above y 250;
    // for min -1 and max 1, offset is 100 and the value 0 lands at y 150, midway up.
    int offset2 = (int) (200.0*( 0 - values2min)/(values2max-values2min));

    /* measurements */
    if ((config&SHOWMEASUREMENTS1) != 0) {
      g.setColor(y1color);
      for (Iterator i=measurements1.keySet().iterator(); i.hasNext();) {
        Long key = (Long) i.next();
        time = key.intValue();
        value = ((Double) measurements1.get(key)).doubleValue();
        int ix = (int) (50 + (time/10.0)*scalex);
        int iy = 250 - (int) (value*100*scaley1) - offset1;
        g.setColor(y1color);
        // Each mark is a 20-pixel X centred on the point, with a small black dot at its centre.
        g.drawLine(ix-10, iy-10, ix+10, iy+10);
        g.drawLine(ix+10, iy-10, ix-10, iy+10);
        g.setColor(Color.black);
        g.fillOval(ix-1, iy-1, 2, 2);
      }
    }

    if ((config&SHOWMEASUREMENTS2) != 0) {
      g.setColor(y2color);
      for (Iterator i=measurements2.keySet().iterator(); i.hasNext();) {
        Long key = (Long) i.next();
        time = key.intValue();
        value = ((Double) measurements2.get(key)).doubleValue();
        int ix = (int) (50 + (time/10.0)*scalex);
        int iy = 250 - (int) (value*100*scaley2) - offset2;
        g.setColor(y2color);
        g.drawLine(ix-10, iy-10, ix+10, iy+10);
        g.drawLine(ix+10, iy-10, ix-10, iy+10);
        g.setColor(Color.black);
        g.fillOval(ix-1, iy-1, 2, 2);
      }
    }

    /* area under graph 1*/
    if ((config&DRAWAREA1) != 0) {
      // Alpha 127 lets the grid and the measurement marks show through the fill.
      g.setColor(new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 127));
      // Room for the baseline start point, one vertex per sample and the closing baseline point.
      int[] ix = new int[values1.size()+2];
      int[] iy = new int[values1.size()+2];

      /* positions */
      ix[0] = 50;
      // 250 - offset1 is the pixel row of value 0, so the polygon is shaded between the curve and
      // zero, below that row for negative values.
      iy[0] = 250 - offset1;
      int quad = 0;
      area = 0.0;
      ptime = 0;
      pvalue = 0;
      for (Iterator i=values1.keySet().iterator(); i.hasNext();) {
        time = ((Long) i.next()).longValue();
        // Only samples up to the dragged time are shaded, so the area grows as the pointer moves
        // right; with mousePos2 at 0 only a sample at time 0 qualifies.
        if (time > mousePos2) break;
        value = ((Double) values1.get(new Long(time))).doubleValue();

        quad++;
        ix[quad] = (int) (50 + scalex*( time/10.0));
        iy[quad] = (int) (250 - scaley1*100 * value - offset1);
        // Trapezoid rule, the mean of the two values times the time step, divided by 1000 to match
        // the x units. Starting from time 0 with value 0, samples 1000 with 1 and 2000 with 3 add
        // 0.5 + 2 = 2.5.
        area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
        ptime = time;
        pvalue = value;
      }
      // Drop back to the baseline under the last included sample to close the polygon.
      ix[quad+1] = ix[quad];
      iy[quad+1] = 250 - offset1;
	      
      g.fillPolygon(ix,iy, quad+2);

      g.setColor(Color.black);
      // The sum is printed 10 pixels left of the dragged time, at the curve height the model gives
      // there.
      value = sim.getValue("", values1symbol, mousePos2);
      g.drawString(nf.format(area), 
	  (int) (40 + scalex * (mousePos2 /10.0)), (int) (250 - scaley1*100 * value - offset1));
    }

    /* area under graph 2*/
    if ((config&DRAWAREA2) != 0) {
      g.setColor(new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 127));
      int[] ix = new int[values2.size()+2];
      int[] iy = new int[values2.size()+2];

      /* positions */
      ix[0] = 50;
      iy[0] = 250 - offset2;
      int quad = 0;
      area = 0.0;
      ptime = 0;
      pvalue = 0;
      for (Iterator i=values2.keySet().iterator(); i.hasNext();) {
        time = ((Long) i.next()).longValue();
        if (time > mousePos2) break;
        value = ((Double) values2.get(new Long(time))).doubleValue();

        quad++;
        ix[quad] = (int) (50 + scalex*( time/10.0));
        iy[quad] = (int) (250 - scaley2*100 * value - offset2);
        area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
        ptime = time;
        pvalue = value;
      }
      ix[quad+1] = ix[quad];
      iy[quad+1] = 250 - offset2;

      g.fillPolygon(ix,iy, quad+2);

      g.setColor(Color.black);
      value = sim.getValue("", values2symbol, mousePos2);
      g.drawString(nf.format(area), 
	  (int) (40 + scalex * (mousePos2 /10.0)), (int) (250 - scaley2*100 * value - offset2));
    }

    /* area under graph 1 between the two mouse positions */
    if ((config&DRAWINTAREA1) != 0 && (mousePos1 != mousePos2) && (mousePos2 != 0)) {
      // Order the two times so the interval runs left to right whichever way the pointer was
      // dragged.
      long pos1 = mousePos1;
      long pos2 = mousePos2;
      if (pos1 > pos2) {
        long ps;
        ps = pos1;
        pos1 = pos2;
        pos2 = ps;
      }
      g.setColor(new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 127));
      int[] ix = new int[values1.size()+2];
      int[] iy = new int[values1.size()+2];

      /* positions */
      ix[0] = 50;
      iy[0] = 250 - offset1;
      int quad = 0;
      area = 0.0;
      ptime = 0;
      pvalue = 0;
      for (Iterator i=values1.keySet().iterator(); i.hasNext();) {
        time = ((Long) i.next()).longValue();
        value = ((Double) values1.get(new Long(time))).doubleValue();
        if (time < pos1) continue;
        // The first sample in the interval moves the start vertex to its x and sets ptime to its
        // own time, so the first trapezoid has zero width and the sum starts there rather than at
        // time 0; the start vertex keeps the baseline y.
        if (quad==0) {
          ix[quad] = (int) (50 + scalex*( time/10.0));
          ptime = time;
        }
        // The first sample at or past the right bound overwrites the last point instead of adding
        // one, so the polygon ends there, and the area with it.
        if (time >= pos2) {
          ix[quad] = (int) (50 + scalex*( time/10.0));
          iy[quad] = (int) (250 - scaley1*100 * value - offset1);
          area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
          break;
        }
        quad++;
        ix[quad] = (int) (50 + scalex*( time/10.0));
        iy[quad] = (int) (250 - scaley1*100 * value - offset1);
        area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
        ptime = time;
        pvalue = value;
      }
      ix[quad+1] = ix[quad];
      iy[quad+1] = 250 - offset1;

      g.fillPolygon(ix,iy, quad+2);

      g.setColor(Color.black);
      value = sim.getValue("", values1symbol, mousePos2);
      // Drawn 15 pixels lower than the whole-area label, below the curve.
      g.drawString(nf.format(area), (int) (40 + scalex * (mousePos2 /10.0)), (int) (250 + 15 - scaley1*100 * value - offset1));
    }

    /* area under graph 2 between the two mouse positions */
    if ((config&DRAWINTAREA2) != 0 && (mousePos1 != mousePos2) && (mousePos2 != 0)) {
      long pos1 = mousePos1;
      long pos2 = mousePos2;
      if (pos1 > pos2) {
        long ps;
        ps = pos1;
        pos1 = pos2;
        pos2 = ps;
      }
      // Mirrors the graph 1 interval area on the right-axis scale and offset.
      g.setColor(new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 127));
      int[] ix = new int[values2.size()+2];
      int[] iy = new int[values2.size()+2];

      /* positions */
      ix[0] = 50;
      iy[0] = 250 - offset2;
      int quad = 0;
      area = 0.0;
      ptime = 0;
      pvalue = 0;
      for (Iterator i=values2.keySet().iterator(); i.hasNext();) {
        time = ((Long) i.next()).longValue();
        value = ((Double) values2.get(new Long(time))).doubleValue();
        if (time < pos1) continue;
        if (quad==0) {
          ix[quad] = (int) (50 + scalex*( time/10.0));
          ptime = time;
        }
        if (time >= pos2) {
          ix[quad] = (int) (50 + scalex*( time/10.0));
          iy[quad] = (int) (250 - scaley2*100 * value - offset2);
          area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
          break;
        }
        quad++;
        ix[quad] = (int) (50 + scalex*( time/10.0));
        iy[quad] = (int) (250 - scaley2*100 * value - offset2);
        area = area + (pvalue*(time-ptime) + 0.5*(value-pvalue)*(time-ptime))/1000.0;
        ptime = time;
        pvalue = value;
      }
      ix[quad+1] = ix[quad];
      iy[quad+1] = 250 - offset2;

      g.fillPolygon(ix,iy, quad+2);

      g.setColor(Color.black);
      value = sim.getValue("", values2symbol, mousePos2);
      g.drawString(nf.format(area), (int) (40 + scalex * (mousePos2 /10.0)), (int) (250 + 15 - scaley2*100 * value - offset2));
    }

    /* line 1 */
    if ((config&SHOWVALUES1) != 0) {
      Iterator i = values1.keySet().iterator();
      int p = 0;
      // The polyline joins the samples in ascending time order; where NaN values were not stored,
      // a straight segment bridges the gap.
      int[] ix = new int[values1.size()+2];
      int[] iy = new int[values1.size()+2];
      int start = 0;
      boolean startsearch = false;

      while (i.hasNext()) 
      {
        time = ((Long) i.next()).longValue();
        if (time >= currentTime && !startsearch) {
          startsearch = true;
          start = p;
        }
        value = ((Double) values1.get(new Long(time))).doubleValue();

        ix[p] = (int) (50 + (time/10.0)*scalex);
        iy[p] = (int) (250 - value*100*scaley1 - offset1);
        p++;
      }
      g.setColor(y1color);
      g.drawPolyline(ix,iy,p);
    }

    /* line 2 */
    if ((config&SHOWVALUES2) != 0) {
      Iterator i = values2.keySet().iterator();
      int p = 0;
      int[] ix = new int[values2.size()];
      int[] iy = new int[values2.size()];
      int start = 0;
      boolean startsearch = false;

      while (i.hasNext()) 
      {
        time = ((Long) i.next()).longValue();
        value = ((Double) values2.get(new Long(time))).doubleValue();
        if (time >= currentTime && !startsearch) {
          startsearch = true;
          start = p;
        }

        ix[p] = (int) (50 + (time/10.0)*scalex);
        iy[p] = (int) (250 - value*100*scaley2 - offset2);
        p++;
      }
      g.setColor(y2color);
      g.drawPolyline(ix,iy,p);
    }

    /* tangent 1 */
    if ((config&DRAWTANGENT1) != 0) {
      time = mousePos2;
      double yderiv = sim.getValue("", values1derivative, time);
      double y0 = sim.getValue("", values1symbol, time);
      // The tangent runs from the point at the dragged time out to both plot edges; each end moves
      // from the point by derivative times horizontal distance times scaley1, and with the default
      // x range those distances are the pixel gaps to x 350 and x 50. With defaults, time 1000 and
      // derivative 2, the right end is 2*(300-100) = 400 pixels higher and the left end 2*100 =
      // 200 pixels lower.
      g.setColor(new Color(y1color.getRed(),y1color.getGreen(), y1color.getBlue(), 127));
      // take scale into account:
      g.drawLine((int) (50+scalex*( time/10.0)), (int) (250 - y0*100*scaley1 - offset1), 350, (int) (250 - y0*100*scaley1 - scaley1*(yderiv)*((xmax - xmin)*100 - time/10.0) - offset1));
      g.drawLine((int) (50+scalex*( time/10.0)), (int) (250 - y0*100*scaley1 - offset1), 50, (int) (250 - y0*100*scaley1 + scaley1*(yderiv)*(time/10.0) - offset1));

      // point
      g.setColor(Color.black);
      g.fillOval((int) (50+scalex*( time/10.0) -1), (int) (250 - y0*100*scaley1 - 1 - offset1), 3, 3);
      // The derivative value is printed 10 pixels left of and above the point.
      g.drawString(nf.format(yderiv), (int) (50 + scalex * time/10.0 - 10), (int) (250 - scaley1*100 * y0 - 10 - offset1));
    }

    /* tangent 2 */
    if ((config&DRAWTANGENT2) != 0) {
      time = mousePos2;
      double yderiv = sim.getValue("", values2derivative, time);
      double y0 = sim.getValue("", values2symbol, time);
      // Mirrors tangent 1 on the right-axis scale and offset.
      g.setColor(new Color(y2color.getRed(),y2color.getGreen(), y2color.getBlue(), 127));
      // take scale into account:
      g.drawLine((int) (50+scalex*( time/10.0)), (int) (250 - y0*100*scaley2 - offset2), 350, (int) (250 - y0*100*scaley2 - scaley2*(yderiv)*((xmax - xmin)*100 - time/10) - offset2));
      g.drawLine((int) (50+scalex*( time/10.0)), (int) (250 - y0*100*scaley2 - offset2), 50, (int) (250 - y0*100*scaley2 + scaley2*(yderiv)*(time/10) - offset2));
      // point
      g.setColor(Color.black);
      g.fillOval((int) (50+scalex*( time/10.0) -1), (int) (250 - y0*100*scaley2 - 1 - offset2), 3, 3);
      g.drawString(nf.format(yderiv), (int) (50 + scalex * time/10.0 - 10), (int) (250 - scaley2*100 * y0 - 10 - offset2));
    }

    // Secant between the press and drag times, with its slope written near the middle of the
    // segment.
    if ((config&DRAWINTTANGENT1) != 0) {
        // mousePos1= doorgetaste x, 
        // mousePos2 = muisbeweging
        if ((mousePos1 != mousePos2) && (mousePos2 != 0)) {
          long pos1 = mousePos1;
          long pos2 = mousePos2;
          if (pos1 > pos2) {
            long ps;
            ps = pos1;
            pos1 = pos2;
            pos2 = ps;
          }

          // transparent graph color
          color = new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 128);
          double y1 = sim.getValue("", values1symbol, pos1); 
          double y2 = sim.getValue("", values1symbol, pos2);
          g.setColor(color); 
          g.drawLine((int) (50 + scalex * pos1 /10.0), (int) (250 - y1 * 100 * scaley1 - offset1), (int) (50 + scalex * pos2 / 10.0), (int) (250 - y2* 100 * scaley1 - offset1));
          // Slope per thousand time units: from value 1 at 500 to 3 at 1500 it is 2 / 1.0 = 2.
          slope = (y2-y1) / ((pos2 - pos1)/1000.0);

          // end points
          g.setColor(Color.black);
          // Three-pixel dots mark both ends, shifted one pixel to centre them on the points.
          g.fillOval((int) (49+scalex*pos1/10.0), (int) (249 - y1*100*scaley1 - offset1), 3, 3);
          g.fillOval((int) (49+scalex*pos2/10.0), (int) (249 - y2*100*scaley1 - offset1), 3, 3);

          // diff. value
          g.drawString(nf.format(slope), (int) (35 + scalex * (pos1/10 + (pos2/10-pos1/10)/2)), (int) (245 - scaley1*100 * (y1+(y2-y1)/2) - offset1));
        }

    }

    if ((config&DRAWINTTANGENT2) != 0) {
      if ((mousePos1 != mousePos2) && (mousePos2 != 0)) {
        long pos1 = mousePos1;
        long pos2 = mousePos2;
        // Unlike graph 1, the times are ordered with pos1 the later one; both differences in the
        // slope flip sign together, so the slope is the same.
        if (pos1 < pos2) {
          long ps;
          ps = pos1;
          pos1 = pos2;
          pos2 = ps;
        }

        // line.
        color = new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 128);
        double y1 = sim.getValue("", values2symbol, pos1); 
        double y2 = sim.getValue("", values2symbol, pos2);
        g.setColor(color); 
        g.drawLine((int) (50 + scalex * pos1 /10.0), (int) (250 - y1 * 100 * scaley2 - offset2), (int) (50 + scalex * pos2 / 10.0), (int) (250 - y2* 100 * scaley2 - offset2));
        slope = (y2-y1) / ((pos2 - pos1)/1000.0);
       
        // end points
        g.setColor(Color.black);
        g.fillOval((int) (49+scalex*pos1/10.0), (int) (249 - y1*100*scaley2 - offset2), 3, 3);
        g.fillOval((int) (49+scalex*pos2/10.0), (int) (249 - y2*100*scaley2 - offset2), 3, 3);
        
        // diff. value
        g.drawString(nf.format(slope), (int) (35 + scalex * (pos1/10 + (pos2/10-pos1/10)/2)), (int) (245 - scaley2*100 * (y1+(y2-y1)/2) - offset2));
      }
    }

    if ((config&DRAWVALUELINE1) != 0) {
      // A horizontal line from the current point to the left axis at the model's present value,
      // drawn only when curve 1 is visible as well.
      value = sim.getValue("", values1symbol);
      if ((config&SHOWVALUES1) != 0) {
        g.setColor(y1color);
        g.drawLine((int) (50 + scalex*( currentTime/10.0)), (int) (250 - value*100*scaley1 - offset1), 50,  (int) (250 - value*100*scaley1 - offset1));
      }
    }

    if ((config&DRAWVALUELINE2) != 0) {
      // The second value line runs right, to the right axis at x 350.
      double value2 = sim.getValue("", values2symbol);
      if ((config&SHOWVALUES2) != 0) {
        g.setColor(y2color);
        g.drawLine((int) (50 + scalex*( currentTime/10.0)), (int) (250 - value2*100*scaley2 - offset2), 350,  (int) (250 - value2*100*scaley2 - offset2));
      }
    }

    /* current position */
    color = new Color(timeColor.getRed(), timeColor.getGreen(), timeColor.getBlue(), 255);
    // The cursor is opaque yellow at the current time, broken around each curve point so the
    // points stay visible.
    g.setColor(color);

    value = sim.getValue("", values1symbol, currentTime);
    double value2 = sim.getValue("", values2symbol, currentTime);

    // graph 2 may be undefined
    if (Double.isNaN(value2)) {
      // A NaN from graph 2 is treated as 0 so the height comparisons below still give a usable
      // order.
      value2 = 0;
    }

    // Heights above y 250 in pixels; 247 and 253 are 3 pixels above and below a point. When the
    // two points are less than 8 pixels apart, two segments are drawn, one from the top edge to
    // just above the higher point and one from y 249 up to 3 pixels above the lower one, leaving a
    // single gap near the pair.
    if (Math.abs(value*scaley1*100 + offset1 - value2*scaley2*100 - offset2) < 8) {
      if (value*scaley1*100 + offset1 > value2*scaley2*100 + offset2) {
        g.drawLine((int) (50 + scalex * currentTime/10.0), 0, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley1*100*value - offset1));
        g.drawLine((int) (50 + scalex * currentTime/10.0), 249, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley2*100*value2 - offset2));
      } else {
        g.drawLine((int) (50 + scalex * currentTime/10.0), 249, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley1*100*value - offset1));
        g.drawLine((int) (50 + scalex * currentTime/10.0), 0, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley2*100*value2 - offset2));
      }
    } else {
      // Otherwise three segments leave a 6-pixel gap centred on each point: top edge to above the
      // higher point, below the higher point to above the lower one, and below the lower point
      // down to y 249.
      if (value*scaley1*100 + offset1 > value2*scaley2*100 + offset2) {
        g.drawLine((int) (50 + scalex * currentTime/10.0), 0, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley1*100*value - offset1));
        g.drawLine((int) (50 + scalex * currentTime/10.0), 249, (int) (50 + scalex * currentTime/10.0), (int) (253 - scaley2*100*value2 - offset2));
        g.drawLine((int) (50 + scalex * currentTime/10.0), (int) (253 - scaley1*100*value - offset1), (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley2*100*value2 - offset2));
      } else {
        g.drawLine((int) (50 + scalex * currentTime/10.0), 249, (int) (50 + scalex * currentTime/10.0), (int) (253 - scaley1*100*value - offset1));
        g.drawLine((int) (50 + scalex * currentTime/10.0), 0, (int) (50 + scalex * currentTime/10.0), (int) (247 - scaley2*100*value2 - offset2));
        g.drawLine((int) (50 + scalex * currentTime/10.0), (int) (247 - scaley1*100*value - offset1), (int) (50 + scalex * currentTime/10.0), (int) (253 - scaley2*100*value2 - offset2));
      }
    }
    
  }

  /**
   * Maps the pointer to a time, moves the model there and starts the press-drag interval, then
   * enables the overlays tied to the pressed button.
   */
  public void mousePressed (MouseEvent evt) {
    mousePos.x = evt.getX();
    mousePos.y = evt.getY();
    int x = mousePos.x;
    // The pixel x is clamped to the plot's 50 to 350 span and then made relative to x 50.
    if (x > 350) {
      x = 350;
    }
    if (x <= 50) {
      x = 50;
    }
    x = x - 50;
    
    // Pixels back to time: x*10/scalex, so pixel 200 with the default scale gives 150*10 = 1500. A
    // press at or left of x 50 gives time 0, which the interval overlays treat as no selection.
    sim.setTime((int) ((x*10)/scalex));
    // Both ends start at the press time, so interval overlays stay hidden until a drag moves
    // mousePos2.
    mousePos1 = (long) ((x*10)/scalex);
    mousePos2 = mousePos1;
    if (mousePos.y < 250) {
      showSpecial = true;
    }

    // Each function bit of the pressed button's mask switches on its DRAW flag; flags already set
    // stay set.
    if (evt.getButton() == MouseEvent.BUTTON1) {
      mouseButton |= BUTTON1;
      if ((mouse1func&TANGENT1) != 0) addConfig(DRAWTANGENT1);
      if ((mouse1func&TANGENT2) != 0) addConfig(DRAWTANGENT2);
      if ((mouse1func&AREA1) != 0) addConfig(DRAWAREA1);
      if ((mouse1func&AREA2) != 0) addConfig(DRAWAREA2);
      if ((mouse1func&INTTANGENT1) != 0) addConfig(DRAWINTTANGENT1);
      if ((mouse1func&INTTANGENT2) != 0) addConfig(DRAWINTTANGENT2);
      if ((mouse1func&INTAREA1) != 0) addConfig(DRAWINTAREA1);
      if ((mouse1func&INTAREA2) != 0) addConfig(DRAWINTAREA2);
    }
    if (evt.getButton() == MouseEvent.BUTTON2) {
      mouseButton |= BUTTON2;
      if ((mouse2func&TANGENT1) != 0) addConfig(DRAWTANGENT1);
      if ((mouse2func&TANGENT2) != 0) addConfig(DRAWTANGENT2);
      if ((mouse2func&AREA1) != 0) addConfig(DRAWAREA1);
      if ((mouse2func&AREA2) != 0) addConfig(DRAWAREA2);
      if ((mouse2func&INTTANGENT1) != 0) addConfig(DRAWINTTANGENT1);
      if ((mouse2func&INTTANGENT2) != 0) addConfig(DRAWINTTANGENT2);
      if ((mouse2func&INTAREA1) != 0) addConfig(DRAWINTAREA1);
      if ((mouse2func&INTAREA2) != 0) addConfig(DRAWINTAREA2);
    }
    if (evt.getButton() == MouseEvent.BUTTON3) {
      mouseButton |= BUTTON3;
      if ((mouse3func&TANGENT1) != 0) addConfig(DRAWTANGENT1);
      if ((mouse3func&TANGENT2) != 0) addConfig(DRAWTANGENT2);
      if ((mouse3func&AREA1) != 0) addConfig(DRAWAREA1);
      if ((mouse3func&AREA2) != 0) addConfig(DRAWAREA2);
      if ((mouse3func&INTTANGENT1) != 0) addConfig(DRAWINTTANGENT1);
      if ((mouse3func&INTTANGENT2) != 0) addConfig(DRAWINTTANGENT2);
      if ((mouse3func&INTAREA1) != 0) addConfig(DRAWINTAREA1);
      if ((mouse3func&INTAREA2) != 0) addConfig(DRAWINTAREA2);
    }
  }

  /**
   * Clears the released button's bit and removes every DRAW flag its mask names, even one that
   * another held button also enabled; then the interval is reset and the graph repainted.
   */
  public void mouseReleased (MouseEvent evt) {
    if (evt.getButton() == MouseEvent.BUTTON1) {
      mouseButton &= ~BUTTON1;
      if ((mouse1func&TANGENT1) != 0) remConfig(DRAWTANGENT1);
      if ((mouse1func&TANGENT2) != 0) remConfig(DRAWTANGENT2);
      if ((mouse1func&AREA1) != 0) remConfig(DRAWAREA1);
      if ((mouse1func&AREA2) != 0) remConfig(DRAWAREA2);
      if ((mouse1func&INTTANGENT1) != 0) remConfig(DRAWINTTANGENT1);
      if ((mouse1func&INTTANGENT2) != 0) remConfig(DRAWINTTANGENT2);
      if ((mouse1func&INTAREA1) != 0) remConfig(DRAWINTAREA1);
      if ((mouse1func&INTAREA2) != 0) remConfig(DRAWINTAREA2);
    }
    if (evt.getButton() == MouseEvent.BUTTON2) {
      mouseButton &= ~BUTTON2;
      if ((mouse2func&TANGENT1) != 0) remConfig(DRAWTANGENT1);
      if ((mouse2func&TANGENT2) != 0) remConfig(DRAWTANGENT2);
      if ((mouse2func&AREA1) != 0) remConfig(DRAWAREA1);
      if ((mouse2func&AREA2) != 0) remConfig(DRAWAREA2);
      if ((mouse2func&INTTANGENT1) != 0) remConfig(DRAWINTTANGENT1);
      if ((mouse2func&INTTANGENT2) != 0) remConfig(DRAWINTTANGENT2);
      if ((mouse2func&INTAREA1) != 0) remConfig(DRAWINTAREA1);
      if ((mouse2func&INTAREA2) != 0) remConfig(DRAWINTAREA2);
    }
    if (evt.getButton() == MouseEvent.BUTTON3) {
      mouseButton &= ~BUTTON3;
      if ((mouse3func&TANGENT1) != 0) remConfig(DRAWTANGENT1);
      if ((mouse3func&TANGENT2) != 0) remConfig(DRAWTANGENT2);
      if ((mouse3func&AREA1) != 0) remConfig(DRAWAREA1);
      if ((mouse3func&AREA2) != 0) remConfig(DRAWAREA2);
      if ((mouse3func&INTTANGENT1) != 0) remConfig(DRAWINTTANGENT1);
      if ((mouse3func&INTTANGENT2) != 0) remConfig(DRAWINTTANGENT2);
      if ((mouse3func&INTAREA1) != 0) remConfig(DRAWINTAREA1);
      if ((mouse3func&INTAREA2) != 0) remConfig(DRAWINTAREA2);
    }
    if (mouseButton == 0) showSpecial = false;

    // Resetting both times to 0 hides the interval overlays, which need a nonzero mousePos2.
    mousePos1 = 0;
    mousePos2 = 0;
    repaint();
  }

  /**
   * Dragging moves only the end of the interval and the model time; mousePos1 keeps the press
   * time, and no repaint is requested here.
   */
  public void mouseDragged(MouseEvent evt) {
    mousePos.x = evt.getX();
    mousePos.y = evt.getY();
    int x = mousePos.x;
    if (x > 350) {
      x = 350;
    }
    if (x <= 50) {
      x = 50;
    }
    x = x-50;
    // Unlike a press, a drag clears showSpecial again when the pointer is on or below the axis.
    if (mousePos.y < 250) {
      showSpecial = true;
    } else {
      showSpecial = false;
    }
    sim.setTime((int)(x*10/scalex));
    mousePos2 = (long) (x*10/scalex);
  }


}
