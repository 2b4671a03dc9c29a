/*
 * Checks CapitalQuiz's question rules with no emulator running. Each test calls initCountries
 * first. It then reads the static countries array and currentIndex through Harness reflection to
 * see what pickNextCountry and getRandomCapital chose.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The rules that the questions rest on. */
public class CapitalQuizTest
{
	private final CapitalQuiz quiz = new CapitalQuiz();

	@Test
	public void pickNextCountryKeepsToTheRegionAndNeverRepeatsAtOnce() throws Exception
	{
		quiz.initCountries();
		final MenuItem[] countries = Harness.countries();
		// Region 7 is checked with no region rule, so it covers every entry. Regions 0 to 6 must
		// each give only entries of that region, and 30 picks per region check that no entry is
		// picked twice in a row.
		for( int region = 0; region <= 7; region++ )
		{
			int last = -1;
			for( int i = 0; i < 30; i++ )
			{
				quiz.pickNextCountry( region );
				assertTrue( region == 7 || countries[Harness.currentIndex()].region == region );
				assertTrue( Harness.currentIndex() != last );
				last = Harness.currentIndex();
			}
		}
	}

	@Test
	public void getRandomCapitalGivesOtherEntriesEachOnceAQuestion() throws Exception
	{
		quiz.initCountries();
		for( int question = 0; question < 50; question++ )
		{
			quiz.pickNextCountry( 7 );
			// others holds one copy of the capital of every entry except the current one. If
			// removeElement fails, a capital came from outside the list or was given more often
			// than entries carry it in this question.
			final Vector others = Harness.capitals( Harness.currentIndex() );
			for( int i = 0; i < 10; i++ )
			{
				assertTrue( others.removeElement( quiz.getRandomCapital() ) );
			}
		}
	}

	@Test
	public void croatiaAndLebanonHaveTheirCapitals() throws Exception
	{
		quiz.initCountries();
		final MenuItem[] countries = Harness.countries();
		assertEquals( "Zagreb", countries[136].capital );
		assertEquals( "Beirut", countries[79].capital );
	}
}
