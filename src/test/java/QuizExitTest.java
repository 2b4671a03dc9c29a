/*
 * Starts the MIDlet in its own headless emulator, sends the Salir command and waits up to three
 * seconds for MIDletBridge to stop reporting IQGeographyQuiz as current. The printed output must
 * then show AdManager.shutdown between the destroy start and end messages, with no "Error in
 * IASDK" line.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "Salir" ends the MIDlet, so it runs in a host of its own. */
public class QuizExitTest
{
	@Test
	public void salirDestroysTheMidletAndShutsTheAdsDown() throws Exception
	{
		Harness.start();
		Harness.command( "exitCommand" );
		for( int i = 0; i < 60 && org.microemu.MIDletBridge.getCurrentMIDlet() instanceof IQGeographyQuiz; i++ )
		{
			Thread.sleep( 50 );
		}
		assertFalse( org.microemu.MIDletBridge.getCurrentMIDlet() instanceof IQGeographyQuiz );
		final String printed = Harness.printed();
		final int started = printed.indexOf( "Started destroying" );
		final int shutdown = printed.indexOf( "AdManager.shutdown" );
		assertTrue( started >= 0 && shutdown > started && printed.indexOf( "Ended destroying" ) > shutdown );
		assertTrue( printed.indexOf( "Error in IASDK" ) < 0 );
	}
}
