/*
 * Plots up to two simulation variables against time in a fixed 400 by 300 pixel chart, with the
 * plot area running from x 50 to 350 and from y 250 up to 50. The simulation pushes samples in
 * through the callback methods, and measurement adds separate marked points. Both kinds of data
 * are kept in time-sorted maps. drawIt paints the grid, axes, curves and overlays from those maps,
 * the config bit flags and the scale factors set by the interval setters. Mouse presses and drags
 * move the simulation time and mark one or two times. While a button is held, the config flags
 * assigned to it are switched on, so tangents, chords and shaded areas appear only during the
 * press.
 */
package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A canvas that keeps two curves and two sets of measurement points. Every drawing decision reads
 * the config bit set, and the mouse handlers add and remove bits in that set while a button is
 * held.
 */
public class Graph extends SimpleCanvas implements SimulationCallback, Measurement {
    // mouse knopjes
    static final int BUTTON1 = 1;
    /**
     * Together with BUTTON1, these are bit values for the mouseButton mask, so BUTTON3 is 4 and
     * not 3. They are not the MouseEvent.BUTTONn constants that setMouseFunc and the handlers
     * compare against.
     */
    static final int BUTTON2 = 2;
    static final int BUTTON3 = 4;
    
    // gewone config
    public static final int SHOWNONE = 0;
    /**
     * Each flag is a distinct power of two, so any mix can be ORed into config and tested with a
     * mask. The suffix 1 or 2 picks which curve the feature applies to.
     */
    public static final int SHOWAXIS1 = 1; // toon as voor eerste waarde
    public static final int SHOWAXIS2 = 2; // toon as voor tweede waarde
    public static final int SHOWVALUES1 = 4; // toon data waarden
    public static final int SHOWVALUES2 = 8; // toon data waarden
    public static final int SHOWMEASUREMENTS1 = 16; // toon metingen
    public static final int SHOWMEASUREMENTS2 = 32; // toon metingen
    public static final int DRAWVALUELINE1 = 64; // toon lijn op hoogte van y1
    public static final int DRAWVALUELINE2 = 128; // toon lijn op hoogte van y2
    public static final int DRAWTANGENT1 = 256; // toon raaklijn van values1symbol
    public static final int DRAWTANGENT2 = 512; // toon raaklijn van values2symbol
    public static final int DRAWAREA1 = 1024; // toon oppervlakte onder y1
    public static final int DRAWAREA2 = 2048; // toon oppervlakte onder y2
    public static final int DRAWINTTANGENT1 = 4096; // toon differentiequotient voor y1
    public static final int DRAWINTTANGENT2 = 8192; // toon differentiequotient voor y2
    public static final int DRAWINTAREA1 = 16384; // toon oppervlakte tussen twee punten voor y1
    public static final int DRAWINTAREA2 = 32768; // toon oppervlakte tussen twee punten voor y2
    
    /**
     * By default only the first curve is drawn. No axes, overlays or measurement marks are shown
     * until flags are added.
     */
    int config = SHOWVALUES1;
    
    
    // param f functies
    public static final int NONE = 0;
    /**
     * Function bits for the mouse buttons. mousePressed turns each one into the matching DRAW
     * flag, for example INTAREA1 becomes DRAWINTAREA1.
     */
    public static final int TANGENT1 = 1;
    public static final int TANGENT2 = 2;
    public static final int AREA1 = 4;
    public static final int AREA2 = 8;
    public static final int INTTANGENT1 = 16;
    public static final int INTTANGENT2 = 32;
    public static final int INTAREA1 = 64;
    public static final int INTAREA2 = 128;
    
    /**
     * Function masks for the left, middle and right button. Several functions can be combined in
     * one mask with addMouseFunc.
     */
    int mouse1func = NONE;
    int mouse2func = NONE;
    int mouse3func = NONE;
    
    //Data
    Map values1 = new TreeMap();
    /**
     * Curve samples keyed by Long time with Double values. As TreeMaps they iterate in ascending
     * time, and the polyline and the area loops depend on that order. A second sample at the same
     * time replaces the first.
     */
    Map values2 = new TreeMap();
    
    /**
     * Measured points, stored apart from the curves so that simulationReset does not clear them.
     */
    Map measurements1 = new TreeMap();
    Map measurements2 = new TreeMap();
    
    /// Bepaalde information om op grafiek te tekenen
    public String values1symbol = "";
    /**
     * Symbol whose value at a time is read as the slope of the first curve when a tangent is
     * drawn.
     */
    public String values1derivative = "";
    public String values2symbol = "";
    public String values2derivative = "";
    public String values1title = "";
    public String values2title = "";
    public String xtitle = "";
    
    /**
     * The x range in axis units. One axis unit equals 1000 time units, which matches the /1000 in
     * the area and slope code.
     */
    private double xmin = 0.0, xmax = 3.0;
    private double values1min = 0.0, values1max = 2.0, values2min = 0.0, values2max = 2.0;

    /**
     * Pixels per value unit, divided by 100 for y and by 10 for x in the mappings: x pixel is 50 +
     * time/10*scalex and y pixel is 250 - value*100*scaley1 or scaley2. Neither mapping subtracts
     * xmin or the minimum values.
     */
    private double scalex = 1.0, scaley = 1.0, scaley1 = 1.0, scaley2 = 1.0;
    
    /**
     * Sets the value range of the first curve and rescales its y mapping. A range that is empty or
     * reversed is ignored and changes nothing.
     */
    public void setV1Interval(double from, double to) {
    	if(from>=to) return;
    	
    	values1min = from;
    	values1max = to;
    	
    	// The factor makes the full range span 200 pixels. For example, setV1Interval(0, 4) gives
    	// 0.5, so value 2 lands at y 250 - 2*100*0.5 = 150 and value 4 at y 50.
    	scaley = scaley1 = 2.0/(values1max-values1min);
    }
    
