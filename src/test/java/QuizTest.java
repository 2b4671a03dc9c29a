/*
 * Drives the running MIDlet through Harness: one emulator host starts once for the class, and the
 * canvas's buttons, score label and answer state are read by reflection. All tests share one
 * canvas, so each relies on backToMenu to leave it on the continent menu. The last five tests
 * check ButtonGroup and UIButton on their own objects; drawingGoesOnWhileTheGroupIsReplaced does
 * this on the running canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The quiz's jobs, run in the MIDlet as MicroEmulator starts it, then the rules they rest on. */
public class QuizTest
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Harness.start();
	}

	/** Each test starts on the continent menu. */
	@Before
	public void backToMenu() throws Exception
	{
		// Waits first so a pending answer delay cannot change the screen after Volver. The menu is
		// recognised by its item count equalling continentNames.length.
		Harness.waitForNextQuestion();
		if( Harness.items().length != UiStrings.continentNames.length )
		{
			Harness.command( "backCommand" );
		}
	}

	private static void assertMenu() throws Exception
	{
		final UIButton[] items = Harness.items();
		assertEquals( UiStrings.continentNames.length, items.length );
		for( int i = 0; i < items.length; i++ )
		{
			assertEquals( UiStrings.continentNames[i], Harness.label( i ) );
			assertEquals( i == 0, Harness.focused( items[i] ) );
		}
	}

	/** The country of the region, its capital among five capitals of distinct entries, the fresh score. */
	private static void assertQuestion( final int region ) throws Exception
	{
		final MenuItem entry = Harness.countries()[Harness.currentIndex()];
		assertTrue( region == 7 || entry.region == region );
		// Seven items: the country at 0, five capitals at 1 to 5 and the score label last, which
		// Harness.score reads.
		assertEquals( 7, Harness.items().length );
		assertEquals( entry.country, Harness.label( 0 ) );
		final Vector capitals = Harness.capitals( -1 );
		boolean asked = false;
		for( int i = 1; i <= 5; i++ )
		{
			asked |= entry.capital.equals( Harness.label( i ) );
			// Removing from the list of all entries' capitals fails on a capital shown more often
			// than entries carry it.
			assertTrue( Harness.label( i ), capitals.removeElement( Harness.label( i ) ) );
		}
		assertTrue( asked );
		assertEquals( "Correcto: 0/0 (0%)", Harness.score() );
	}

	@Test
	public void startShowsTheContinentMenuAndRunsTheFirstAdLoad() throws Exception
	{
		assertMenu();
		// The stub's initialise starts a PageLoader thread through AdApi.retryLoad; this waits up
		// to five seconds for loaded.
		for( int i = 0; i < 100 && !AdManager.loaded; i++ )
		{
			Thread.sleep( 50 );
		}
		assertTrue( AdManager.loaded );
	}

	@Test
	public void choosingAContinentByKeysAsksACapitalOfIt() throws Exception
	{
		// Two DOWN steps from the focused first item, then FIRE, chooses region 2.
		Harness.choose( 2 );
		assertQuestion( 2 );
	}

	@Test
	public void choosingAContinentByPointerAsksACapitalOfIt() throws Exception
	{
		final QuizCanvas canvas = Harness.canvas();
		final int row = canvas.getHeight() / UiStrings.continentNames.length;
		// Presses the middle of row 6, assuming the menu splits the height into equal rows, one
		// per continent.
		canvas.pointerPressed( canvas.getWidth() / 2, 6 * row + row / 2 );
		assertQuestion( 6 );
	}

	@Test
	public void aRightAnswerScoresAndKeysWaitForTheNextQuestion() throws Exception
	{
		Harness.choose( 7 );
		final String country = Harness.label( 0 );
		// On a question, focus starts on item 1. For example, correctIndex 3 takes 2 DOWN steps.
		Harness.choose( Harness.correctIndex() - 1 );
		assertEquals( "Correcto: 1/1 (100%)", Harness.score() );
		assertTrue( Harness.answering() );
		Harness.key( Canvas.DOWN );
		// While answering is true these keys must change nothing, so the score stays 1/1.
		Harness.key( Canvas.FIRE );
		assertEquals( "Correcto: 1/1 (100%)", Harness.score() );
		Harness.waitForNextQuestion();
		assertFalse( country.equals( Harness.label( 0 ) ) );
		assertEquals( "Correcto: 1/1 (100%)", Harness.score() );
	}

	@Test
	public void aWrongAnswerScoresNothing() throws Exception
	{
		Harness.choose( 0 );
		// Fires the focused item 1 unless it is the right answer, and otherwise steps to item 2.
		Harness.choose( Harness.correctIndex() == 1 ? 1 : 0 );
		assertEquals( "Correcto: 0/1 (0%)", Harness.score() );
	}

	@Test
	public void volverReturnsToTheMenuAndTheScoreRestarts() throws Exception
	{
		Harness.choose( 1 );
		Harness.choose( 0 );
		Harness.waitForNextQuestion();
		Harness.command( "backCommand" );
		assertMenu();
		Harness.choose( 1 );
		// After Volver, entering a region again must show a fresh 0/0 score.
		assertEquals( "Correcto: 0/0 (0%)", Harness.score() );
	}

	@Test
	public void theTenthAnswerUpdatesTheAdStatus() throws Exception
	{
		Harness.choose( 7 );
		Harness.clearPrinted();
		for( int i = 0; i < 10; i++ )
		{
			Harness.waitForNextQuestion();
			// Each FIRE answers with the focused first capital once the previous answer delay has
			// ended.
			Harness.key( Canvas.FIRE );
		}
		assertTrue( Harness.score().indexOf( "/10 (" ) > 0 );
		// Waits up to three seconds, since the update line is expected to be printed off the key
		// thread.
		for( int i = 0; i < 60 && Harness.printed().indexOf( "AdManager.update 100 100 1" ) < 0; i++ )
		{
			Thread.sleep( 50 );
		}
		assertTrue( Harness.printed().indexOf( "AdManager.update 100 100 1" ) >= 0 );
	}

	@Test
	public void refreshRepaintsTheCurrentCanvas() throws Exception
	{
		final QuizCanvas quiz = Harness.canvas();
		final int[] paints = new int[1];
		final Canvas probe = new Canvas()
		{
			protected void paint( final Graphics g )
			{
				paints[0]++;
			}
		};
		try
		{
			// A probe canvas is made current and given 300 ms for its first paint, so only a
			// repaint caused by refresh raises the count.
			IQGeographyQuiz.display.setCurrent( probe );
			Thread.sleep( 300 );
			final int before = paints[0];
			AdManager.refresh();
			for( int i = 0; i < 40 && paints[0] == before; i++ )
			{
				Thread.sleep( 50 );
			}
			assertTrue( paints[0] > before );
		}
		finally
		{
			// Restores the quiz canvas so later tests still find it current.
			IQGeographyQuiz.display.setCurrent( quiz );
		}
	}

	/**
	 * The timeout turns a reset or key loop that never ends, such as the final reset with every
	 * item disabled, into a failure instead of a hang.
	 */
	@Test( timeout = 10000 )
	public void navigationWrapsAtBothEndsSkipsDisabledItemsAndResetStartsAtTheTop() throws Exception
	{
		final ButtonGroup group = new ButtonGroup();
		for( int i = 0; i < 5; i++ )
		{
			final UIButton button = new UIButton( null, 0, 0 );
			button.setEnabled( i % 2 == 1 );
			group.add( button );
		}
		// Only items 1 and 3 are enabled. From 1, DOWN goes to 3, DOWN wraps past 4 and 0 to 1, UP
		// wraps to 3, and UP returns to 1.
		final int[] expected = { 3, 1, 3, 1 };
		final int[] keys = { Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.UP };
		group.reset();
		assertTrue( Harness.focused( group.items[1] ) );
		for( int k = 0; k < keys.length; k++ )
		{
			group.onKey( keys[k] );
			for( int i = 0; i < 5; i++ )
			{
				assertEquals( i == expected[k], Harness.focused( group.items[i] ) );
			}
		}
		group.items[0].setEnabled( true );
		group.onKey( Canvas.DOWN );
		// With item 0 now enabled, reset must move focus to 0 wherever it was, so one DOWN lands
		// on 1.
		group.reset();
		group.onKey( Canvas.DOWN );
		assertTrue( Harness.focused( group.items[1] ) );
		for( int i = 0; i < 5; i++ )
		{
			group.items[i].setEnabled( false );
		}
		group.reset();
	}

	@Test
	public void darkenScalesEachChannelAndCapsAt255()
	{
		// Each channel is multiplied by percent/100 and truncated: 0xD8 (216) × 0.8 = 172.8,
		// giving 0xAC. In the second line, 0x80 × 2 = 256 is capped at 0xFF, and 0x10 becomes
		// 0x20.
		assertEquals( 0xACBDBE, UIButton.darken( 0xD8EDEE, 80 ) );
		assertEquals( 0xFFFF20, UIButton.darken( 0x80FF10, 200 ) );
	}

	@Test
	public void anyLabelWiderThanTheButtonIsDrawnOverSeveralLines() throws Exception
	{
		final UIButton button = new UIButton( Image.createImage( 176, 176 ).getGraphics(), 100, 40 );
		Harness.clearPrinted();
		button.setLabel( "Central African Republic" );
		assertTrue( Harness.printed().indexOf( "TmpSB:" ) >= 0 );
		// These two labels only need to be set without throwing: one long word with no spaces, and
		// many words.
		button.setLabel( "Mmmmmmmmmmmmmmmmmmmm" );
		button.setLabel( "Mmmmmm Mmmmmm Mmmmmm Mmmmmm Mmmmmm Mmmmmm" );
	}

	@Test
	public void aFocusedButtonShowsItsFocusFace()
	{
		final Image screen = Image.createImage( 100, 40 );
		final UIButton button = new UIButton( screen.getGraphics(), 100, 40 );
		button.setFocused( true );
		button.paint();
		final int[] pixel = new int[1];
		screen.getRGB( pixel, 0, 1, 10, 10, 1, 1 );
		// The alpha byte is masked off because only the RGB value is compared with pressColor.
		assertEquals( button.pressColor, pixel[0] & 0xFFFFFF );
	}

	@Test
	public void drawingGoesOnWhileTheGroupIsReplaced() throws Exception
	{
		final Object group = Harness.field( QuizCanvas.class, Harness.canvas(), "buttons" );
		Harness.set( "ready", Boolean.FALSE );
		// For 200 ms the canvas has no group and ready is false, so any repaint in that time must
		// cope with a null buttons field.
		Harness.set( "buttons", null );
		Thread.sleep( 200 );
		Harness.set( "buttons", group );
		Harness.set( "ready", Boolean.TRUE );
		Harness.items()[1].setOverlayVisible( true, true );
		Thread.sleep( 200 );
		// The overlay switched on after the group returns is expected to be cleared again within
		// 200 ms.
		assertFalse( ( (Boolean)Harness.field( UIButton.class, Harness.items()[1], "overlayVisible" ) ).booleanValue() );
	}
}
