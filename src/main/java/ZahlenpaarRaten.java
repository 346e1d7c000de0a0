/**
 * Scores a guessed pair by its Euclidean distance from the target (x, y), copying the guess into
 * param.
 */
public class ZahlenpaarRaten
{
	public int x;
	public int y;
	public int[] param={0,0};
	
	ZahlenpaarRaten(int x, int y)
	{this.x=x; this.y=y;}
	
	double berechneFehler(int [] werte)
	{
		for (int i=0; i<werte.length; i++) param[i]=werte[i];		
		return Math.sqrt(((double) param[0] - x)*((double) param[0] - x) + ((double) param[1] - y)*((double) param[1] - y));			
	}
	
}
