public final class MenuItem
{

	String label;

	String path;

	int rank;

	/**
	 * The CapitalQuiz argument is not kept. Only the label, path and rank are stored.
	 */
	public MenuItem( final CapitalQuiz capitalQuiz, final String lbl, final String name, final int r )
	{
		label = lbl;
		path = name;
		rank = r;
	}
}
