import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the host does, drives its QuizCanvas
 * through the canvas's own handlers and keeps what the program prints.
 */
final class Harness
{
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private static QuizCanvas canvas;

	/** Everything printed after this call is kept, and still shown. */
	static void capture()
	{
		final PrintStream original = System.out;
		System.setOut( new PrintStream( new OutputStream()
		{
			public void write( final int b )
			{
				original.write( b );
				synchronized( printed )
				{
					printed.write( b );
				}
			}
		}, true ) );
	}

	static String printed()
	{
		synchronized( printed )
		{
			return printed.toString();
		}
	}

	static void clearPrinted()
	{
		synchronized( printed )
		{
			printed.reset();
		}
	}

	static void start() throws Exception
	{
		capture();
		org.microemu.app.Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "IQGeographyQuiz" } );
		for( int i = 0; i < 200 && !( IQGeographyQuiz.display != null && IQGeographyQuiz.display.getCurrent() instanceof QuizCanvas ); i++ )
		{
			Thread.sleep( 50 );
		}
		canvas = (QuizCanvas)IQGeographyQuiz.display.getCurrent();
	}

	static QuizCanvas canvas()
	{
		return canvas;
	}

	static Object field( final Class type, final Object owner, final String name ) throws Exception
	{
		final Field f = type.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( owner );
	}

	/** Sets a field of the canvas, as its own methods do. */
	static void set( final String name, final Object value ) throws Exception
	{
		final Field f = QuizCanvas.class.getDeclaredField( name );
		f.setAccessible( true );
		f.set( canvas, value );
	}

	static MenuItem[] countries() throws Exception
	{
		return (MenuItem[])field( CapitalQuiz.class, null, "countries" );
	}

	/** The capitals of every entry but except (-1: all); one that stands in several entries is there that often. */
	static Vector capitals( final int except ) throws Exception
	{
		final Vector capitals = new Vector();
		final MenuItem[] countries = countries();
		for( int i = 0; i < countries.length; i++ )
		{
			if( i != except )
			{
				capitals.addElement( countries[i].capital );
			}
		}
		return capitals;
	}

	static int currentIndex() throws Exception
	{
		return ( (Integer)field( CapitalQuiz.class, null, "currentIndex" ) ).intValue();
	}

	static UIButton[] items() throws Exception
	{
		final ButtonGroup group = (ButtonGroup)field( QuizCanvas.class, canvas(), "buttons" );
		final UIButton[] items = new UIButton[group.getLastIndex() + 1];
		System.arraycopy( group.items, 0, items, 0, items.length );
		return items;
	}

	static String label( final int index ) throws Exception
	{
		return (String)field( UIButton.class, items()[index], "label" );
	}

	static boolean focused( final UIButton button ) throws Exception
	{
		return ( (Boolean)field( UIButton.class, button, "focused" ) ).booleanValue();
	}

	static String score() throws Exception
	{
		return label( items().length - 1 );
	}

	static int correctIndex() throws Exception
	{
		return ( (Integer)field( QuizCanvas.class, canvas(), "correctIndex" ) ).intValue();
	}

	static boolean answering() throws Exception
	{
		return ( (Boolean)field( QuizCanvas.class, canvas(), "answering" ) ).booleanValue();
	}

	/** A key as the phone sends it: press, then release. */
	static void key( final int gameAction )
	{
		canvas.keyPressed( canvas.getKeyCode( gameAction ) );
		canvas.keyReleased( canvas.getKeyCode( gameAction ) );
	}

	/** The soft key: "exitCommand" is "Salir", "backCommand" is "Volver". */
	static void command( final String name ) throws Exception
	{
		canvas().commandAction( (Command)field( QuizCanvas.class, canvas(), name ), canvas() );
	}

	/** Moves the focus down steps times, then fires. */
	static void choose( final int steps )
	{
		for( int i = 0; i < steps; i++ )
		{
			key( Canvas.DOWN );
		}
		key( Canvas.FIRE );
	}

	static void waitForNextQuestion() throws Exception
	{
		for( int i = 0; i < 100 && answering(); i++ )
		{
			Thread.sleep( 50 );
		}
	}
}
