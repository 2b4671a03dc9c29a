/*
 * Keeps static settings and the MIDlet that initialise records before starting an AdApi load;
 * refresh schedules a RepaintTask on one shared Timer, while update, finish and shutdown only
 * print.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Plain stand-in for the ad SDK's AdManager: not the SDK. It holds the settings that PageLoader
 * reads, starts the first page load, repaints through RepaintTask and prints what it is told.
 */
public final class AdManager
{
	public static int pageType = 1;

	public static int apiMode = 0;

	public static int retryCount;

	public static boolean online = true;

	public static boolean cached = false;

	public static boolean enabled = true;

	public static boolean showAll = false;

	public static boolean loaded;

	public static String path = "page";

	public static String imagePath = "image";

	public static String country = "es";

	public static String width = "240";

	public static String height = "320";

	public static String city = "none";

	public static AdApi api = new AdApi();

	private static MIDlet midlet;

	private static final Timer timer = new Timer();

	public static byte initialise( final MIDlet aMidlet )
	{
		midlet = aMidlet;
		AdApi.retryLoad();
		return 0;
	}

	public static Displayable getCurrentCanvas()
	{
		return Display.getDisplay( midlet ).getCurrent();
	}

	public static void refresh()
	{
		timer.schedule( new RepaintTask(), 0 );
	}

	public static String request( final String url, final String[] params, final boolean flag )
	{
		final StringBuffer buffer = new StringBuffer( url ).append( '?' );
		for( int i = 0; i + 1 < params.length; i += 2 )
		{
			if( i > 0 )
			{
				buffer.append( '&' );
			}
			buffer.append( params[i] ).append( '=' ).append( params[i + 1] );
		}
		return buffer.toString();
	}

	public static void update( final int a, final int b, final int c )
	{
		System.out.println( "AdManager.update " + a + " " + b + " " + c );
	}

	public static void finish( final int code )
	{
		System.out.println( "AdManager.finish " + code );
	}

	public static void shutdown()
	{
		System.out.println( "AdManager.shutdown" );
	}
}