    public void setV2Interval(double from, double to) {
    	if(from>=to) return;
    	
    	values2min = from;
    	values2max = to;
    	
    	// As for the first curve, the whole range of the second curve maps onto the 200 pixels
    	// between y 250 and y 50.
    	scaley2 = 2.0/(values2max-values2min);
    }
    
    public void setXInterval(double from, double to) {
    	if(from>=to) return;
    	
    	xmin = from;
    	xmax = to;
    	
    	// The range fills the 300 pixels from x 50 to 350. For example, setXInterval(0, 6) gives
    	// scalex 0.5, so time 6000 maps to 50 + 600*0.5 = 350.
    	scalex = 3.0/(to-from);
    }
    
    /**
     * Time of the latest simulation update. It positions the vertical time line and the value
     * lines, and simulationReset sets it back to 0.
     */
    long currentTime = 0;
    
    // kleuren van de curves
    Color y1color = Color.red, y2color = Color.blue, xcolor = Color.black;
    Color timeColor = Color.yellow;
        
    /// Verwijzen naar onze simulatie klasse meestal tijdelijk
    SimulationModel sim;
    
    /**
     * The model is used to read values at arbitrary times and to move the simulation time from
     * mouse input.
     */
    public Graph(SimulationModel sim) {
        this.sim = sim;
    }
    
    public Graph(SimulationModel sim, int config) {
        this.sim = sim;
        this.config = config;
    }
    
    /**
     * Replaces every flag at once, including any flag a held mouse button had switched on.
     */
    public void setConfig(int config){
    	this.config = config;
    }
    
    /**
     * ORs the given bits in, leaving the other flags as they were.
     */
    public void addConfig(int config){
    	this.config |= config;
    }
    
    /**
     * Clears only the given bits. A release also clears a flag that was set through setConfig if
     * the released button's function maps to it.
     */
    public void remConfig(int config){
    	this.config &= ~config;
    }
    
    /**
     * The button must be a MouseEvent.BUTTON1, BUTTON2 or BUTTON3 value. Any other value matches
     * no branch and is ignored.
     */
    public void setMouseFunc(int button, int func){
    	if(button == MouseEvent.BUTTON1) mouse1func = func;
    	if(button == MouseEvent.BUTTON2) mouse2func = func;
    	if(button == MouseEvent.BUTTON3) mouse3func = func;
    }
    
    public void addMouseFunc(int button, int func){
    	if(button == MouseEvent.BUTTON1) mouse1func |= func;
    	if(button == MouseEvent.BUTTON2) mouse2func |= func;
    	if(button == MouseEvent.BUTTON3) mouse3func |= func;
    }
    
    public void remMouseFunc(int button, int func){
    	if(button == MouseEvent.BUTTON1) mouse1func &= ~func;
    	if(button == MouseEvent.BUTTON2) mouse2func &= ~func;
    	if(button == MouseEvent.BUTTON3) mouse3func &= ~func;
    }
    
    /**
     * Clears only the measurement points. The curves stay until simulationReset.
     */
    public void resetMeasurements(){
    	measurements1.clear();
    	measurements2.clear();
    	repaint();
    }
    
    /**
     * Both values share one time key, so a second measurement at the same time overwrites both
     * points.
     */
    public void measurement(long time, double value1, double value2){
    	measurements1.put(new Long(time), new Double(value1));
    	measurements2.put(new Long(time), new Double(value2));
    	repaint();
    }
    
    // Wanneer de simulatie gestart of hervat wordt
    public void simulationReset(SimulationModel model) {
        // de grafieken clearen
        values1.clear();
        // Only the curves and the time line are reset, and measurements stay on screen.
        values2.clear();
        
        currentTime = 0;
        
        repaint();
    }
    
    // Wanneer de simulatie geupdate wordt 
    public void simulationUpdate(SimulationModel model) {
        // Reads the current value of each symbol with the two-argument getValue and stores it
        // under the model's current time. The map key order keeps the curve sorted even if the
        // time goes back.
        double value = model.getValue("", values1symbol);
        
        if(value != Double.NaN) // toch terug bijhouden, anders is het onduidelijk waarom die lijnen niet aan elkaar hangen
            values1.put(new Long(model.getTime()), new Double(value));
            
        value = model.getValue("", values2symbol);
        
        if(value != Double.NaN) // toch terug bijhouden, anders is het onduidelijk waarom die lijnen niet aan elkaar hangen
            values2.put(new Long(model.getTime()), new Double(value));
        
        // The time line in drawIt follows this value.
        currentTime = model.getTime();
        
        repaint();
    }
    
    // Wanneer de simulatie stopt
    public void simulationFinished(SimulationModel model) {
    }
    
    /**
     * Fills both curves with 301 samples read straight from the model, one per pixel column of the
     * plot area, without waiting for simulation updates.
     */
    public void fillValues() {
        for(long time=0;time<=300;time+=1) {
            // With default scaling the sample times are 0, 10, ... 3000. With scalex 0.5 the step
            // is 20. xmin is added as a raw time offset.
            long realTime = (long)(xmin + time*10/scalex);
            double value = sim.getValue("", values1symbol, realTime);
            
            values1.put(new Long(realTime), new Double(value));
                
            value = sim.getValue("", values2symbol, realTime);
            
            values2.put(new Long(realTime), new Double(value));
        }
    
        repaint();
    }

