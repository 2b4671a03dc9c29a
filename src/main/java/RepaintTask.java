/*
 * Asks the canvas that AdManager reports as current to repaint, ignoring any exception.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask extends TimerTask {

    public void run() {
        try {

            ((Canvas)AdManager.getCurrentCanvas()).repaint();
        } catch (Exception e) {

        }
    }
}
