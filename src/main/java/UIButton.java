/*
 * Draws a rounded, labelled button into five offscreen images (up, focus, pressed and two framed
 * overlays), and paint copies one of the first three, plus optionally one overlay, onto the target
 * Graphics at x, y. setSize and setLabel rebuild every image through redraw, while setPosition
 * only moves where they are copied. The sizing constructor, setPosition and setSize each pass
 * through advance, which shifts x and y and shrinks width and height. Flags set by setFocused,
 * setPressed and setOverlayVisible take effect on the next paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIButton
{

	private int width = 0;

	private int height = 0;

	private int y = 0;

	private int x = 0;

	/**
	 * Steps used by advance: y moves 2, x moves 1, height shrinks 2, width shrinks 1.
	 */
	private int yStep = 2;

	private int heightStep = 2;

	private int xStep = 1;

	private int widthStep = 1;

	/**
	 * Arc size for every round rect; setSize sets it to width / 8, or 1 in largeMode.
	 */
	private int cornerRadius = 1;

	private int style;

	private static int idCounter = 0;

	/**
	 * Style value that keeps the corner arc at 1 and draws every layer's label bold.
	 */
	public static int largeMode = 1;

	private Graphics graphics;

	private Image upImage;

	private Image focusImage;

	private Image pressImage;

	private Image overlayImage;

	private Image alternateOverlayImage;

	private Graphics upGraphics;

	private Graphics focusGraphics;

	private Graphics pressGraphics;

	private Graphics overlayGraphics;

	private Graphics altGraphics;

	private int anchorFlags = Graphics.TOP | Graphics.LEFT;

	public int fillColor = 0xD8EDEE;

	/**
	 * Derived from fillColor once, when the object is built; assigning fillColor later does not
	 * change these three shades.
	 */
	public int pressColor = darken( fillColor, 80 );

	public int focusColor = darken( fillColor, 90 );

	public int shadowColor = darken( fillColor, 70 );

	public int textColor = 0x000000;

	private int frameColor = 0x27BD38;

	private int highlightColor = 0xF81E1E;

	private boolean focused = false;

	private boolean pressed = false;

	boolean enabled = true;

	private boolean overlayVisible = false;

	private boolean alternateOverlayVisible = true;

	private String label = "N/A";

	private Font normalFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );

	private Font boldFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );

	private Font smallFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );

	private Font smallBoldFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );

	public UIButton( Graphics g, int aSizeWidth, int aSizeHeight )
	{
		graphics = g;
		width = aSizeWidth;
		height = aSizeHeight;
		style = 0;

		// A zero width or height skips drawing, and paint does nothing until setSize supplies a
		// positive size.
		if( width != 0 && height != 0 )
		{
			// These buffers are replaced by redraw after advance shrinks the size; for example
			// 100x40 ends as 99x38 images.
			createBuffers();
			advance();
			redraw();
		}
	}

	/**
	 * Allocates five width by height mutable images and keeps their Graphics; does nothing when
	 * either side is not positive.
	 */
	private void createBuffers()
	{
		if( !isSized() )
		{
			return;
		}

		// Old references are dropped first so the previous images are unreferenced while the new
		// ones are allocated.
		upImage = null;
		focusImage = null;
		pressImage = null;
		upGraphics = null;
		focusGraphics = null;
		pressGraphics = null;
		overlayImage = null;
		alternateOverlayImage = null;
		overlayGraphics = null;
		altGraphics = null;

		upImage = Image.createImage( width, height );
		focusImage = Image.createImage( width, height );
		pressImage = Image.createImage( width, height );
		overlayImage = Image.createImage( width, height );
		alternateOverlayImage = Image.createImage( width, height );

		upGraphics = upImage.getGraphics();
		focusGraphics = focusImage.getGraphics();
		pressGraphics = pressImage.getGraphics();
		overlayGraphics = overlayImage.getGraphics();
		altGraphics = alternateOverlayImage.getGraphics();
	}

	/**
	 * Example: setPosition(10, 20) leaves y 12 and x 21; each call also shrinks width by 1 and
	 * height by 2.
	 */
	private void advance()
	{
		y += yStep;
		x += xStep;
		width -= widthStep;
		height -= heightStep;
	}

	public final void setLabel( final String aLabel )
	{
		label = aLabel;
		redraw();
	}

	/**
	 * Takes y before x.
	 */
	public final void setPosition( final int y, final int x )
	{
		this.y = y;
		this.x = x;
		advance();
	}

	/**
	 * cornerRadius uses the width before advance shrinks it; setSize(80, 30) gives radius 10 and
	 * 79x28 images.
	 */
	public final void setSize( final int width, final int height )
	{
		this.width = width;
		this.height = height;

		cornerRadius = this.width / 8;
		if( style == largeMode )
		{
			cornerRadius = 1;
		}

		advance();
		redraw();
	}

	/**
	 * Layer flags: 0x01 up, 0x02 focus, 0x04 pressed, 0x08 overlay framed in frameColor, 0x10
	 * overlay framed in highlightColor.
	 */
	private void redraw()
	{
		createBuffers();

		if( width > 0 && height > 0 )
		{
			drawLayer( 0x01 );
			drawLayer( 0x02 );
			drawLayer( 0x04 );
			drawLayer( 0x08 );
			drawLayer( 0x10 );
		}
	}

	/**
	 * Paints a full-size shadow, then a face inset 3 pixels at right and bottom (the pressed layer
	 * instead insets 2 pixels on each side), frame rings for the two overlay layers, and finally
	 * the label.
	 */
	private void drawLayer( final int flags )
	{
		Graphics currGraphics;
		if( flags == 0x01 )
		{
			currGraphics = upGraphics;
		}
		else if( flags == 0x02 )
		{
			currGraphics = focusGraphics;
		}
		else if( flags == 0x04 )
		{
			currGraphics = pressGraphics;
		}
		else if( flags == 0x08 )
		{
			currGraphics = overlayGraphics;
		}
		else
		{
			currGraphics = altGraphics;
		}
		currGraphics.setColor( shadowColor );
		currGraphics.fillRoundRect( 0, 0, width, height, cornerRadius, cornerRadius );
		// The focus layer's face uses pressColor, while the pressed layer's face uses focusColor.
		if( flags == 0x02 )
		{
			currGraphics.setColor( pressColor );
		}
		else
		{
			currGraphics.setColor( fillColor );
		}
		if( flags == 0x04 )
		{
			currGraphics.setColor( focusColor );
			currGraphics.fillRoundRect( 2, 2, width - 4, height - 4, cornerRadius, cornerRadius );
		}
		else
		{
			currGraphics.fillRoundRect( 0, 0, width - 3, height - 3, cornerRadius, cornerRadius );
		}
		// Draw the box around it now
		if( flags == 0x08 || flags == 0x10 )
		{
			int r, c, startPixel;
			if( flags == 0x08 )
			{
				currGraphics.setColor( frameColor );
			}
			else if( flags == 0x10 )
			{
				currGraphics.setColor( highlightColor );
			}

			startPixel = 0;
			// Nine overlapping outlines, offset by 0 to 2 pixels in x and y, form the frame band.
			for( r = startPixel; r <= 2; r++ )
			{
				for( c = startPixel; c <= 2; c++ )
				{
					currGraphics.drawRoundRect( r, c, width - c - 4, height - r - 4, cornerRadius, cornerRadius );
				}
			}
		}
		// Label and text
		currGraphics.setColor( textColor );
		if( flags == 0x02 )
		{
			currGraphics.setFont( boldFont );
		}
		else
		{
			currGraphics.setFont( normalFont );
		}
		// This overrides the font chosen just above, so in largeMode every layer uses boldFont.
		if( style == largeMode )
		{
			currGraphics.setFont( boldFont );
		}

		drawLabel( label, currGraphics, this );

	}

	public final void paint()
	{
		if( !isSized() )
		{
			return;
		}

		// Negative coordinates or missing buffers print a message and draw nothing.
		if( x < 0 || y < 0 || upImage == null || pressImage == null || focusImage == null )
		{
			System.out.println( "Invalid Paint:UIButton" );
			return;
		}
		if( !focused )
		{
			graphics.drawImage( upImage, x, y, anchorFlags );
		}
		else if( pressed )
		{
			graphics.drawImage( pressImage, x, y, anchorFlags );
		}
		else
		{
			graphics.drawImage( focusImage, x, y, anchorFlags );
		}

		// The overlay is drawn after the state image so it sits on top; alternateOverlayVisible
		// true picks the 0x08 image and false the 0x10 one.
		if( overlayVisible )
		{
			if( alternateOverlayVisible )
			{
				graphics.drawImage( overlayImage, x, y, anchorFlags );
			}
			else
			{
				graphics.drawImage( alternateOverlayImage, x, y, anchorFlags );
			}
		}
	}

	public final void setOverlayVisible( final boolean overlay, final boolean alt )
	{
		overlayVisible = overlay;
		alternateOverlayVisible = alt;
	}

	public final void setFocused( final boolean aFocused )
	{
		focused = aFocused;
	}

	public final void setPressed( final boolean pressed )
	{
		System.out.println( "Pressed:" + pressed );
		this.pressed = pressed;
	}

	public final void setEnabled( final boolean aEnabled )
	{
		enabled = aEnabled;
	}

	public final void setStyle( final int aStyle )
	{
		style = aStyle;
	}

	private boolean isSized()
	{
		if( width > 0 && height > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Edges are inclusive, and the current width and height after advance are used.
	 */
	public final boolean contains( final int xpos, final int ypos )
	{
		if( xpos >= x && xpos <= x + width && ypos >= y && ypos <= y + height )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Keeps comp within min..max.
	 */
	private static int clamp( final int comp, final int min, final int max )
	{
		if( comp < min )
		{
			return min;
		}
		if( comp > max )
		{
			return max;
		}
		return comp;
	}

	/**
	 * Scales each 8-bit channel by percent / 100 with integer division; darken(0xD8EDEE, 80) gives
	 * channels 172, 189, 190, which is 0xACBDBE.
	 */
	public static int darken( final int color, final int percent )
	{
		final int r0 = ( color >> 16 ) & 0xFF;
		final int g0 = ( color >> 8 ) & 0xFF;
		final int b0 = color & 0xFF;

		final int r1 = ( r0 * percent ) / 100;
		final int g1 = ( g0 * percent ) / 100;
		final int b1 = ( b0 * percent ) / 100;

		final int r = clamp( r1, 0, 255 );
		final int g = clamp( g1, 0, 255 );
		final int b = clamp( b1, 0, 255 );
		return ( r << 16 ) | ( g << 8 ) | b;
	}

	/**
	 * Draws the label centred on one line if it fits within 80% of the width; otherwise it splits
	 * on spaces, packs words greedily into lines using the small font that matches the current
	 * boldness, and centres the lines vertically.
	 */
	private void drawLabel( final String label, final Graphics g, final UIButton btn )
	{
		int max, labelWidth;
		// Shifting left by 3 then dividing by 10 gives 80%: width 100 yields 80.
		max = ( btn.width << 3 ) / 10;
		// Widths are always measured with normalFont, even when a bold or small font is used for
		// drawing.
		labelWidth = btn.normalFont.stringWidth( label );
		if( labelWidth <= max )
		{
			// The baseline sits a third of the font height below the middle.
			g.drawString( label, btn.width / 2, btn.height / 2 + ( btn.normalFont.getHeight() / 3 ),
					Graphics.HCENTER | Graphics.BASELINE );
		}
		else
		{
			// word breaking
			Font originalFont, curFont;
			curFont = originalFont = g.getFont();
			if( originalFont.isBold() )
			{
				// use smaller font size
				curFont = btn.smallBoldFont;
			}
			else
			{
				curFont = btn.smallFont;
			}
			g.setFont( curFont );
			final StringBuffer fitLabel = new StringBuffer( label );
			// The added space ends the last word, so every stored word keeps its trailing space.
			fitLabel.append( ' ' );
			// At most 50 words, or the array overflows.
			final StringBuffer[] wordArray = new StringBuffer[50];
			wordArray[0] = new StringBuffer();

			// Put words in buffer
			int wordArrCount = 0;
			for( int i = 0; i < fitLabel.length(); i++ )
			{
				wordArray[wordArrCount].append( fitLabel.charAt( i ) );
				if( fitLabel.charAt( i ) == ' ' )
				{
					System.out.println( "Word:<" + wordArray[wordArrCount].toString() + ">" );
					// A new word starts only if the space is not the last character, so
					// wordArrCount ends as the last word's index, not the count.
					if( i != fitLabel.length() - 1 )
					{
						wordArrCount++;
						wordArray[wordArrCount] = new StringBuffer();
					}
				}
			}
			// by here we have populated an array of words
			final int totalwords = wordArrCount;
			int finalWordCount = -1;
			wordArrCount = 0;
			final StringBuffer tmpSB = new StringBuffer();
			// Lines never outnumber words, so totalwords + 1 entries are enough.
			final StringBuffer[] finalWordArr = new StringBuffer[totalwords + 1];
			while( wordArrCount <= totalwords )
			{
				final int width1 = btn.normalFont.stringWidth( tmpSB.toString() );
				final int width2 = btn.normalFont.stringWidth( wordArray[wordArrCount].toString() );
				final int tmpSbSize = width1 + width2;
				// Strict less-than: a line must stay under max, unless one word alone is wider.
				if( tmpSbSize < max || tmpSB.length() == 0 )
				{
					// fitting on same line
					tmpSB.append( wordArray[wordArrCount].toString() );
					wordArrCount++;
				}
				else
				{
					System.out.println( "TmpSB:" + tmpSB.toString() );
					// The current word is not consumed here; it is tried again on the cleared
					// buffer, where length 0 forces it to fit.
					finalWordCount++;
					finalWordArr[finalWordCount] = new StringBuffer( tmpSB.toString() );

					// Clear it
					tmpSB.delete( 0, tmpSB.length() );
				}
			}
			// Flushes the last line; finalWordCount ends as the index of the last line.
			if( tmpSB.length() > 0 )
			{
				finalWordCount++;
				finalWordArr[finalWordCount] = new StringBuffer( tmpSB.toString() );
			}
			// starts drawing
			int startY = btn.normalFont.getHeight();
			// Go for center alignment
			startY = ( btn.height - ( finalWordCount + 1 ) * startY ) / 2 - startY / 2
					+ btn.yStep;
			// Example: height 40, font height 14, two lines: (40 - 28) / 2 - 7 + 2 = 1, which is
			// below 14, so the first baseline becomes 15 and the second 29.
			if( startY < btn.normalFont.getHeight() )
			{
				startY += btn.normalFont.getHeight();
			}

			for( int i = 0; i <= finalWordCount; i++ )
			{
				g.drawString( finalWordArr[i].toString(), btn.width / 2, startY + ( i )
						* btn.normalFont.getHeight(), Graphics.HCENTER | Graphics.BASELINE );
			}

		}

	}
}
