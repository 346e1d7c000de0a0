/*
 * Runs a genetic search for a pair of 8-bit integers that minimises the error reported by
 * ZahlenpaarRaten. The whole population lives in the flat bit array psatz, and the per-candidate
 * errors are in fehler. Each call to erzeugeNeueGeneration advances one generation. The first call
 * only fills psatz with random bits. Later calls score every candidate, keep ANZAHL_BESTE elites
 * unchanged and rebuild all others by crossover and mutation of random elites. Each call then
 * refreshes the best-so-far fields read by main.
 */
import java.util.Random;

class Evoopt
{
  public int generation_nr = 0;
  private Random zufallszahl = null;
  public int ANZAHL_DNA = 100;
  public int ANZAHL_BESTE = 10;
  private int PANZ=2;
  private int BITANZAHL =8;
  private int MUTATIONSRATE = 100;
  
  public double[] fehler= new double[ANZAHL_DNA];
  /**
   * Candidate i's parameter j occupies BITANZAHL bits starting at i*PANZ*BITANZAHL + j*BITANZAHL,
   * so 100*2*8 = 1600 entries in all.
   */
  public int [] psatz= new int[ANZAHL_DNA*BITANZAHL*PANZ];
  private int [] psatzbest= new int[ANZAHL_BESTE*BITANZAHL*PANZ];
  private int [] bestindex= new int[ANZAHL_BESTE];
  private double[] bestfehler = new double[ANZAHL_BESTE];
  /**
   * Scratch space holding, for each elite slot, how far the candidate being examined undercuts
   * that slot's error.
   */
  private double[] unterboten = new double[ANZAHL_BESTE];
  private ZahlenpaarRaten zahlenpaarraten   =null;
  
  public int [] psatz_allerbest = new int[PANZ];
  public double fehler_minimal = Double.MAX_VALUE;
  public int index_allerbest=0;
    
  public void zeigeAlles()
  {
    System.out.println("Generation:"+generation_nr);
    System.out.println("Parameter:");
    for (int i=0;i<ANZAHL_DNA;i++)
    {
      System.out.print(" [");
      for (int j=0;j<PANZ;j++) System.out.print(integerAusBitfolge(psatz , i*PANZ*BITANZAHL +j*BITANZAHL)+" ");
      System.out.print("] ");
    }   
    System.out.println();
    System.out.println("Beste Parameter mit ihren jeweiligen Fehlern:");
    for (int i=0;i<ANZAHL_BESTE;i++)
    {
      System.out.print(" [");
      for (int j=0;j<PANZ;j++) System.out.print(integerAusBitfolge(psatz , bestindex[i]*PANZ*BITANZAHL +j*BITANZAHL)+" ");
      System.out.print(" f=" +bestfehler[i] );
      System.out.print("] "); 
    }
    System.out.println();
    System.out.print("Bester Fehler:"+fehler_minimal+" bei: ");
    for (int i=0;i<psatz_allerbest.length;i++) System.out.print(psatz_allerbest[i]+" ");
    System.out.println();
  }
  
  /**
   * Both bounds are inclusive, so zufall(0,1) calls nextInt(2) and yields 0 or 1.
   */
  public int zufall(int von, int bis) {  return zufallszahl.nextInt(bis-von+1)+von;  }
  
  /**
   * Reads BITANZAHL bits with the most significant bit first, e.g. 0,0,1,0,1,0,1,0 gives 32+8+2 =
   * 42; results range from 0 to 255.
   */
  private int integerAusBitfolge(int[] array, int start) 
  {
    int faktor=1;int ergebnis=0;
    for (int b = start+BITANZAHL -1;b>=start;b--)
    {
      if (array[b] == 1) ergebnis += faktor;
      faktor *= 2;
    }   
    return ergebnis;
  }
  
  
  public Evoopt(ZahlenpaarRaten zahlenpaarraten)
  { 
    // A fixed seed makes every run produce the same sequence of generations.
    zufallszahl = new Random(0);
    this.zahlenpaarraten = zahlenpaarraten;
  }
  
  public void extrahiereAllerbesten()
  {
  	// Starts from slot 0, and the strict comparison below keeps the earliest slot when errors tie.
  	index_allerbest = bestindex[0];
  	fehler_minimal = bestfehler[0];
    for (int i=0;i<ANZAHL_BESTE;i++) 
    {
      if (bestfehler[i] < fehler_minimal)
      {
        index_allerbest = bestindex[i];
        fehler_minimal = bestfehler[i];
      }
    }
    for (int j=0;j<PANZ;j++) 
       psatz_allerbest[j] = 
    	   integerAusBitfolge(psatz , index_allerbest*PANZ*BITANZAHL +j*BITANZAHL);
  }
  
