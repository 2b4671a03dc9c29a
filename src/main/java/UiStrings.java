/**
 * Label tables: the first four arrays each hold five strings, one per language in the same order,
 * so one index picks a language across them; continentNames holds eight region names.
 */
public interface UiStrings
{

	// Language support
	public static final String[] exitLabels = { "Exit", "Quiter", "Ausgang", "Salir", "Uscire" };

	public static final String[] backLabels = { "Back", "Retour", "Zur\u00fcck", "Volver", "Indietro" };

	public static final String[] correctPrefixes = { "Correct: ", "Correct: ", "Richtig: ", "Correcto: ", "Corretto: " };

	public static final String[] emptyStrings = { "", "", "", "", "" };

	public static final String[] continentNames = { "Africa", "Asia", "Australia", "Central America", "North America", "South America", "Europe",
			"WorldWide" };
}
