public final class MenuItem
{

	String country;

	String capital;

	int region;

	/**
	 * The CapitalQuiz argument is not kept. Only the country, capital and region are stored.
	 */
	public MenuItem( final CapitalQuiz capitalQuiz, final String aCountry, final String aCapital, final int aRegion )
	{
		country = aCountry;
		capital = aCapital;
		region = aRegion;
	}
}