  void rekombinieren(int index_vater, int index_mutter, int index_kind)
  {
    for (int p=0;p<PANZ;p++)
    {
      for (int b = 0;b<BITANZAHL;b++)
      {
        // Values 501..1000 pick the father, which is 500 of 1001 outcomes, so each bit comes from
        // the father slightly less than half the time.
        if (zufall(0,1000)>500) psatz[index_kind*PANZ*BITANZAHL+BITANZAHL*p+b] = psatz[index_vater*PANZ*BITANZAHL+BITANZAHL*p+b];
                           else psatz[index_kind*PANZ*BITANZAHL+BITANZAHL*p+b] = psatz[index_mutter*PANZ*BITANZAHL+BITANZAHL*p+b];        
      }  
    } 
  }
  
  public void mutieren(int index)
  {   
    for (int p=0;p<PANZ;p++)
    {
      for (int b = 0;b<BITANZAHL;b++)
      {
        // Values 0..99 trigger a flip, which is 100 of 1001 outcomes, so roughly ten percent of
        // bits flip.
        if (zufall(0,1000)<MUTATIONSRATE)
            if (psatz[index*PANZ*BITANZAHL+BITANZAHL*p+b]==0) psatz[index*PANZ*BITANZAHL+BITANZAHL*p+b] = 1;
                                                         else psatz[index*PANZ*BITANZAHL+BITANZAHL*p+b] = 0;             
      } 
    }    
  } 

  
  void erzeugeNeueGeneration()
  {
    if (generation_nr == 0) 
    {
      // The first generation is only seeded, with no scoring.
      for (int i = 0; i < psatz.length; i++) psatz[i] = zufall(0,1); // Zufallsbelegung
    }
    else  //Generationen ab 1
    {
      /*Fehler für jede Lösungskandidat berechnen*/
      for (int i = 0; i < ANZAHL_DNA; i++) 
      {       
        int wert1 = integerAusBitfolge(psatz, i*PANZ*BITANZAHL);
        int wert2 = integerAusBitfolge(psatz, i*PANZ*BITANZAHL+ BITANZAHL);
        fehler[i] = zahlenpaarraten.berechneFehler(new int[]{wert1, wert2});
      }
      /*Beststarter*/
      for (int i = 0; i < ANZAHL_BESTE; i++) 
      {
        // The first ANZAHL_BESTE candidates seed the elite list before the rest compete for slots.
        bestindex[i] = i;
        bestfehler[i] = fehler[i];
      }

      /*Beste Lösungskandidaten finden*/
      for (int i = ANZAHL_BESTE; i < ANZAHL_DNA; i++) 
      {
        boolean aufnehmen = false;
        for (int j = 0; j < ANZAHL_BESTE; j++) 
        {
          // A positive value means candidate i beats that elite.
          unterboten[j] = bestfehler[j] - fehler[i];
          if (unterboten[j] > 0)  {aufnehmen = true;}
        }   
        // The replaced slot is the one beaten by the smallest margin. For example, with elite
        // errors 5 and 9, a candidate with error 4 has margins 1 and 5, so the slot holding 5 is
        // replaced.
        if (aufnehmen) // gegen den am knappsten Unterbotenen austauschen
        {
          int index = 0;
          double min = Double.MAX_VALUE;
          for (int j = 0; j < ANZAHL_BESTE; j++) 
          {
            if ((unterboten[j] > 0)&&(unterboten[j] < min)) {index=j;min=unterboten[j];}
          }
          bestindex[index] = i;
          bestfehler[index] = fehler[i];
        }
      }     
      /* Nun wird eine neue Generation durch Rekombinieren von den besten Lösungen gebildet
         Nota bene: die beste Lösung wird nicht geändert
      */
      for (int i = 0; i < ANZAHL_DNA; i++) 
      {
        boolean is_beste = false;
        // Elites are skipped, so their bits survive into the next generation unchanged.
        for (int j = 0; j < ANZAHL_BESTE; j++)  if (i == bestindex[j]) is_beste = true;
        if (!is_beste) //Ungenügsame versuchen ihr Glück wieder
        {
          // Parents are drawn only from elites and may be the same candidate twice. Because elites
          // are never overwritten in this loop, every read sees the previous generation's bits.
          int index_vater=bestindex[zufall(0,ANZAHL_BESTE-1)];
          int index_mutter=bestindex[zufall(0,ANZAHL_BESTE-1)];
          rekombinieren(index_vater, index_mutter, i);
          mutieren(i);
        }     
      }
    }
    extrahiereAllerbesten();
    generation_nr++;
  }   
  
  public static void main (String [] args)
  { 
    ZahlenpaarRaten raten=new ZahlenpaarRaten(42,13);
    Evoopt evoopt=new Evoopt(raten);
    // This call only creates the random start population; scoring begins with the next call.
    evoopt.erzeugeNeueGeneration();   
    for (int i=0;i<10;i++)
    {
      evoopt.erzeugeNeueGeneration();       
      if (i%1==0) System.out.println("Gen."+evoopt.generation_nr+" Fehler:"+evoopt.fehler_minimal+
    		  " x="+evoopt.psatz_allerbest[0] + " y="+evoopt.psatz_allerbest[1]);
    }   
  }    
}
