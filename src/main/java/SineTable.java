/**
 * One full period of sine in 512 steps, scaled by 65536: values[i] = 65536 * sin(2 * pi * i / 512),
 * read from TrigTable's whole-degree table (scaled by 1024, hence the shift by 6).
 */
public final class SineTable {

    public static final int[] values = new int[512];

    static {
        for (int i = 0; i < 512; i++) {
            // Integer division drops the fraction: i = 3 reads degree 2, as 1080 / 512 = 2.
            values[i] = (int) TrigTable.sin2(i * 360 / 512) << 6;
        }
    }
}
