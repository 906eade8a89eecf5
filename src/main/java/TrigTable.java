/**
 * Computes sine, cosine and a point-to-point direction in whole degrees using only integer
 * arithmetic, with sine values scaled by 1024 from a 91-entry table covering 0 to 90. sin2 first
 * brings angles above 180 down by 360 and angles below -180 up into 0 to 360, then serves -90 to 0
 * by negation, 90 to 180 by mirroring and -180 to -90 by a shifted, negated entry, so sin2(120)
 * reads entry 60, sin2(-30) returns minus entry 30 and sin2(400) reads entry 40. cos adds 90 and
 * calls sin2. angle returns 90 when the x difference is zero and 0 when the y difference is zero,
 * before any division; otherwise it turns an integer ratio of dx and |dy| into degrees and adds or
 * subtracts 45 according to the signs of dx and dy.
 */
public final class TrigTable {

    // sine of 0..90 degrees, scaled by 1024
    private static long[] sinTable = new long[]{
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
            1024
    };

    public static long sin2(int angle) {
        while (angle < 0 || angle > 90) {
            if (-90 <= angle && angle < 0) {
                return -sinTable[-angle];
            }
            if (90 < angle && angle <= 180) {
                return sinTable[180 - angle];
            }
            if (-180 <= angle && angle < -90) {
                return -sinTable[angle + 180];
            }
            if (angle > 180) {
                while (angle > 180) {
                    angle -= 360;
                }
                continue;
            }
            if (angle < 180) {
                while (angle < 0) {
                    angle += 360;
                }
                continue;
            }
            System.out.println("CAN'T COMPUTE sin(" + angle + ")");
        }
        return sinTable[angle];
    }

    public static long cos(int angle) {
        return sin2(angle + 90);
    }

    public static int angle(long x1, long y1, long x2, long y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long absDy = Math.abs(dy);
        if (dx == 0) {
            return 90;
        }
        if (dy == 0) {
            return 0;
        }

        long angle;
        if (dx > 0) { // first half
            long num = (dx - absDy) << 10;
            long den = dx + absDy;
            angle = 804 - (804 * (num / den));
        } else { // dx < 0 second half
            long num = (dx + absDy) << 10;
            long den = absDy - dx;
            angle = 2412 - (804 * (num / den));
        }

        angle = (angle * 180) / 3217;
        angle = angle >> 10;

        if (dx >= 0) {
            if (dy < 0) {
                return (int) (-angle - 45);
            } else {
                return (int) (angle + 45);
            }
        } else {
            if (dy < 0) {
                return (int) (-angle + 45);
            } else {
                return (int) (angle - 45);
            }
        }
    }
}
