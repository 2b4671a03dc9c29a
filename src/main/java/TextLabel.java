/*
 * Builds a disabled, non-interactive button with a light green palette, dark text and large style.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends UIButton
{

    public TextLabel(Graphics g, int x, int y)
    {
        // Position comes from layout; x and y are unused.
        super(g, 0, 0);
        fillColor = 0xD3FDD1;
        pressColor = darken(fillColor, 80);
        focusColor = darken(fillColor, 90);
        shadowColor = darken(fillColor, 70);
        textColor = 0x000070;
        this.setEnabled(false);
        setStyle(largeMode);

    }
}
