/*
 * Keeps an ordered, fixed-capacity list of buttons with one focused index, and turns key and
 * pointer input into focus moves and answer selections. Callers add items, then call reset,
 * resetOrigin, setSize and layout before drawing; layout splits the height evenly among the items.
 * Focus moves wrap around and skip disabled items, so a group with at least one enabled item
 * always lands on one. A fire key press marks the focused item pressed, the release reports its
 * index to QuizCanvas.onAnswer, and updateSelection then clears the pressed state.
 */
import javax.microedition.lcdui.Canvas;

public final class ButtonGroup {

    /**
     * Capacity of items; add has no bounds check, so a group must never hold more than this many
     * entries.
     */
    private static int MAX_BUTTONS = 10;
    /**
     * Index of the last added item; -1 means empty, and every loop here runs from 0 to lastIndex
     * inclusive.
     */
    private int lastIndex = -1;
    private int selected;
    private int originY = 0;
    private int originX = 0;
    private int width = 0;
    private int height = 0;
    UIButton items[] = new UIButton[MAX_BUTTONS];

    public final int getLastIndex() {
        return lastIndex;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public final void resetOrigin(int x, int y) {
        originY = y;
        originX = x;
    }

    public final void layout() {

        // size and position every item
        int h, tw;
        // Needs at least one item, since the divisor is the item count; for example, height 320
        // with 8 items gives rows 40 high.
        h = height / (lastIndex + 1);
        tw = width - originX;

        for (int i = 0; i <= lastIndex; i++) {
            items[i].setSize(tw, h);
            items[i].setPosition(originY + i * h, originX);

        }
    }

    /**
     * Clears focus and pressed state, then focuses the first enabled item
     */
    public final void reset() {
        deselectAll();
        releaseAll();
        selectEnabled(0, true);
    }

    private void selectEnabled(int startIndex, boolean goingDown) {
        int index = startIndex;
        // If no item is enabled the body never runs, nothing gets focus and selected keeps its old
        // value.
        while (isIndexValid(index) && hasEnabled()) {
            selected = index;
            if (items[index].enabled) {
                items[index].setFocused(true);
                return;
            } else {
                // moveDown wraps and skips disabled items, so the next pass starts on an enabled
                // index and returns.
                moveDown();
                // next
                index = selected;
            }
        }
    }

    public final void add(UIButton button) {
        lastIndex++;
        items[lastIndex] = button;
    }


    public final void drawAll() {

        // draw all buttons
        for (int i = 0; i <= lastIndex; i++) {
            items[i].paint();
        }
    }

    /**
     * Clear all items attribute indicating is focused
     */
    private void deselectAll() {
        for (int i = 0; i <= lastIndex; i++) {
            items[i].setFocused(false);
        }

    }


    /**
     * Clears the pressed state of all items
     */
    private void releaseAll() {
        for (int i = 0; i <= lastIndex; i++) {
            items[i].setPressed(false);
        }
    }

    /**
     * reset selection
     */
    private void updateSelection() {
        // Clearing pressed state here undoes what onFire set on the key press, so an item looks
        // pressed only between press and release.
        deselectAll();
        releaseAll();
        items[selected].setFocused(true);


    }

    public final void onFire(int key) {
        // set active to currently highlighted element
        switch (key) {
            case Canvas.FIRE:
                items[selected].setPressed(true);
                break;
        }
    }

    public final void onKey(int key) {
        System.out.println("KR:" + key);
        switch (key) {
            case Canvas.DOWN:
                moveDown();
                break;
            case Canvas.UP:
                moveUp();
                break;
            case Canvas.FIRE:
                // we have been activated
                System.out.println("Button Action:"+selected);
                // Reports the focused index through the static canvas instance, which treats it as
                // a region in menu mode and as an answer in question mode.
                QuizCanvas.onAnswer(selected);
                break;
        }

        // Runs after every key, including ones not handled above, so focus always ends on selected
        // alone.
        updateSelection();
    }

    public final void handlePointer(int x, int y) {
        // find the item under the pointer
        int element = -1;
        // The first item whose bounds hold the point wins.
        for (int i = 0; i <= lastIndex; i++) {
            if (items[i].contains(x, y)) {
                element = i;
                break;
            }
        }

        System.out.println("Pointer pressed (" + x + "," + y + "," + "element:" + element);

        // Disabled items, such as text labels, ignore taps.
        if ((element != -1) && items[element].enabled) {
            selected = element;
            onFire(Canvas.FIRE);
            // wait for click visual effect

            try {
                // Blocks the calling thread so the canvas loop, which redraws every 30 ms, can
                // show the pressed look before onKey clears it.
                Thread.sleep(100);
            } catch (Exception ex) {
                System.out.println("Cannot Sleep");
            }

            onKey(Canvas.FIRE);
        }
    }

    private void moveUp() {
        selected--;
        if (selected < 0) {
            selected = lastIndex;
        }
        // Recurses one step at a time; the hasEnabled check ends the loop when every item is
        // disabled, leaving selected on a disabled item.
        while (!items[selected].enabled && hasEnabled()) {
            moveUp();
        }
    }

    private void moveDown() {
        selected++;
        if (selected > lastIndex) {
            selected = 0;
        }
        while (!items[selected].enabled && hasEnabled()) {
            moveDown();
        }

    }

    private boolean hasEnabled() {
        boolean found = false;
        for (int i = 0; i <= lastIndex; i++) {
            if (items[i].enabled) {
                found = true;
                break;
            }

        }
        if (!found) {
            System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! NO ENABLED BUTTONS!!!!!!!!");
        }
        return found;
    }

    /**
     * Only item 0 is disabled; the start and down arguments are not read.
     */
    public final void disableFirst(int start, boolean down) {
        if (isIndexValid(0)) {
            items[0].setEnabled(false);
        }


    }

    private boolean isIndexValid(int index) {
        if (index < 0 || index > lastIndex) {
            return false;
        } else {
            return true;
        }

    }


}
