/*
 * Runnable that fetches ad page texts and their images and hands them to AdManager.api, choosing
 * the requests by AdManager.pageType and AdManager.showAll. Each request goes through
 * api.fetchCached with AdApi.baseUrl when apiMode is 1, or through the static AdApi.fetch with
 * AdApi.plainUrl otherwise, and the bytes are decoded as UTF-8. An accepted text goes to setText
 * with a number from 6 to 9, and processPages then fetches the images its pages name. run reads
 * the static pageParams, inputIds and pageEntries, which reset nulls along with cityNames. On
 * normal completion, and on any Exception, run sets AdManager.loaded, clears AdApi.busy and calls
 * AdManager.finish(1).
 */
import java.util.Vector;

public final class PageLoader implements Runnable
{
	private byte[] imageBytes = null;

	private byte[] thumbBytes = null;

	public static int loadMode;

	public static int loadAttempts;

	private String firstText;

	private String secondText;

	private String thirdText;

	private String zeroText;

	private String pageText;

	private String fallbackText;

	/**
	 * Index 0 is sent as the "ca" category for image requests and showAll pages; index 6 is parsed
	 * as the page count in processPages.
	 */
	public static String[] pageParams = new String[8];

	/**
	 * In the showAll branch one image is requested per id, under key "in", and the results keep
	 * this order.
	 */
	public static String[] inputIds;

	/**
	 * For page i, element 0 is a Vector of strings: field 0 selects case 1 or 2 in processPages,
	 * field 2 is the image id and field 3 the overlay id, with "-1" meaning none.
	 */
	public static Vector[] pageEntries;

	public static String[] cityNames;

	/**
	 * Rebuilt for each page that yields at least one image; holds the main image first and the
	 * overlay second.
	 */
	private Vector pending;

	private byte[] overlayBytes = null;

