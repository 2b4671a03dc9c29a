import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Plain stand-in for the ad SDK's AdApi: not the SDK. It fetches over HTTP from the server named
 * by the system property ad.server (unset: every fetch fails) and files what PageLoader hands it.
 */
public final class AdApi
{
	public static String baseUrl = System.getProperty( "ad.server" );

	public static String plainUrl = baseUrl;

	public static String[] endpoints = { "1", "2" };

	public static String[] services = { "quiz" };

	public static boolean busy;

	/** Bodies already fetched by fetchCached, keyed by url. */
	private final Hashtable cache = new Hashtable();

	/** What setText, setImages and setImageSet were handed, keyed by kind, flag and slot. */
	final Hashtable filed = new Hashtable();

	public static void retryLoad()
	{
		busy = true;
		new Thread( new PageLoader() ).start();
	}

	/** HTTP GET of url: the body, or null when it fails or the status is not 200. */
	public static byte[] fetch( final String url, final String unused )
	{
		HttpConnection connection = null;
		InputStream in = null;
		try
		{
			connection = (HttpConnection)Connector.open( url );
			if( connection.getResponseCode() != HttpConnection.HTTP_OK )
			{
				return null;
			}
			in = connection.openInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int n;
			while( ( n = in.read( buffer ) ) != -1 )
			{
				out.write( buffer, 0, n );
			}
			return out.toByteArray();
		}
		catch( final Exception ex )
		{
			return null;
		}
		finally
		{
			try
			{
				if( in != null )
				{
					in.close();
				}
				if( connection != null )
				{
					connection.close();
				}
			}
			catch( final Exception ex )
			{
			}
		}
	}

	public byte[] fetchCached( final String url, final String unused )
	{
		byte[] bytes = (byte[])cache.get( url );
		if( bytes == null )
		{
			bytes = fetch( url, unused );
			if( bytes != null )
			{
				cache.put( url, bytes );
			}
		}
		return bytes;
	}

	public boolean accept( final String text, final boolean category, final boolean check )
	{
		return text != null && text.length() > 0;
	}

	public void setText( final boolean flag, final String text, final int slot )
	{
		filed.put( "text " + flag + " " + slot, text );
	}

	public void setImages( final Vector images, final boolean flag )
	{
		filed.put( "images " + flag, images );
	}

	/** first starts the kind's list anew; otherwise the set is appended to it. */
	public void setImageSet( final boolean flag, final int kind, final boolean first, final Vector images )
	{
		final String key = "set " + flag + " " + kind;
		Vector sets = (Vector)filed.get( key );
		if( first || sets == null )
		{
			sets = new Vector();
			filed.put( key, sets );
		}
		sets.addElement( images );
	}
}
