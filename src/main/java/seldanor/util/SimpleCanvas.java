package seldanor.util;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The AWT canvas under Graph, Graph2 and Measurements. It listens to its own mouse events, so a
 * subclass only writes the listener methods it needs, and it paints by handing its Graphics2D to
 * drawIt.
 */
public abstract class SimpleCanvas extends Canvas implements MouseListener, MouseMotionListener {

    /**
     * Registering itself means a subclass override receives events with no further setup.
     */
    public SimpleCanvas() {
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Draws the whole canvas, its background included.
     */
    public abstract void drawIt(Graphics2D g);

    public void paint(Graphics g) {
        // AWT hands a Graphics2D to paint on Java 2 platforms, so the cast holds.
        drawIt((Graphics2D) g);
    }

    /**
     * drawIt clears the area itself, so the background is not cleared first.
     */
    public void update(Graphics g) {
        // Skipping Canvas.update's clear to the background avoids a flicker between the clear and
        // the redraw.
        paint(g);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
