/*
 * Timer task that destroys the app's MIDlet, shuts down AdManager, then calls notifyDestroyed. Any
 * Throwable is caught and printed, not rethrown.
 */
import java.util.TimerTask;

final class ExitTask extends TimerTask
{

	private final IQGeographyQuiz app;

	ExitTask( IQGeographyQuiz app )
	{
		this.app = app;
	}

	public final void run()
	{
		System.out.println( "Started destroying" );
		try
		{
			app.midletInstance.destroyApp( true );
			AdManager.shutdown();
			app.midletInstance.notifyDestroyed();
		}
		catch( Throwable th )
		{
			System.out.println( "Error in IASDK.exitAPP " + th );
		}
		System.out.println( "Ended destroying" );
	}
}
