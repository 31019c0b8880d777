package com.aldavio.library.ui;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * A custom progress bar that draws an indeterminate progress with an animating
 * gradient.
 */
public class PwProgressBar extends JProgressBar
{
    /**
     * Constructs a new PwProgressBar with values minimum=0, maximum=100
     */
    public PwProgressBar(){
        super();
    }

    /**
     * Constructs a new PwProgressBar with orientation and values specified
     * 
     * @param orient
     *            - the orientation of this progress bar (horizontal or
     *            vertical)
     * @param min
     *            - the min. value of this progress bar
     * @param max
     *            - the max. value of this progress bar
     */
    public PwProgressBar(int orient, int min, int max){
        super(orient, min, max);
    }

    /**
     * Constructs a new PwProgressBar with values specified
     * 
     * @param min
     *            - the min. value of this progress bar
     * @param max
     *            - the max. value of this progress bar
     */
    public PwProgressBar(int min, int max){
        super(min, max);
    }

    /**
     * Constructs a new PwProgressBar using the given BoundedRangeModel.
     * 
     * @param newModel
     *            - BoundedRangeModel to use for determining the value of this
     *            progress bar
     */
    public PwProgressBar(BoundedRangeModel newModel){
        super(newModel);
    }

    /**
     * Sets the indeterminate painter to the custom gradient painter.
     */
    public void setPwIndetermintate(){
        // Installs the gradient UI first, then turns on indeterminate mode, which makes the
        // installed UI start its animation timer.
        setUI(new InterderminateProgressBarUI());
        setIndeterminate(true);
    }

    /**
     * Custom rendering of the indeterminate progress bar
     * 
     */
    private class InterderminateProgressBarUI
        extends BasicProgressBarUI
        implements ActionListener
    {
        //Colors to draw the effect with start and end colors.
        private Color startColor = new Color(10, 36, 106);
        /**
         * The right-moving fill runs from endColor at the left edge to startColor at the thumb.
         * The left-moving fill runs from startColor at the thumb to endColor at the right edge.
         */
        private Color endColor = new Color(192, 192, 192);

        /**
         * x is the thumb position in pixels, from 0 up to the bar width. delta is the step per
         * tick, +1 moving right and -1 moving left.
         */
        private int x = 0;
        private int y = 0;
        private int delta = 1;

        private Timer timer = null;

        /**
         * Event driver performing the animation effect fired by the timer.
         */
        public void actionPerformed(java.awt.event.ActionEvent ae){
            // Check if we need to reverse the direction.
            if (x == 0) {
                // x moves one pixel per tick from 0, and the direction flips at 0 and once x
                // reaches or passes the width. With a 200 px bar that is 200 ticks each way.
                delta = 1;
            }
            else if (x >= progressBar.getWidth()) {
                delta = -1;
            }

            // Update the coordinate.
            x += delta;

            // Paint it
            progressBar.repaint();
        }

        /**
         * Paints the progress bar.
         * 
         * 
         * @param g
         *            - the Graphics to draw the progress bar on
         * @param c
         *            - the JComponent using the BasicProgressBarUI
         */
        @Override
        public void paintIndeterminate(
            java.awt.Graphics g,
            javax.swing.JComponent c)
        {
            // Glow from start of bar -> end of thumb.
            if (delta > 0) {
                // While moving right, only the part from the left edge to the thumb is painted.
                // The height is one pixel short of the bar.
                java.awt.GradientPaint redtowhite =
                    new java.awt.GradientPaint(0, 0,
                                               endColor,
                                               x, 0,
                                               startColor,
                                               false);

                // Get g2
                ((java.awt.Graphics2D) g).setPaint(redtowhite);

                // Draw it
                ((java.awt.Graphics2D) g).fill(
                    new java.awt.geom.RoundRectangle2D.Double(0, 0,
                                                              x,
                                                              progressBar
                                                                  .getHeight() - 1,
                                                              0, 0));
            }
            // Glow from moving thumb -> end of bar.
            else {
                // While moving left, only the part from the thumb to the right edge is painted.
                java.awt.GradientPaint redtowhite =
                    new java.awt.GradientPaint(x, 0,
                                               startColor,
                                               progressBar.getWidth(), 0,
                                               endColor,
                                               false);

                // Get g2
                ((java.awt.Graphics2D) g).setPaint(redtowhite);

                // Draw it
                ((java.awt.Graphics2D) g).fill(
                    new java.awt.geom.RoundRectangle2D.Double(x, 0,
                                                              progressBar
                                                                  .getWidth()
                                                                  - x,
                                                              progressBar
                                                                  .getHeight() - 1,
                                                              0, 0));
            }
        }

        /**
         * Starts playing the animation
         */
        @Override
        protected void startAnimationTimer(){
            // The timer is created once and reused on every restart. It ticks every 5 ms, so a 200
            // px sweep takes at least 1 s. Each start resets x to the left edge and the direction
            // to rightward.
            if (timer == null) {
                // Setup animation timer
                timer = new Timer(5, this);
            }
            y = 0;
            x = 0;
            delta = 1;
            timer.start();

        }

        /**
         * Stop the animation
         */
        @Override
        protected void stopAnimationTimer(){
            // Only pauses the timer, so a later start reuses it.
            timer.stop();
        }
    }

    /**
     * Demo that shows the animated bar under a centered label in a small frame.
     */
    public static void main(String[] args){

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        JLabel l = new JLabel("Operation in Progress....");
        l.setHorizontalAlignment(SwingConstants.CENTER);
        l.setHorizontalTextPosition(SwingConstants.CENTER);
        l.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));

        PwProgressBar progressBar = new PwProgressBar();
        progressBar.setPwIndetermintate();

        frame.getContentPane().add(UIUtils.createTrakPanel(UIUtils
                .createNorthPanel(l), UIUtils.createNorthPanel(progressBar),
                                                           true));
        frame.setSize(215, 80);
        frame.setVisible(true);

    }

}
