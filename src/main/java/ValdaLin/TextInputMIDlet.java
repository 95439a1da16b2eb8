/*
 * Hosts the application as a MIDP MIDlet. The constructor builds one full-screen SolverCanvas and
 * a timer that repaints it twice a second. startApp loads the icon images into static fields and
 * then shows the canvas. exitApp shuts everything down in a fixed order.
 */
package ValdaLin;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RepaintTask;
import unnamed.SolverCanvas;

public class TextInputMIDlet extends MIDlet
{
    public Display display; 
    public SolverCanvas mainCanvas;
    public Timer timer;
    /**
     * Icon slots that only startApp writes; each stays null until its own image has loaded, so
     * readers must allow for null.
     */
    public static Image Graph3D=null,Fourier=null,equationsolver=null,integral=null,calculator=null,Equation=null,
                            Function=null,LinearSystem=null,LinearSystem2=null,Graph=null,Regression=null,
                            Statistics=null,Back=null,Conversion=null,Forward=null,Matrix=null;
    public static Image down_active=null,down_inactive=null,up_active=null,up_inactive=null;
    public static Image Interpolation=null,PeriodicTable=null,Clear=null,BackToScreen=null,Save=null;
    public static Image Export=null,cancel=null,Done=null,Menu=null,Exit=null,Help=null,hourglass=null;
    public static Image RR=null,RL=null,RUP=null,RDOWN=null,RP=null,RM=null;
    public static Image Eqs=null;
    
    public TextInputMIDlet()
    {
        // getDisplay returns the single Display belonging to this MIDlet; destroyApp uses it
        // later.
        display = Display.getDisplay(this);
        
        mainCanvas = new SolverCanvas(this);
        // Full-screen mode gives the canvas the whole screen area instead of leaving room for a
        // title and command bar.
        mainCanvas.setFullScreenMode(true);

        // Periodic repaint of the canvas every 500 ms
        timer =new Timer();
        // The first repaint comes 500 ms after construction, then one every 500 ms at a fixed
        // rate, so runs delayed by a busy thread are made up in quick succession; the task keeps
        // running until exitApp cancels the timer.
        timer.scheduleAtFixedRate(new RepaintTask(mainCanvas), 500, 500);
    }
 
    public void startApp() throws MIDletStateChangeException
    { 
        // The loads run in sequence inside one try, so an exception at any image skips all later
        // ones, which keep their previous value (null on first start). The empty catch lets
        // startApp go on regardless, and each call to startApp reloads every image.
        try
        {
            Statistics = Image.createImage("/Images/Statistics.png");
            Fourier = Image.createImage("/Images/Fourier.png");
            Equation = Image.createImage("/Images/EquationSolver.png");
            integral = Image.createImage("/Images/Integral.png");
            calculator = Image.createImage("/Images/Calculator.png");
            PeriodicTable = Image.createImage("/Images/PeriodicTable.png");
            Graph3D = Image.createImage("/Images/Graph3D.png");
            Function = Image.createImage("/Images/Function.png");
            LinearSystem = Image.createImage("/Images/LinearSystem.png");
            Graph = Image.createImage("/Images/Graph.png");
            Regression = Image.createImage("/Images/Regression.png");
            Back = Image.createImage("/Images/Back.png");
            Conversion = Image.createImage("/Images/Conversion.png");
            Forward = Image.createImage("/Images/Forward.png");
            Matrix = Image.createImage("/Images/Matrix.png");
            down_active = Image.createImage("/Images/down_active.png");
            down_inactive = Image.createImage("/Images/down_inactive.png");
            up_active = Image.createImage("/Images/up_active.png");
            up_inactive = Image.createImage("/Images/up_inactive.png");
            Interpolation = Image.createImage("/Images/Interpolation.png");
            Clear = Image.createImage("/Images/Clear.png");
            BackToScreen = Image.createImage("/Images/BackToScreen.png");
            Save = Image.createImage("/Images/Save.png");
            Export = Image.createImage("/Images/Export.png");
            cancel = Image.createImage("/Images/cancel.png");
            Done = Image.createImage("/Images/Done.png");
            Menu = Image.createImage("/Images/Menu.png");
            Exit = Image.createImage("/Images/Exit.png");
            Help = Image.createImage("/Images/Help.png");
            hourglass = Image.createImage("/Images/hourglass.png");
            RR = Image.createImage("/Images/RR.png");
            RL = Image.createImage("/Images/RL.png");
            RUP = Image.createImage("/Images/RUP.png");
            RDOWN = Image.createImage("/Images/RDOWN.png");
            RP = Image.createImage("/Images/RP.png");
            RM = Image.createImage("/Images/RM.png");
            Eqs = Image.createImage("/Images/Eqs.png");

        }
        catch (Exception e)
        {

        }
        // Runs after the loads so the canvas's first paint finds the images already set.
        mainCanvas.showAndRepaint();
    }
    
    public void pauseApp()
    {
    }
    
    public void destroyApp(boolean unconditional)
    {
        // Passing null selects no new screen; under MIDP it asks for the application to be moved
        // to the background.
        display.setCurrent(null);
    }
    
    /**
     * Cancelling the timer first stops further repaint runs. destroyApp is called by hand because
     * notifyDestroyed does not call it, and notifyDestroyed comes last to tell the platform the
     * MIDlet has ended.
     */
    public final void exitApp()
    {
        timer.cancel();
        destroyApp(true);
        notifyDestroyed();
    }
  public void commandAction (Command c, Displayable d){}
} // End of Class
