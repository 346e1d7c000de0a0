/*
 * Checks that a guess's error is its Euclidean distance: (3, -4) gives 5.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZahlenpaarRatenTest
{
  @Test
  public void fehlerIstEuklidischerAbstand()
  {
    assertEquals(5.0, new ZahlenpaarRaten(42, 13).berechneFehler(new int[]{45, 9}), 0.0);
  }
}
