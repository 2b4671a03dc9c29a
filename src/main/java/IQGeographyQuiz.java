/*
 * Runs as the MIDlet entry point: it publishes the Display in a static field, starts the ad SDK,
 * then puts up a new QuizCanvas. Exit and status updates go through one-shot Timer tasks.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class IQGeographyQuiz extends MIDlet implements CommandListener, UiStrings {
 
    /**
     * Static so QuizCanvas can read it while being built; exit sets it to null.
     */
    public static Display display;
    private QuizCanvas canvas;
    private boolean paused = false;

    IQGeographyQuiz midletInstance;

    public void startApp() {
        midletInstance = this;
        display = Display.getDisplay(this);
        startAppWithAd();
    }

    public void exit() {
        display = null;
        notifyDestroyed();
        destroyApp(false);
    }

    public void doCleanup() {
        canvas = null;
    }

    public void showCanvas() {
        doCleanup();

        canvas = new QuizCanvas(this);
        display.setCurrent(canvas);
    }

    public void showAlert(String message) {
        Alert alert = new Alert("Error");
        alert.setString(message);
        alert.setTimeout(Alert.FOREVER);
        System.out.println(message);
        display.setCurrent(alert);
    }

    public void startAppWithAd() {
        // pauseApp sets paused and nothing clears it, so a later startApp keeps the current screen
        // instead of building a new canvas.
        if (!paused) {
            try {
                // quit when the ad SDK reports a non-zero result
                if (AdManager.initialise(this) != 0) {
                    // The canvas is still shown afterwards, just as it is when initialisation
                    // throws.
                    notifyDestroyed();
                }

            }
            catch (Throwable t) {
                t.printStackTrace();
                System.out.println("Error initialising IASDK");
            }

            showCanvas();
        }
    }

    public void pauseApp() {
        paused = true;
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        // Every command exits, whichever one it is.
        exit();
    }


    public static void updateStatus() {
        // Each call starts a new Timer that runs the task once after two seconds.
        new Timer().schedule(new StatusUpdateTask(), 2000);
    }

    public void scheduleExit() {
        new Timer().schedule(new ExitTask(this), 500);
    }

}
