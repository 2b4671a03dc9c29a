/*
 * Drives the quiz screen: a menu of continents first, then questions that show a country, several
 * capital choices and a running score. Input goes to the current ButtonGroup, which calls back
 * through the static instance into onButton; that either starts a question round for the chosen
 * region or scores an answer. A separate thread redraws every 30 ms and, after an answer, shows
 * correct and wrong overlays for a set number of frames before loading the next question. The
 * ready flag keeps that thread from touching the group while it is being rebuilt.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class QuizCanvas extends GameCanvas
        implements Runnable, CommandListener, UiStrings {

    private boolean running;
    private IQGeographyQuiz midlet;
    private Graphics graphics;
    private ButtonGroup buttons = new ButtonGroup();
    private Display display = IQGeographyQuiz.display;
    private int height;
    private int width;

    private Command exitCommand;
    private Command backCommand;

    private UIButton button;
    private TextLabel label;

    /**
     * Position in the question group of the button holding the right capital, set by
     * refreshLabels.
     */
    private int correctIndex;
    /**
     * indicates selected index in current ButtonGroup
     */
    private int selectedIndex;
    /**
     * number of buttons to display on the quiz
     */
    private int buttonCount = 5;
    /**
     * number of correctly answered questions
     */
    private int correctCount = 0;
    /**
     * total number of questions shown
     */
    private int totalCount = 0;

    /**
     * Cleared while buttons is being rebuilt, so the run thread skips overlay updates and drawing.
     */
    private boolean ready = true;
    /**
     * the region asked: the continent menu item chosen
     */
    private int region = 0;
     /**
      * Number of continent entries in the menu; continentNames must hold at least this many.
      */
     private int optionCount = 8;

    /**
     * stores the current question data
     */
    private CapitalQuiz quiz;

    /**
     * Set by the constructor and read by the static onAnswer, so only the latest canvas receives
     * answers.
     */
    private static QuizCanvas instance;
    private boolean answering = false;
    /**
     * Frames left in the answer flash; at one frame per 30 ms sleep, 30 ticks last about a second.
     */
    private int flashTicks = 0;
    /**
     * Values for mode: in menu mode a chosen index is a region, in question mode it is an answer.
     */
    private static int modeMenu = 0;
    private static int modeQuestion = 1;
    private int mode=modeMenu;


    public QuizCanvas(IQGeographyQuiz midlet) {
        super(false);
        instance = this;
        try {
            this.midlet = midlet;

            //Exit commands
            exitCommand = new Command(exitLabels[3], Command.EXIT, 2);
            backCommand = new Command(backLabels[3], Command.CANCEL, 1);

            graphics = this.getGraphics();

            this.setCommandListener(this);
            this.addCommand(exitCommand);
            this.addCommand(backCommand);
            quiz = new CapitalQuiz();
            quiz.initCountries();
            width = getWidth();
            height = getHeight();

            // Builds the menu group before the thread starts, so the first frame already has
            // buttons to draw.
            setupMenu();
            //start the quiz thread
            Thread runner = new Thread(this);
            runner.start();

        } catch (Exception ex) {
            // Any failure during setup is shown in an alert instead of the canvas.
            midlet.showAlert(ex.toString());
        }
    }

    public static void onAnswer(int aSelectedIndex) {
        instance.onButton(aSelectedIndex);
    }

    private void onButton(int aSelectedIndex) {
        if (mode == modeQuestion) {
            answering = true;
            // The run loop counts this down and loads the next question when it reaches zero.
            flashTicks = 30;
            selectedIndex = aSelectedIndex;
            if (selectedIndex == correctIndex) {
                correctCount++;
                vibrate(50);
            } else {
                vibrate(200);
            }
            totalCount++;

            updateScore();

            // Every tenth answer schedules a status update.
            if (totalCount % 10 == 0) {
                IQGeographyQuiz.updateStatus();
            }
        } else {
            // Menu branch: the chosen index becomes the region, the score restarts and a fresh
            // question group is built.
            this.region = aSelectedIndex;
            ready = false;
            mode = modeQuestion;

            quiz.pickNextCountry(region);
            correctCount = 0;
            totalCount = 0;

            // Item 0 is the country label; as a TextLabel it starts disabled, so focus skips it.
            label = new TextLabel(graphics, 0, 0);
            label.setLabel("Init Label");
            buttons = null;
            buttons = new ButtonGroup();
            buttons.add(label);
            //adding buttons
            for (int i = 0; i < buttonCount; i++) {
                button = new UIButton(graphics, 0, 0);
                button.setLabel("Button No " + (i + 1));
                buttons.add(button);
            }

            label = new TextLabel(graphics, 0, 0);
            label.setLabel("ScoreLabel");
            label.fillColor = 0xFBFBCD;
            label.pressColor = TextLabel.darken(label.fillColor, 80);
            label.focusColor = TextLabel.darken(label.fillColor, 90);
            label.shadowColor = TextLabel.darken(label.fillColor, 70);
            label.textColor = 0;
            // The score label goes last, so updateScore finds it at getLastIndex; the group then
            // holds 1 + 5 + 1 = 7 items, under the limit of 10.
            buttons.add(label);

            buttons.disableFirst(0, false);
            buttons.reset();
            buttons.resetOrigin(0, 0);
            buttons.setSize(width, height);
            buttons.layout();

            refreshLabels();
            ready = true;
        }
    }

    private void vibrate(int milliseconds) {
        System.out.println("Vibrating");
        display.vibrate(milliseconds);
    }

    private void updateScore() {
        // Integer percentage, dividing by 1 before any answer; for example, 7 correct of 9 shows
        // 7/9 (77%).
        buttons.items[buttons.getLastIndex()].
                setLabel(correctPrefixes[3] + correctCount + "/" +
                        totalCount + " (" +
                        (correctCount * 100 /
                                (totalCount == 0 ? 1 : totalCount)) + "%)");

    }

    private void refreshLabels() {
        quiz.pickNextCountry(region);
        // display new current country
        buttons.items[0].setLabel(emptyStrings[3] + quiz.getCurrentCountry());
        //correct answer position
        correctIndex = CapitalQuiz.randomIndex(buttonCount) + 1;
        // Stops one short of the last index to leave the score label alone; with 7 items this
        // fills indices 1 to 5.
        for (int i = 1; i <= buttons.getLastIndex() - 1; i++) {
            if (correctIndex == i) {
                //set correct capital to a button
                buttons.items[i].setLabel(quiz.getCurrentCapital());
            } else {
                //set wrong capital to a random button
                buttons.items[i].setLabel(quiz.getRandomCapital());
            }
        }

        updateScore();
    }

    private void setupMenu() {
        answering = false;
        ready = false;
        mode = modeMenu;

        // The Back command also comes here, replacing the question group with the continent
        // entries.
        buttons = null;
        buttons = new ButtonGroup();
        for (int i = 0; i < optionCount; i++) {
            button = new UIButton(graphics, 0, 0);
            button.setLabel(continentNames[i]);
            buttons.add(button);
        }

        buttons.reset();
        buttons.resetOrigin(0, 0);
        buttons.setSize(width, height);
        buttons.layout();

        ready = true;
    }

    public final void run() {
        running = true;

        while (running) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, width, height);

            // While answering, key and pointer input is ignored, so the overlays stay on the
            // answered question.
            if (answering) {
                //breakout of answering loop after some time
                flashTicks--;
                if (flashTicks <= 0) {
                    // Loads a new country and new choices; the else branch on the next frame then
                    // clears the overlays.
                    refreshLabels();
                    answering = false;
                } else {
                    // The chosen button gets a right or wrong overlay, and when it was wrong the
                    // correct button also gets a right overlay.
                    for (int i = 0; ready && i <= buttons.getLastIndex(); i++) {
                        //indicate correct answer
                        if (i == selectedIndex) {
                            if (selectedIndex == correctIndex) {
                                //correct
                                buttons.items[i].setOverlayVisible(true, true);
                            } else {
                                //wrong answer
                                buttons.items[i].setOverlayVisible(true, false);

                            }
                        } else {
                            if (i == correctIndex) {
                                //correct
                                buttons.items[i].setOverlayVisible(true, true);
                            }

                        }
                    }

                }

            }
            else {
                for (int i = 0; ready && i <= buttons.getLastIndex(); i++) {
                    buttons.items[i].setOverlayVisible(false, false);
                }
            }

            if (ready) {
                buttons.drawAll();
            }

            // Copies the off-screen buffer to the display; without it the GameCanvas shows nothing
            // of this frame.
            flushGraphics();

            try {
                // Sets the frame rate and so the real length of flashTicks.
                Thread.sleep(30L);
            } catch (Exception ex) {
                System.out.println("Cannot Sleep");
            }
        }
    }

    /**
     * Called when a key is released.
     *
     * @param keyCode the key code of the key that was released
     */
    protected final void keyReleased(int keyCode) {
        System.out.println("KeyReleased:" + keyCode);
        if (!answering) {
            // The release does the move or the answer; the press in keyPressed only shows the
            // pressed look.
            buttons.onKey(getGameAction(keyCode));
        }
    }


    protected final void keyPressed(int keyCode) {

        System.out.println("KeyPressed:" + keyCode);
        if (!answering) {
            buttons.onFire(getGameAction(keyCode));
        }
    }


    /**
     * Called when a pointer is pressed.
     *
     * @param x the x position of the pointer event
     * @param y the y position of the pointer event
     */
    protected final void pointerPressed(int x, int y) {
        // Taps are ignored during the answer flash, so no second answer is counted for the same
        // question.
        if (!answering) {
            buttons.handlePointer(x, y);
        }
    }

    /**
     * Called when a pointer is released.
     *
     * @param x the x position of the pointer event
     * @param y the y position of the pointer event
     */
    protected final void pointerReleased(int x, int y) {

    }


    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            // Ends the run loop; the MIDlet exits half a second later through its timer.
            running = false;
            midlet.scheduleExit();
        } else {
            // Any other command, here Back, returns to the continent menu.
            setupMenu();
        }

    }
}
