/*
 * Timer task that calls AdManager.update(100, 100, 1) and prints whether it succeeded or threw.
 */
import java.util.TimerTask;

final class StatusUpdateTask extends TimerTask
{
	public final void run()
	{
		try
		{
			AdManager.update( 100, 100, 1 );
			System.out.println( "Updated Status" );
		}
		catch( Exception iasdkException )
		{
			System.out.println("Can't IASDK update status");
		}
	}
}
