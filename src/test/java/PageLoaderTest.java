/*
 * Runs PageLoader against a local HttpServer whose handler records each request URI and sends it
 * back as the body, so every filed text or image shows the query that produced it. The shared
 * requests vector and the static settings of AdManager and PageLoader are reset before each test.
 * ad.server must be set before AdApi is first initialised, because baseUrl reads the property only
 * once, at class load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * PageLoader run through the ad SDK's stand-in, against a local server that answers each request
 * with its own path and query, so every text and image shows which request it came from.
 */
public class PageLoaderTest
{
	private static HttpServer server;

	/**
	 * Filled on the server's handler threads and read by the test thread; Vector's methods are
	 * synchronized.
	 */
	private static final Vector requests = new Vector();

	private static boolean emptyBodies;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back below to build ad.server.
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", new HttpHandler()
		{
			public void handle( final HttpExchange exchange ) throws java.io.IOException
			{
				final String request = exchange.getRequestURI().toString();
				requests.addElement( request );
				final byte[] body = ( emptyBodies ? "" : request ).getBytes( "UTF-8" );
				// For HttpServer, a length of -1 means no body follows, while 0 would mean a
				// chunked body of unknown length.
				exchange.sendResponseHeaders( 200, body.length == 0 ? -1 : body.length );
				final OutputStream out = exchange.getResponseBody();
				out.write( body );
				out.close();
			}
		} );
		server.start();
		System.setProperty( "ad.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/" );
		// Captured so that aBadPageTypeEndsThroughTheCatchWithoutRetry can search the printed
		// lines for "AdManager.finish".
		Harness.capture();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop( 0 );
	}

	@Before
	public void defaults()
	{
		requests.removeAllElements();
		emptyBodies = false;
		AdManager.api = new AdApi();
		AdManager.pageType = 1;
		AdManager.apiMode = 0;
		AdManager.retryCount = 2;
		AdManager.online = true;
		AdManager.cached = false;
		AdManager.showAll = false;
		// All eight parameters start as null. Index 6 is "0" here, and tests that supply
		// pageEntries set it to their entry count, for example "3" for three entries.
		PageLoader.pageParams = new String[8];
		PageLoader.pageParams[6] = "0";
	}

	/**
	 * Same key format as AdApi.setText files under: "text", the flag, then the slot.
	 */
	private static String text( final boolean flag, final int slot )
	{
		return (String)AdManager.api.filed.get( "text " + flag + " " + slot );
	}

	private static String body( final Object bytes )
	{
		return new String( (byte[])bytes );
	}

	/** A page entry as processPages reads it: type, unused, image id, overlay id. */
	private static Vector entry( final String type, final String image, final String overlay )
	{
		final Vector fields = new Vector();
		fields.addElement( type );
		fields.addElement( "" );
		fields.addElement( image );
		fields.addElement( overlay );
		// The fields vector is wrapped in an outer Vector because processPages reads each page
		// entry as a vector of field vectors.
		final Vector entry = new Vector();
		entry.addElement( fields );
		return entry;
	}

	@Test
	public void onlineFilesBothOffersAndEachPageItsOwnImages() throws Exception
	{
		// With the default parameters, offer slot 8 is expected to carry oi=-1 and slot 7 oi=0.
		new PageLoader().run();
		assertTrue( text( true, 8 ).indexOf( "oi=-1&" ) > 0 );
		assertTrue( text( true, 7 ).indexOf( "oi=0&" ) > 0 );

		PageLoader.pageParams[6] = "3";
		PageLoader.pageEntries = new Vector[] { entry( "1", "5", "8" ), entry( "2", "6", "-1" ), entry( "1", "7", "-1" ) };
		new PageLoader().run();
		// Run twice, yet each kind must hold exactly 3 sets, not 6. setImageSet's first flag
		// restarts the list, so the second run replaces the first. Page 0 expects 2 images, its
		// image 5 and overlay 8; the others have overlay -1 and expect 1. Both kinds hold all
		// three pages whatever each entry's type.
		new PageLoader().run();
		for( int kind = 1; kind <= 2; kind++ )
		{
			final Vector sets = (Vector)AdManager.api.filed.get( "set true " + kind );
			assertEquals( 3, sets.size() );
			for( int page = 0; page < 3; page++ )
			{
				assertEquals( page == 0 ? 2 : 1, ( (Vector)sets.elementAt( page ) ).size() );
				assertTrue( body( ( (Vector)sets.elementAt( page ) ).elementAt( 0 ) ).indexOf( "ii=" + ( 5 + page ) + "&" ) > 0 );
			}
		}
	}

	@Test
	public void showAllFilesTheCategoryTheInputImagesInOrderThenBothOffers()
	{
		AdManager.online = false;
		AdManager.cached = true;
		AdManager.showAll = true;
		PageLoader.pageParams[0] = "9";
		// Input ids are deliberately out of order; image i must carry inputIds[i], so the filed
		// images keep input order.
		PageLoader.inputIds = new String[] { "b", "a", "c" };
		new PageLoader().run();
		// Slot 6 is expected with ca=0, while slots 8 and 7 carry ca=9 from pageParams[0].
		assertTrue( text( false, 6 ).indexOf( "ca=0&oi=0&" ) > 0 );
		final Vector images = (Vector)AdManager.api.filed.get( "images false" );
		assertEquals( 3, images.size() );
		for( int i = 0; i < 3; i++ )
		{
			assertTrue( body( images.elementAt( i ) ).indexOf( "in=" + PageLoader.inputIds[i] + "&" ) > 0 );
		}
		assertTrue( text( false, 8 ).indexOf( "ca=9&oi=-1&" ) > 0 );
		assertTrue( text( false, 7 ).indexOf( "ca=9&oi=0&" ) > 0 );
	}

	@Test
	public void pageTypeThreeFillsSlotNineAndApiModeOneFetchesAUrlOnce()
	{
		AdManager.pageType = 3;
		AdManager.apiMode = 1;
		new PageLoader().run();
		new PageLoader().run();
		assertTrue( text( true, 9 ).indexOf( "ca=1&oi=2&" ) > 0 );
		// Only one request may reach the server across both runs with apiMode 1.
		assertEquals( 1, requests.size() );
	}

	@Test
	public void anEmptyBodyFilesAnEmptyText()
	{
		emptyBodies = true;
		new PageLoader().run();
		// The body arrives empty rather than missing, and the slot is expected to hold "" rather
		// than null.
		assertEquals( "", text( true, 8 ) );
		assertEquals( "", text( true, 7 ) );
	}

	@Test
	public void aBadPageTypeEndsThroughTheCatchWithoutRetry()
	{
		PageLoader.pageParams[6] = "1";
		// "x" as the page type is what sends the run into its catch.
		PageLoader.pageEntries = new Vector[] { entry( "x", "5", "-1" ) };
		AdManager.retryCount = 0;
		AdManager.loaded = false;
		AdApi.busy = true;
		Harness.clearPrinted();
		new PageLoader().run();
		assertTrue( AdManager.loaded );
		assertFalse( AdApi.busy );
		assertTrue( Harness.printed().indexOf( "AdManager.finish 1" ) >= 0 );
		// retryCount is expected to stay 0 and the server to see one request, so the failure does
		// not start a retry.
		assertEquals( 0, AdManager.retryCount );
		assertEquals( 1, requests.size() );
	}

	@Test
	public void theLoadIsRetriedAtMostTwice() throws Exception
	{
		AdManager.retryCount = 0;
		new PageLoader().run();
		for( int i = 0; i < 100 && requests.size() < 6; i++ )
		{
			Thread.sleep( 50 );
		}
		// After six requests arrive, the extra 300 ms gives any further request time to show up
		// before the exact count is checked.
		Thread.sleep( 300 );
		// Six requests are three loads of two (the two offer texts), which matches a first run
		// plus the two retries counted by retryCount.
		assertEquals( 6, requests.size() );
		assertEquals( 2, AdManager.retryCount );
	}
}
