/*
 * Tests drive Evoopt through its fields and methods, reading the flat psatz array where each
 * candidate takes 16 consecutive entries, so candidate n starts at index 16*n. Printed results are
 * captured by swapping System.out inside ausgabe. The checks cover the generation printout, the
 * best error never rising until it reaches zero, bit decoding, the bounds of zufall, recombination
 * and mutation.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class EvooptTest
{
  /**
   * Runs r with System.out sent to a buffer; the finally block restores the old stream even if r
   * throws.
   */
  private static String ausgabe(Runnable r)
  {
    PrintStream alt = System.out;
    ByteArrayOutputStream puffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(puffer, true));
    try { r.run(); } finally { System.setOut(alt); }
    return puffer.toString();
  }

  @Test
  public void mainDruecktZehnGenerationenBisZumZiel()
  {
    // The \R pattern splits on any line break form, so the line count holds on any platform.
    String[] zeilen = ausgabe(() -> Evoopt.main(new String[0])).split("\\R");
    assertEquals(10, zeilen.length);
    assertTrue(zeilen[0].startsWith("Gen.2 Fehler:"));
    assertEquals("Gen.11 Fehler:0.0 x=42 y=13", zeilen[9]);
  }

  @Test
  public void aufruferErreichtZielUndFehlerSteigtNie()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(17, 230));
    evoopt.erzeugeNeueGeneration();
    evoopt.erzeugeNeueGeneration();
    // Stops at zero error or after 100 generations, so a stalled search fails the final assert
    // instead of hanging.
    for (int i = 0; i < 100 && evoopt.fehler_minimal > 0; i++)
    {
      double vorher = evoopt.fehler_minimal;
      evoopt.erzeugeNeueGeneration();
      assertTrue(evoopt.fehler_minimal <= vorher);
    }
    assertEquals(0.0, evoopt.fehler_minimal, 0.0);
    assertArrayEquals(new int[]{17, 230}, evoopt.psatz_allerbest);
  }

  @Test
  public void zeigeAllesDrucktGenerationKandidatenBesteUndBestenFehler()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(42, 13));
    for (int i = 0; i < 3; i++) evoopt.erzeugeNeueGeneration();
    String[] zeilen = ausgabe(evoopt::zeigeAlles).split("\\R");
    assertEquals("Generation:3", zeilen[0]);
    assertEquals(evoopt.ANZAHL_DNA, zeilen[2].split("\\[").length - 1);
    assertEquals(evoopt.ANZAHL_BESTE, zeilen[4].split("f=").length - 1);
    assertEquals("Bester Fehler:" + evoopt.fehler_minimal + " bei: " + evoopt.psatz_allerbest[0] + " "
        + evoopt.psatz_allerbest[1] + " ", zeilen[5]);
  }

  @Test
  public void bitsWerdenHoechstwertigZuerstGelesen()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(0, 0));
    // The first eight bits read 32+8+2 = 42 and the last eight read 8+4+1 = 13.
    int[] bits = {0,0,1,0,1,0,1,0, 0,0,0,0,1,1,0,1};
    System.arraycopy(bits, 0, evoopt.psatz, 0, bits.length);
    evoopt.extrahiereAllerbesten();
    assertArrayEquals(new int[]{42, 13}, evoopt.psatz_allerbest);
  }

  @Test
  public void zufallSchliesstBeideGrenzenEin()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(0, 0));
    boolean[] gesehen = new boolean[3];
    for (int i = 0; i < 1000; i++)
    {
      int z = evoopt.zufall(3, 5);
      assertTrue(z >= 3 && z <= 5);
      gesehen[z - 3] = true;
    }
    // Both ends, 3 and 5, must appear, which shows the upper bound is inclusive.
    assertTrue(gesehen[0] && gesehen[2]);
  }

  @Test
  public void rekombinierenNimmtJedesBitVonVaterOderMutter()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(0, 0));
    for (int k = 0; k < 16; k++)
    {
      // Marker values tag each position by parent, and the child starts at -1.
      evoopt.psatz[16 + k] = 100 + k;
      evoopt.psatz[32 + k] = 200 + k;
      evoopt.psatz[48 + k] = -1;
    }
    evoopt.rekombinieren(1, 2, 3);
    boolean vater = false, mutter = false;
    for (int k = 0; k < 16; k++)
    {
      int bit = evoopt.psatz[48 + k];
      assertTrue(bit == 100 + k || bit == 200 + k);
      vater |= bit == 100 + k;
      mutter |= bit == 200 + k;
    }
    // Fails only if all 16 positions came from one parent.
    assertTrue(vater && mutter);
  }

  @Test
  public void mutierenAendertNurDenGegebenenKandidaten()
  {
    Evoopt evoopt = new Evoopt(new ZahlenpaarRaten(0, 0));
    for (int k = 0; k < evoopt.psatz.length; k++) evoopt.psatz[k] = k % 2;
    int[] vorher = evoopt.psatz.clone();
    evoopt.mutieren(5);
    boolean geaendert = false;
    for (int k = 0; k < vorher.length; k++)
    {
      // Candidate 5 spans indices 80 to 95, and the alternating pattern makes any flip visible.
      if (k < 80 || k >= 96) assertEquals(vorher[k], evoopt.psatz[k]);
      else geaendert |= vorher[k] != evoopt.psatz[k];
    }
    assertTrue(geaendert);
  }
}