    /**
     * Paints in a fixed order: background, grid, axes, measurements, shaded areas, curves,
     * tangents, chords, value lines and the time line. A later layer draws over an earlier one.
     * Overlays that depend on the mouse read mousePos1 and mousePos2, which only the mouse
     * handlers set.
     */
    public void drawIt(Graphics2D g) {
    	// formatter
    	NumberFormat f = NumberFormat.getInstance();
    	f.setMaximumFractionDigits(2);
    	
    	//wissen
    	g.setBackground(Color.white);
    	g.clearRect(0,0,getWidth(),getHeight());
    	
    	// verticale lijnen
    	for(int i=-1;i<14;i++){
            // Vertical grid every 25 pixels from x 25 to 375. Every fourth line is darker, and the
            // line for i 0 at x 50, the y axis, is darkest.
            if(i%4==0) g.setColor(new Color(0.5f,0.5f,0.5f));
            else g.setColor(new Color(0.7f,0.7f,0.7f));
            
            if(i==0) g.setColor(new Color(0.3f,0.3f,0.3f));
            
            g.drawLine(25*(i+2),0,25*(i+2),300);
        }
        
        // horizontale lijnen
        for(int i=9;i>-2;i--){
            // Horizontal grid every 25 pixels from y 25 to 275. The line for i 0 falls on y 250,
            // the x axis, and is darkest.
            if(i%4==0) g.setColor(new Color(0.5f,0.5f,0.5f));
            else g.setColor(new Color(0.7f,0.7f,0.7f));
            
            if(i==0) g.setColor(new Color(0.3f,0.3f,0.3f));
            
            g.drawLine(0,25*(10-i),400,25*(10-i));
        }
        
        // teken y1 as
        if ((config & SHOWAXIS1) != 0) {
            g.setColor(Color.black);
            // Both axis lines span y 250 to 25, the same height used for the label positions.
            g.drawLine(50, 250, 50, 25);
            // There is one label per 25 pixels, from y 250 up to y 25. The curves start from value
            // 0 at y 250, so label i is i/8 of the range.
            for (int i = 0; i < 10; i++) { // zet er elke 25 punten een getalletje naast
                g.drawString(
                    f.format(
                        new Double(i * 0.125 * (values1max - values1min))),
                    10,
                    250 - i * 25);
            }

            g.setColor(y1color);
            g.drawString(values1title, 55, 25);
        }

        // teken y2 as
        if ((config & SHOWAXIS2) != 0) {
            g.setColor(Color.black);
            // The second axis sits at the right edge of the plot area, x 350, with its labels to
            // its right at x 360.
            g.drawLine(350, 250, 350, 25);
            for (int i = 0; i < 10; i++) { // zet er elke 25 punten een getalletje naast
                g.drawString(
                    f.format(
                        new Double(i * 0.125 * (values2max - values2min))),
                    360,
                    250 - i * 25);
            }

            g.setColor(y2color);
            g.drawString(values2title, 310, 25);
        }
         
        // teken x as
        g.setColor(xcolor); 
        // The time axis is drawn whether or not any axis flag is set.
        g.drawLine(50, 250, 350, 250);
        
        // Labels every 50 pixels give i/12 of the range in axis units. With xmin 0 and xmax 3, i 4
        // sits near x 150 and reads 1, which matches time 1000 there.
        for(int i=0;i<14;i+=2){ // zet er elke 2 punten een getalletje naast
        	g.setColor(Color.black);
            g.drawString(
                f.format(new Double(i * (xmax - xmin) / 12)),
                40 + i * 25,
                265);
        }
        // With the second curve shown, the x title moves below the axis labels to y 285. Otherwise
        // it sits just above the axis.
        if ((config & SHOWVALUES2) != 0) {
            g.drawString(xtitle, 352, 285);
        } else {
            g.drawString(xtitle, 352, 245);
        }
        
        // Each measurement is drawn as a 20 by 20 pixel cross in the curve's color with a small
        // black dot marking the exact point.
        if ((config & SHOWMEASUREMENTS1) != 0){
        	g.setColor(y1color);
        	Set s = measurements1.keySet();
        	
        	Iterator it = s.iterator();
        	
        	while(it.hasNext()) {
        		Long key = (Long)it.next();
        		
        		int x = (int)(key.longValue());
        		double value = ((Double)measurements1.get(key)).doubleValue();
        		
	        	// Same time and value mapping as the curves, so measurements line up with the
	        	// simulated values at the same time.
	        	int px = (int)(50+x/10.0*scalex);
	        	int py = 250-(int)(100*value*scaley1);
	        	g.setColor(y1color);
	        	g.drawLine(px-10, py-10, px+10, py+10);
	        	g.drawLine(px+10, py-10, px-10, py+10);
	        	
	        	g.setColor(Color.black);
	        	g.fillOval(px-1,py-1,2,2);
        	}
        }
        if ((config & SHOWMEASUREMENTS2) != 0){
        	g.setColor(y2color);
        	
        	Set s = measurements2.keySet();
        	
        	Iterator it = s.iterator();
        	
        	while(it.hasNext()) {
        		Long key = (Long)it.next();
        		
        		int x = (int)(key.longValue());
        		double value = ((Double)measurements2.get(key)).doubleValue();
        		
	        	int px = (int)(50+x/10.0*scalex);
	        	int py = 250-(int)(100*value*scaley2);
	        	
	        	g.setColor(y2color);
	        	g.drawLine(px-10, py-10, px+10, py+10);
	        	g.drawLine(px+10, py-10, px-10, py+10);
	        	
	        	g.setColor(Color.black);
	        	g.fillOval(px-1,py-1,2,2);
        	}
        }
        
        if ((config & DRAWAREA1) != 0) { // teken oppervlakte onder y1
            // Alpha 127 makes the fill about half transparent, so the grid and later curves stay
            // visible.
            g.setColor(new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 127));
            
            // Two extra slots hold the start point at the origin and the closing point back on the
            // x axis.
            int[] xa = new int[values1.size()+2];
            int[] ya = new int[values1.size()+2];
            
            // The polygon starts at the plot origin, time 0 and value 0, on the x axis.
            xa[0] = 50;
            ya[0] = 250;
            
            int index = 0;
            
            // The integration also starts at time 0 with value 0, so the first step covers the
            // span from 0 to the first sample.
            double lastTime = 0;
            double lastValue = 0.0f;
            double total = 0;
            
            for(Iterator i1 = values1.keySet().iterator();i1.hasNext();) {
            	Long time = (Long)i1.next();

            	// The area only covers points up to the dragged mouse time, mousePos2. When no
            	// mouse is held this is 0, so nothing is added.
            	if(time > this.mousePos2) break;
            	
            	
            	Double value = (Double)values1.get(time);
           
            	
            	index++;
            	// Each sample up to mousePos2 becomes one vertex on the curve.
            	xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
            	          			
            	ya[index] = (int)(250-scaley1*100*(value));
            	
            	
            	// trapeziumregel
            	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;
            	
            	// The trapezium added above equals the mean of the two values times the time step,
            	// divided by 1000 to give axis units. For example, from value 0 at time 0 to value
            	// 2 at time 1000 it adds (0 + 0.5*2*1000)/1000 = 1.
            	lastTime = time.longValue();
            	lastValue = value.doubleValue();
            }
            
            // Dropping straight down from the last vertex to y 250 closes the shape along the x
            // axis.
            xa[index+1] = xa[index];
            ya[index+1] = 250;
            
            g.fillPolygon(xa, ya, index+2);
            g.setColor(Color.black);
            // The total is written 10 pixels left of the mouse time, at the height the model
            // reports for the curve there.
            double yval = sim.getValue("", values1symbol, this.mousePos2);
            g.drawString(f.format(total), (int)(40 + ((scalex * this.mousePos2 /10))), (int)(250 - scaley1 * 100 * yval));
            
        }