	public final void run()
	{
		try
		{
			// Reached for pageType 1 when online or not cached: category AdApi.endpoints[0] with
			// offer "-1" goes to setText with 8 and kind 2, then offer "0" goes to setText with 7
			// and kind 1.
			if( AdManager.pageType == 1 && ( AdManager.online || !AdManager.cached ) )
			{
				byte[] bytes;
				AdManager.refresh();
				// A null result leaves the text empty below; the same fetch pattern repeats for
				// every request in this class.
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( AdApi.endpoints[0], "-1" ), false ), "" ) : AdApi.fetch( AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( AdApi.endpoints[0], "-1" ), false ), "" );
				// Starts empty so accept gets an empty string, not null, when the fetch returns
				// nothing.
				firstText = "";
				if( bytes != null )
				{
					firstText = new String( bytes, "UTF-8" );
				}
				// On rejection setText still receives an empty string under the same number and
				// processPages is skipped.
				if( AdManager.api.accept( firstText, false, true ) )
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, firstText, 8 );
					processPages( 2, !AdManager.enabled || AdManager.online || !AdManager.cached );
				}
				else
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, "", 8 );
				}
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( AdApi.endpoints[0], "0" ), false ), "" ) : AdApi.fetch( AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( AdApi.endpoints[0], "0" ), false ), "" );
				secondText = "";
				if( bytes != null )
				{
					secondText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( secondText, false, true ) )
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, secondText, 7 );
					processPages( 1, !AdManager.enabled || AdManager.online || !AdManager.cached );
				}
				else
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, "", 7 );
				}
			}
			else if( AdManager.pageType == 1 && AdManager.showAll )
			{
				// Fetches category "0" with offer "0" for number 6 (kind 0, accept's second
				// argument true), then one image per inputIds entry, then category pageParams[0]
				// with offers "-1" and "0" for numbers 8 and 7.
				byte[] bytes;
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( "0", "0" ), false ), "" ) : AdApi.fetch(
						AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( "0", "0" ), false ), "" );
				zeroText = "";
				if( bytes != null )
				{
					zeroText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( zeroText, true, true ) )
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, zeroText, 6 );
					processPages( 0, !AdManager.enabled || AdManager.online || !AdManager.cached );
				}
				else
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, "", 6 );
				}
				final Vector list = new Vector();
				for( int i = 0; i < inputIds.length; i++ )
				{
					final String[] params = new String[] { "cn", AdManager.country, "ca", pageParams[0], "in", inputIds[i], "w", AdManager.width, "h", AdManager.height };
					AdManager.refresh();
					final byte[] image = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.imagePath, params, false ), "" ) : AdApi.fetch(
							AdManager.request( AdApi.plainUrl + AdManager.imagePath, params, false ), "" );
					// insertElementAt at i keeps the list index equal to the inputIds index; a
					// null image is inserted too and holds its place.
					list.insertElementAt( image, i );
				}
				// setImages is skipped when there are no ids, so it never receives an empty list.
				if( inputIds.length != 0 )
				{
					AdManager.api.setImages( list, !AdManager.enabled || AdManager.online );
				}
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl
						+ AdManager.path, buildParams( pageParams[0], "-1" ), false ), "" ) : AdApi.fetch( AdManager.request( AdApi.plainUrl
						+ AdManager.path, buildParams( pageParams[0], "-1" ), false ), "" );
				fallbackText = "";
				if( bytes != null )
				{
					fallbackText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( fallbackText, false, true ) )
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, fallbackText, 8 );
					processPages( 2, !AdManager.enabled || AdManager.online || !AdManager.cached );
				}
				else
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, "", 8 );
				}
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( pageParams[0], "0" ), false ), "" ) : AdApi.fetch(
						AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( pageParams[0], "0" ), false ), "" );
				pageText = "";
				if( bytes != null )
				{
					pageText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( pageText, false, true ) )
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, pageText, 7 );
					processPages( 1, !AdManager.enabled || AdManager.online || !AdManager.cached );
				}
				else
				{
					AdManager.api.setText( !AdManager.enabled || AdManager.online || !AdManager.cached, "", 7 );
				}
			}
			else if( AdManager.pageType == 1 && !AdManager.showAll )
			{
				// pageType 1 only gets here when offline, cached and showAll is false; the two
				// requests match the first branch but pass AdManager.enabled alone as the flag.
				AdManager.refresh();
				byte[] bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( AdApi.endpoints[0], "-1" ), false ), "" ) : AdApi.fetch(
						AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( AdApi.endpoints[0], "-1" ), false ), "" );
				firstText = "";
				if( bytes != null )
				{
					firstText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( firstText, false, true ) )
				{
					AdManager.api.setText( AdManager.enabled, firstText, 8 );
					processPages( 2, AdManager.enabled );
				}
				else
				{
					AdManager.api.setText( AdManager.enabled, "", 8 );
				}
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.path, buildParams( AdApi.endpoints[0], "0" ), false ), "" ) : AdApi.fetch(
						AdManager.request( AdApi.plainUrl + AdManager.path, buildParams( AdApi.endpoints[0], "0" ), false ), "" );
				secondText = "";
				if( bytes != null )
				{
					secondText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( secondText, false, true ) )
				{
					AdManager.api.setText( AdManager.enabled, secondText, 7 );
					processPages( 1, AdManager.enabled );
				}
				else
				{
					AdManager.api.setText( AdManager.enabled, "", 7 );
				}
			}
			else if( AdManager.pageType == 3 )
			{
				// pageType 3 makes one request, category endpoints[0] with offer endpoints[1],
				// stored under number 9 with kind 3. Any other pageType makes no request and goes
				// straight to the finish steps.
				byte[] bytes;
				AdManager.refresh();
				bytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl
						+ AdManager.path, buildParams( AdApi.endpoints[0], AdApi.endpoints[1] ), false ), "" ) : AdApi.fetch( AdManager.request( AdApi.plainUrl
						+ AdManager.path, buildParams( AdApi.endpoints[0], AdApi.endpoints[1] ), false ), "" );
				thirdText = "";
				if( bytes != null )
				{
					thirdText = new String( bytes, "UTF-8" );
				}
				if( AdManager.api.accept( thirdText, false, true ) )
				{
					AdManager.api.setText( AdManager.enabled, thirdText, 9 );
					processPages( 3, AdManager.enabled );
				}
				else
				{
					AdManager.api.setText( AdManager.enabled, "", 9 );
				}
			}
			AdManager.loaded = true;
			// retryLoad runs only while retryCount is below 2; starting from 0 that allows two
			// retries across runs.
			if( AdManager.pageType == 1 )
			{
				if( AdManager.retryCount < 2 )
				{
					AdManager.retryCount++;
					AdApi.retryLoad();
				}
			}
			AdApi.busy = false;
			AdManager.refresh();
			AdManager.finish( 1 );
		}
		catch( final Exception ex )
		{
			// A bad UTF-8 decode, a null static table or a non-numeric page count lands here and
			// ends the load like success, so AdApi.busy is cleared even when a fetch or parse
			// fails.
			AdManager.loaded = true;
			AdApi.busy = false;
			AdManager.refresh();
			AdManager.finish( 1 );
		}
	}

	/**
	 * pageParams starts as an 8-element array but is nulled here too; the tables must be assigned
	 * again before run reads them.
	 */
	public static void reset()
	{
		inputIds = null;
		cityNames = null;
		pageParams = null;
		pageEntries = null;
	}

	/**
	 * For each page, case 1 fetches the main image only when field 2 is not "-1", case 2 fetches
	 * it always; both fetch an overlay when field 3 is not "-1". The non-null images go to
	 * setImageSet, and any other type value does nothing.
	 */
	private void processPages( final int kind, final boolean enabled )
	{
		// A count of 0 or less fetches nothing; a non-numeric value throws NumberFormatException,
		// which run's catch handles.
		final int pageCount = Integer.parseInt( pageParams[6] );
		for( int i = 0; i < pageCount; i++ )
		{
			final Vector list = new Vector();
			// Cleared for every page so an overlay from an earlier page is not sent again.
			overlayBytes = null;

			final Vector fields = (Vector)pageEntries[i].elementAt( 0 );

			switch( Integer.valueOf( (String)fields.elementAt( 0 ) ).intValue() )
			{
				case 1:
					// Field 2 of "-1" skips the page at once, so no overlay is fetched either.
					if( !fields.elementAt( 2 ).equals( "-1" ) )
					{
						final String[] params = { "cn", AdManager.country, "ca", pageParams[0], "ii", (String)fields.elementAt( 2 ), "w", AdManager.width, "h",
								AdManager.height };
						AdManager.refresh();
						imageBytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.imagePath, params, false ), "" ) : AdApi.fetch(
								AdManager.request( AdApi.plainUrl + AdManager.imagePath, params, false ), "" );
						if( !fields.elementAt( 3 ).equals( "-1" ) )
						{
							final String[] overlayParams = { "cn", AdManager.country, "ca", pageParams[0], "ai", (String)fields.elementAt( 3 ), "w", AdManager.width,
									"h", AdManager.height };
							AdManager.refresh();
							overlayBytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.imagePath, overlayParams, false ), "" ) : AdApi.fetch(
									AdManager.request( AdApi.plainUrl + AdManager.imagePath, overlayParams, false ), "" );
						}
					}
					else
					{
						break;
					}
					// Nothing is sent when both fetches returned null.
					if( imageBytes == null && overlayBytes == null )
					{
						break;
					}
					pending = new Vector();
					// A missing image is left out, so pending holds one or two entries.
					if( imageBytes != null )
					{
						pending.addElement( imageBytes );
					}
					if( overlayBytes != null )
					{
						pending.addElement( overlayBytes );
					}
					// The third setImageSet argument is true only for page 0.
					if( i == 0 )
					{
						AdManager.api.setImageSet( enabled, kind, true, pending );
						break;
					}
					AdManager.api.setImageSet( enabled, kind, false, pending );
					break;
				// Case 2 has no "-1" check on field 2, so the image request is always made.
				case 2:
					final String[] params = { "cn", AdManager.country, "ca", pageParams[0], "ii", (String)fields.elementAt( 2 ), "w", AdManager.width, "h",
							AdManager.height };
					AdManager.refresh();
					thumbBytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.imagePath, params, false ), "" ) : AdApi.fetch(
							AdManager.request( AdApi.plainUrl + AdManager.imagePath, params, false ), "" );
					if( !fields.elementAt( 3 ).equals( "-1" ) )
					{
						final String[] overlayParams = { "cn", AdManager.country, "ca", pageParams[0], "ai", (String)fields.elementAt( 3 ), "w", AdManager.width, "h",
								AdManager.height };
						AdManager.refresh();
						overlayBytes = AdManager.apiMode == 1 ? AdManager.api.fetchCached( AdManager.request( AdApi.baseUrl + AdManager.imagePath, overlayParams, false ), "" ) : AdApi.fetch(
								AdManager.request( AdApi.plainUrl + AdManager.imagePath, overlayParams, false ), "" );
					}
					if( thumbBytes == null && overlayBytes == null )
					{
						break;
					}
					pending = new Vector();
					if( thumbBytes != null )
					{
						pending.addElement( thumbBytes );
					}
					if( overlayBytes != null )
					{
						pending.addElement( overlayBytes );
					}
					if( i == 0 )
					{
						AdManager.api.setImageSet( enabled, kind, true, pending );
						break;
					}
					AdManager.api.setImageSet( enabled, kind, false, pending );
					break;
			}
			
		}
	}

	/**
	 * Builds alternating key/value pairs: cn country, s AdApi.services[0], ca category, oi offer
	 * id, a fixed v value, w and h from AdManager, ci city. Example: buildParams("0", "-1") sends
	 * ca "0" and oi "-1".
	 */
	private static String[] buildParams( final String category, final String offerId )
	{
		return new String[] { "cn", AdManager.country, "s", AdApi.services[0], "ca", category, "oi", offerId, "v", "18972", "w", AdManager.width, "h", AdManager.height,
				"ci", AdManager.city };
	}
}