        // Same shading and trapezium sum as for the first curve, using the second curve's samples
        // and y scale.
        if ((config & DRAWAREA2) != 0) { // teken oppervlakte onder y2
            g.setColor(new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 127));

            int[] xa = new int[values2.size()+2];
            int[] ya = new int[values2.size()+2];

            xa[0] = 50;
            ya[0] = 250;

            int index = 0;

            double lastTime = 0;
            double lastValue = 0.0f;
            double total = 0;

            for(Iterator i1 = values2.keySet().iterator();i1.hasNext();) {
            	Long time = (Long)i1.next();

            	if(time > this.mousePos2) break;

            	Double value = (Double)values2.get(time);

            	index++;
            	xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
            	ya[index] = (int)(250-scaley2*100*(value));

            	// trapeziumregel
            	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;

            	lastTime = time.longValue();
            	lastValue = value.doubleValue();
            }

            xa[index+1] = xa[index];
            ya[index+1] = 250;

            g.fillPolygon(xa, ya, index+2);
            g.setColor(Color.black);
            double yval = sim.getValue("", values2symbol, this.mousePos2);
            g.drawString(f.format(total), (int)(40 + ((scalex * this.mousePos2 /10))), (int)(250 - scaley2 * 100 * yval));
        }
        
        // Needs two distinct mouse times with the second not 0, which holds only while a press has
        // been dragged. The times are put in order, so dragging left works the same as dragging
        // right.
        if ((config & DRAWINTAREA1) != 0 && mousePos1 != mousePos2 && mousePos2 != 0) { // teken oppervlakte tussen twee punten
            long begin = mousePos1;
            long end = mousePos2;
            
            if(mousePos1 > mousePos2) { // wissel om
            	long copy = begin;
            	begin = end;
            	end = copy;
            }
            
            g.setColor(new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 127));
            
            // Sized for all samples plus two, which is enough even when every sample falls inside
            // the interval.
            int[] xa = new int[values1.size()+2];
            int[] ya = new int[values1.size()+2];
            
            xa[0] = 50;
            ya[0] = 250;
            
            int index = 0;
            
            double lastTime = 0;
            double lastValue = 0.0f;
            double total = 0;
            
            
            
            
            for(Iterator i1 = values1.keySet().iterator();i1.hasNext();) {
            	Long time = (Long)i1.next();
            	Double value = (Double)values1.get(time);
           
            	if(time < begin) continue; // nog te vroeg
            	
            	// The first sample at or after begin moves the base vertex to its own x. Setting
            	// lastTime to it makes its trapezium width 0, so the sum starts at that sample.
            	if(index == 0) { // eerste x benaderen
            		xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
                	lastTime = time.longValue();           	            		
            	}
            	
            	// The first point at or past the end overwrites the current slot and stops the
            	// loop. Its trapezium is added, so the total ends where the polygon ends.
            	if(time >= end) {
            		xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
                	ya[index] = (int)(250-scaley1*100*(value));
                	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;
                	break;
            	}
            	
            	// Each sample inside the interval adds one vertex and one trapezium to the total.
            	index++;
            	xa[index] = (int)(50+ (scalex)*(time.longValue())/10);       			
            	ya[index] = (int)(250-scaley1*100*(value));
            	            	  	
            	// trapeziumregel
            	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;
            	
            	
            	lastTime = time.longValue();
            	lastValue = value.doubleValue();
            }
            
            
            
            
            // Closes the shape from the last vertex down to the axis, as in the area from the
            // origin.
            xa[index+1] = xa[index];
            ya[index+1] = 250;
            
            g.fillPolygon(xa, ya, index+2);
            g.setColor(Color.black);
            double yval = sim.getValue("", values1symbol, this.mousePos2);
            // Drawn 15 pixels lower than the plain area readout, at the height of the curve at
            // mousePos2.
            g.drawString(f.format(total), (int)(40 + ((scalex * (this.mousePos2 / 10.0)))), (int)(265 - scaley1 * 100 * yval));
        }

        // Same interval shading and sum as for the first curve, using the second curve's samples
        // and y scale.
        if ((config & DRAWINTAREA2) != 0 && mousePos1 != mousePos2 && mousePos2 != 0) { // teken oppervlakte tussen twee punten
            long begin = mousePos1;
            long end = mousePos2;

            if(mousePos1 > mousePos2) { // wissel om
            	long copy = begin;
            	begin = end;
            	end = copy;
            }

            g.setColor(new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 127));

            int[] xa = new int[values2.size()+2];
            int[] ya = new int[values2.size()+2];

            xa[0] = 50;
            ya[0] = 250;

            int index = 0;

            double lastTime = 0;
            double lastValue = 0.0f;
            double total = 0;

            for(Iterator i1 = values2.keySet().iterator();i1.hasNext();) {
            	Long time = (Long)i1.next();
            	Double value = (Double)values2.get(time);

            	if(time < begin) continue; // nog te vroeg

            	if(index == 0) { // eerste x benaderen
            		xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
                	lastTime = time.longValue();
            	}

            	if(time >= end) {
            		xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
                	ya[index] = (int)(250-scaley2*100*(value));
                	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;
                	break;
            	}

            	index++;
            	xa[index] = (int)(50+ (scalex)*(time.longValue())/10);
            	ya[index] = (int)(250-scaley2*100*(value));

            	// trapeziumregel
            	total += (lastValue*(time.longValue()-lastTime) + 0.5*(value-lastValue)*(time.longValue()-lastTime))/1000;

            	lastTime = time.longValue();
            	lastValue = value.doubleValue();
            }

            xa[index+1] = xa[index];
            ya[index+1] = 250;

            g.fillPolygon(xa, ya, index+2);
            g.setColor(Color.black);
            double yval = sim.getValue("", values2symbol, this.mousePos2);
            g.drawString(f.format(total), (int)(40 + ((scalex * (this.mousePos2 / 10.0)))), (int)(265 - scaley2 * 100 * yval));
        }
        
        
        // Draws the first curve as a connected line through every stored sample in time order.
        if ((config & SHOWVALUES1) != 0) { // teken y1, check if nodig
            Iterator i = values1.keySet().iterator();
            
            int[] xa = new int[values1.size()+2];
            int[] ya = new int[values1.size()+2];
            
            int index = 0;
            int currentIndex = 0;
            boolean triggered = false;
            
            while(i.hasNext()){
            	Long time = (Long)i.next();
                
            	if(time >= currentTime && !triggered) {
            		triggered = true;
            		
            		currentIndex = index;
            	}
            	
                Double value = (Double)values1.get(time);
                
                xa[index] = (int)(50+ (time.longValue())/10.0*scalex); // tijd / 10, vermenigvuldigen met scale voor de horizontale as
            	ya[index] = (int)(250-value.doubleValue()*100*scaley1);
            	index++;
            }
            g.setColor(y1color);
            // drawPolyline takes only the filled count, so the two spare slots at the end of the
            // arrays are not drawn.
            g.drawPolyline(xa, ya, index);
        }
        
        if ((config & SHOWVALUES2) != 0) { // teken y2, check if nodig
            Iterator i = values2.keySet().iterator();
            
            // Here the arrays hold exactly one slot per sample, as the polyline needs no extra
            // points.
            int[] xa = new int[values2.size()];
            int[] ya = new int[values2.size()];
            
            int index = 0;
            int currentIndex = 0;
            boolean triggered = false;
            
            while(i.hasNext()){
            	Long time = (Long)i.next();
                Double value = (Double)values2.get(time);   
                
            	if(time >= currentTime && !triggered) {
            		triggered = true;
            		
            		currentIndex = index;
            	}
            	            	
            	xa[index] = (int)(50+ (time.longValue())/10.0*scalex); // tijd / 10, vermenigvuldigen met scale voor de horizontale as
            	ya[index] = (int)(250-value.doubleValue()*100*scaley2);
            	index++;
            }
            
            g.setColor(y2color);
            g.drawPolyline(xa, ya, index);
        }
        
        
        // Tangent at the mouse time, built from the curve value and the slope that the derivative
        // symbol gives at that time.
        if ((config & DRAWTANGENT1) != 0) { // teken raaklijn aan de grafiek
        	long tijd = mousePos2;
            
        	double helling = sim.getValue("", values1derivative, tijd);
            double functiewaarde = sim.getValue("", values1symbol, tijd);
        	
            g.setColor(new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 127));
        	// The right half runs to x 350. Its rise is scaley1*helling per pixel over the
        	// distance (xmax-xmin)*100 - tijd/10. With the default range and tijd 1000, that
        	// distance is 300 - 100 = 200 pixels, from x 150 to 350.
        	g.drawLine((int)(50+ (scalex* tijd)/10), 
        				(int)(250-scaley1*functiewaarde*100), 
        				350, 
        				(int)(250 - scaley1*functiewaarde*100 - scaley1*helling*(((xmax-xmin)*100-tijd/10.0)))); // teken raaklijn
        	
        	// The left half runs back to the y axis at x 50, over tijd/10 pixels, which is 100 in
        	// the same example.
        	g.drawLine((int)(50+ (scalex* tijd)/10), 
    				(int)(250-scaley1*functiewaarde*100), 
    				50, 
    				(int)(250-scaley1*functiewaarde*100 + scaley1*helling*(tijd/10.0))); // teken raaklijn
        	
        	g.setColor(Color.black);
        	
            // A 3 by 3 dot offset by one pixel, so it sits centred on the touching point.
            g.fillOval((int)(49+ ((scalex* tijd)/10)),(int)(249 - scaley1*functiewaarde*100),3,3);// teken stip
            
            // The slope is written 10 pixels left of and above the touching point.
            g.drawString(f.format(helling), (int)(40 + ((scalex * tijd /10))), (int)(240 - scaley1 * 100 * functiewaarde));
            
        }
        
        // Same tangent for the second curve, using its derivative symbol and y scale.
        if ((config & DRAWTANGENT2) != 0) { // teken een raaklijn aan de grafiek
        	long tijd = mousePos2;
            
        	double helling = sim.getValue("", values2derivative, tijd);
            double functiewaarde = sim.getValue("", values2symbol, tijd);
        	
            g.setColor(new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 127));
        	g.drawLine((int)(50+ (scalex* tijd)/10), 
        				(int)(250-scaley2*functiewaarde*100), 
        				350, 
        				(int)(250 - scaley2*functiewaarde*100 - scaley2*helling*(((xmax-xmin)*100-tijd/10)))); // teken raaklijn
        	
        	g.drawLine((int)(50+ (scalex* tijd)/10), 
    				(int)(250-scaley2*functiewaarde*100), 
    				50, 
    				(int)(250-scaley2*functiewaarde*100 + scaley2*helling*(tijd/10))); // teken raaklijn
        	
        	g.setColor(Color.black);
        	
            g.fillOval((int)(49+ ((scalex* tijd)/10)),(int)(249 - scaley2*functiewaarde*100),3,3);// teken stip
            
            g.drawString(f.format(helling), (int)(40 + ((scalex * tijd /10))), (int)(240 - scaley2 * 100 * functiewaarde));
        }
        
        
        // Chord between the two mouse times, drawn only while a press has been dragged. The times
        // are put in order so the slope sign follows the time direction.
        if ((config & DRAWINTTANGENT1) != 0 && mousePos1 != mousePos2 && mousePos2 != 0) { // teken een koord aan de grafiek
        	long beginTijd = mousePos1;
        	long eindTijd = mousePos2;
        	
        	if(mousePos1 > mousePos2){
        		long copy = beginTijd;
        		beginTijd = eindTijd;
        		eindTijd = copy;
        	}
        	
            Color transparentColor = new Color(y1color.getRed(), y1color.getGreen(), y1color.getBlue(), 128);
        	double functiewaarde1 = sim.getValue("", values1symbol, beginTijd);
            double functiewaarde2 = sim.getValue("", values1symbol, eindTijd);
        	
            g.setColor(transparentColor);
        	g.drawLine((int)(50+ (scalex* beginTijd)/10), 
						(int)(250-functiewaarde1*100*scaley1), 
						(int)(50+ (scalex* eindTijd)/10), 
						(int)(250 - functiewaarde2*100*scaley1)); // teken een koord
        	        	
        	// Rise over run, with the time difference divided by 1000 to give axis units. For
        	// example, values 1 at time 1000 and 3 at time 2000 give (3-1)/1 = 2.
        	double helling = (functiewaarde2 - functiewaarde1) / ((double)(eindTijd-beginTijd)/1000);
        	
            g.setColor(Color.black);
        	
            g.fillOval((int)(49+ ((scalex* beginTijd)/10)),(int)(249 - functiewaarde1*100*scaley1),3,3);// teken stip
            g.fillOval((int)(49+ ((scalex* eindTijd)/10)),(int)(249 - functiewaarde2*100*scaley1),3,3);// teken stip
            
            // The slope is written near the middle of the chord, shifted left and up. The time
            // halves use integer division.
            g.drawString(f.format(helling), (int)(35 + ((scalex * (beginTijd /10 +((eindTijd/10-beginTijd/10)/2))))), (int)(245 - scaley1 * 100 * (functiewaarde1+(functiewaarde2-functiewaarde1)/2)));
        }

        // Chord for the second curve between the two mouse times, with a dot at each end and the
        // slope at its middle.
        if ((config & DRAWINTTANGENT2) != 0 && mousePos1 != mousePos2 && mousePos2 != 0) { // teken een koord aan de grafiek
        	long beginTijd = mousePos1;
        	long eindTijd = mousePos2;
        	
        	if(mousePos1 < mousePos2){
        		long copy = beginTijd;
        		beginTijd = eindTijd;
        		eindTijd = copy;
        	}
        	
            Color transparentColor = new Color(y2color.getRed(), y2color.getGreen(), y2color.getBlue(), 128);
        	double functiewaarde1 = sim.getValue("", values2symbol, beginTijd);
            double functiewaarde2 = sim.getValue("", values2symbol, eindTijd);
        	
            g.setColor(transparentColor);
        	g.drawLine((int)(50+ (scalex* beginTijd)/10), 
						(int)(250-functiewaarde1*100*scaley2), 
						(int)(50+ (scalex* eindTijd)/10), 
						(int)(250 - functiewaarde2*100*scaley2)); // teken een koord
        	        	
        	// Swapping both endpoints changes the sign of both differences, so the slope is the
        	// same for either order.
        	double helling = (functiewaarde2 - functiewaarde1) / ((double)(eindTijd-beginTijd)/1000);
        	
            g.setColor(Color.black);
        	
            g.fillOval((int)(49+ ((scalex* beginTijd)/10)),(int)(249 - functiewaarde1*100*scaley2),3,3);// teken stip
            g.fillOval((int)(49+ ((scalex* eindTijd)/10)),(int)(249 - functiewaarde2*100*scaley2),3,3);// teken stip
            
            g.drawString(f.format(helling), (int)(35 + ((scalex * (beginTijd /10 +((eindTijd/10-beginTijd/10)/2))))), (int)(245 - scaley2 * 100 * (functiewaarde1+(functiewaarde2-functiewaarde1)/2)));
        }
        
        // A horizontal line from the current time to the left axis at the curve's current value,
        // drawn only while the curve itself is shown.
        if ((config & DRAWVALUELINE1) != 0) { // teken lijn op hoogte van y1
            double functiewaarde = sim.getValue("", values1symbol);
        
            if ((config & SHOWVALUES1) != 0) {
                g.setColor(y1color);
                g.drawLine((int)(50+ (scalex* currentTime)/10),(int)(250-functiewaarde*100*scaley1),50,(int)(250-functiewaarde*100*scaley1));
            }
        }
        // For the second curve the line runs to the right axis at x 350, where that curve's labels
        // are.
        if ((config & DRAWVALUELINE2) != 0) { // teken lijn op hoogte van y2
            double functiewaarde = sim.getValue("", values2symbol);
        
            if ((config & SHOWVALUES2) != 0) {
                g.setColor(y2color);
                g.drawLine((int)(50+ (scalex* currentTime)/10),(int)(250-functiewaarde*100*scaley2),350,(int)(250-functiewaarde*100*scaley2));
            }
        }
 
        
        // teken tijdlijn op currentTime tot aan de grafieken
        g.setColor(new Color(timeColor.getRed(),timeColor.getGreen(), timeColor.getBlue(), 255));
        // Alpha 255 makes the time line fully opaque. The line is split so that it leaves a small
        // gap around each curve's point at the current time.
        double y1 = sim.getValue("", values1symbol, currentTime);
        double y2 = sim.getValue("", values2symbol, currentTime);
        
        // A NaN second value is treated as 0, so a missing second symbol places its gap on the x
        // axis.
        if(Double.isNaN(y2)) y2=0.0;
        
        // teken de lijn langs de grafieken
        if (Math.abs((y1 * scaley1 * 100) - (y2 * scaley2 * 100)) < 8) {
            // When the two curve points lie within 8 pixels of each other, the segment between
            // them is left out. Only a top piece and a bottom piece are drawn, each ending 3
            // pixels above a curve point.
            if (y1 * scaley1 > y2 * scaley2) {
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 0, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley1*100 * y1));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 249, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley2*100 * y2));
            } else {
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 249, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley1*100 * y1));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 0, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley2*100 * y2));
            }
        } else {
            // With the points further apart, three pieces leave a gap of about 6 pixels around
            // each point: from the top, from the bottom, and between the two curves.
            if (y1 * scaley1 > y2 * scaley2) {
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 0, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley1*100 * y1));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 249, (int)(50+ (scalex* currentTime)/10),(int)(253 - scaley2*100 * y2));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), (int)(253 - scaley1*100 * y1), (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley2*100 * y2));
            } else {
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 249, (int)(50+ (scalex* currentTime)/10),(int)(253 - scaley1*100 * y1));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), 0, (int)(50+ (scalex* currentTime)/10),(int)(247 - scaley2*100 * y2));
            	g.drawLine((int)(50 + (scalex * currentTime / 10)), (int)(247 - scaley1*100 * y1), (int)(50+ (scalex* currentTime)/10),(int)(253 - scaley2*100 * y2));
            }
        }
    }
    
    /**
     * Set while the pointer is above the x axis during a press or drag, and cleared on release
     * once no button is held.
     */
    boolean showSpecial = false;
    int mouseButton = 0;
    Point mousePos = new Point();
    /**
     * Times, not pixels, picked by the mouse: mousePos1 at the press and mousePos2 following the
     * drag. Both are 0 when no button is held.
     */
    long mousePos1 = 0, mousePos2 = 0;
    /**
     * Moves the simulation to the clicked time and starts a selection of zero width. It also
     * switches on the overlays assigned to the pressed button.
     */
    public void mousePressed(MouseEvent e) {
        mousePos.x = e.getX();
        mousePos.y = e.getY();

        int x = 50;
        
        // Clamps the pointer to the plot area from x 50 to 350, so a click left of the axis
        // selects time 0.
        if(mousePos.x>350) x=350;
        if(mousePos.x>50 && mousePos.x <=350) x=mousePos.x;
        
        x -= 50;
        
        // Inverse of the x mapping. With scalex 0.5, a click at x 200 gives offset 150 and time
        // 150*10/0.5 = 3000.
        sim.setTime((int)(x*10/scalex));
        
        mousePos1 = (long)(x*10/scalex);
        
        // Both times are equal, so the interval features wait for a drag before they draw
        // anything.
        mousePos2 = mousePos1;

        // A click below the x axis leaves showSpecial unchanged rather than clearing it.
        if (mousePos.y < 250) {
            showSpecial = true;
        }

		// Each button records its bit in mouseButton and turns its function bits into the matching
		// config flags.
		if(e.getButton()==MouseEvent.BUTTON1){
			mouseButton |= BUTTON1;
			if((mouse1func & TANGENT1 )!=0)  	addConfig(DRAWTANGENT1);
			if((mouse1func & TANGENT2 )!=0)  	addConfig(DRAWTANGENT2);
			if((mouse1func & AREA1 )!=0)  		addConfig(DRAWAREA1);
			if((mouse1func & AREA2 )!=0)  		addConfig(DRAWAREA2);
			if((mouse1func & INTTANGENT1 )!=0)  addConfig(DRAWINTTANGENT1);
			if((mouse1func & INTTANGENT2 )!=0)  addConfig(DRAWINTTANGENT2);
			if((mouse1func & INTAREA1 )!=0)  	addConfig(DRAWINTAREA1);
			if((mouse1func & INTAREA2 )!=0)  	addConfig(DRAWINTAREA2);
		}
		
		if(e.getButton()==MouseEvent.BUTTON2){
			mouseButton |= BUTTON2;
			if((mouse2func & TANGENT1 )!=0)  	addConfig(DRAWTANGENT1);
			if((mouse2func & TANGENT2 )!=0)  	addConfig(DRAWTANGENT2);
			if((mouse2func & AREA1 )!=0)  		addConfig(DRAWAREA1);
			if((mouse2func & AREA2 )!=0)  		addConfig(DRAWAREA2);
			if((mouse2func & INTTANGENT1 )!=0)  addConfig(DRAWINTTANGENT1);
			if((mouse2func & INTTANGENT2 )!=0)  addConfig(DRAWINTTANGENT2);
			if((mouse2func & INTAREA1 )!=0)  	addConfig(DRAWINTAREA1);
			if((mouse2func & INTAREA2 )!=0)  	addConfig(DRAWINTAREA2);
		}
		
		if(e.getButton()==MouseEvent.BUTTON3){
			mouseButton |= BUTTON3;
			if((mouse3func & TANGENT1 )!=0)  	addConfig(DRAWTANGENT1);
			if((mouse3func & TANGENT2 )!=0)  	addConfig(DRAWTANGENT2);
			if((mouse3func & AREA1 )!=0)  		addConfig(DRAWAREA1);
			if((mouse3func & AREA2 )!=0)  		addConfig(DRAWAREA2);
			if((mouse3func & INTTANGENT1 )!=0)  addConfig(DRAWINTTANGENT1);
			if((mouse3func & INTTANGENT2 )!=0)  addConfig(DRAWINTTANGENT2);
			if((mouse3func & INTAREA1 )!=0)  	addConfig(DRAWINTAREA1);
			if((mouse3func & INTAREA2 )!=0)  	addConfig(DRAWINTAREA2);
		}
    }
    
    /**
     * Undoes the press for the released button. It clears that button's bit and removes the config
     * flags its functions had added.
     */
    public void mouseReleased(MouseEvent e) {
		if(e.getButton()==MouseEvent.BUTTON1){
			mouseButton &= ~BUTTON1;			
			if((mouse1func & TANGENT1 )!=0)  	remConfig(DRAWTANGENT1);
			if((mouse1func & TANGENT2 )!=0)  	remConfig(DRAWTANGENT2);
			if((mouse1func & AREA1 )!=0)  	remConfig(DRAWAREA1);
			if((mouse1func & AREA2 )!=0)  	remConfig(DRAWAREA2);
			if((mouse1func & INTTANGENT1 )!=0)  remConfig(DRAWINTTANGENT1);
			if((mouse1func & INTTANGENT2 )!=0)  remConfig(DRAWINTTANGENT2);
			if((mouse1func & INTAREA1 )!=0)  	remConfig(DRAWINTAREA1);
			if((mouse1func & INTAREA2 )!=0)  	remConfig(DRAWINTAREA2);
		}
			
		if(e.getButton()==MouseEvent.BUTTON2){
			mouseButton &= ~BUTTON2;
			if((mouse2func & TANGENT1 )!=0)  	remConfig(DRAWTANGENT1);
			if((mouse2func & TANGENT2 )!=0)  	remConfig(DRAWTANGENT2);
			if((mouse2func & AREA1 )!=0)  	remConfig(DRAWAREA1);
			if((mouse2func & AREA2 )!=0)  	remConfig(DRAWAREA2);
			if((mouse2func & INTTANGENT1 )!=0)  remConfig(DRAWINTTANGENT1);
			if((mouse2func & INTTANGENT2 )!=0)  remConfig(DRAWINTTANGENT2);
			if((mouse2func & INTAREA1 )!=0)  	remConfig(DRAWINTAREA1);
			if((mouse2func & INTAREA2 )!=0)  	remConfig(DRAWINTAREA2);
		}
					
		if(e.getButton()==MouseEvent.BUTTON3){
			mouseButton &= ~BUTTON3;
			if((mouse3func & TANGENT1 )!=0)  	remConfig(DRAWTANGENT1);
			if((mouse3func & TANGENT2 )!=0)  	remConfig(DRAWTANGENT2);
			if((mouse3func & AREA1 )!=0)  	remConfig(DRAWAREA1);
			if((mouse3func & AREA2 )!=0)  	remConfig(DRAWAREA2);
			if((mouse3func & INTTANGENT1 )!=0)  remConfig(DRAWINTTANGENT1);
			if((mouse3func & INTTANGENT2 )!=0)  remConfig(DRAWINTTANGENT2);
			if((mouse3func & INTAREA1 )!=0)  	remConfig(DRAWINTAREA1);
			if((mouse3func & INTAREA2 )!=0)  	remConfig(DRAWINTAREA2);
		}
		
        // The special mode ends only when no button is held any longer, so releasing one of two
        // held buttons keeps it.
        if(mouseButton==0) showSpecial = false;
        
        // Zeroing both times turns off every overlay guarded by mousePos2 != 0, even if its flag
        // is still set.
        mousePos1 = 0; mousePos2 = 0;
        
        repaint();
    }
    
    /**
     * Updates only the end of the selection, and the simulation time follows the pointer.
     * mousePos1 keeps the pressed time as the other end of the interval.
     */
    public void mouseDragged(MouseEvent e) {
        mousePos.x = e.getX();
        mousePos.y = e.getY();

        int x = 50;
        
        if(mousePos.x>350) x=350;
        if(mousePos.x>50 && mousePos.x <=350) x=mousePos.x;
        
        x -= 50;
        
        if (mousePos.y < 250) {
            showSpecial = true;
        }
        else {
        	showSpecial = false;
        }
        
        // Same clamping and pixel-to-time conversion as in mousePressed.
        sim.setTime((int)(x*10/scalex));
        
        mousePos2 = (long)(x*10/scalex);
    }
}
