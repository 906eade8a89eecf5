/**
 * Utilitário de matemática de ponto fixo (raiz quadrada e arco tangente).
 * Permite configurar a precisão binária.
 */
public abstract class FixedMath
{
	/**
	 * Number of fractional bits in every fixed-point value here. multiplyFixed and divideFixed
	 * shift by it, so values built before a setPrecision call are misread after it.
	 */
	private static int precisionBits = 0;

	private static int decimalDigits;
	private static int decimalScale;

	private static int unit;
	public static int maxFixed;

	private static int halfUnit;

	private static final int[] baseCoeffsA = { 16342350, 356589659 };

	private static int[] scaledCoeffsA = new int[baseCoeffsA.length];

	private static final int[] baseCoeffsB = { -20110432, 79737141, 227756102, 1686557206 };

	private static int[] scaledCoeffsB = new int[baseCoeffsB.length];

	private static final int[] baseCoeffsC = { 1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895 };

	private static int[] scaledCoeffsC = new int[baseCoeffsC.length];

	private static final int[] baseCoeffsD = { 357913941, -5965232, 142029, -3550, 88 };

	private static int[] scaledCoeffsD = new int[baseCoeffsD.length];

	private static int angleLimit;

	static
	{
		setPrecision(12);
		// Counted in raw input units, not fixed-point units. arcTangent treats any |rawX| up to 65
		// as vertical, whatever the size of rawY.
		angleLimit = 65;
	}


	/**
	 * Bits outside 0..30 return at once and change nothing. Otherwise maxFixed, held at 29
	 * fraction bits, and the coefficient tables, held at 30 or 31, are shifted to the new
	 * precision. At 12 bits, maxFixed = 1686629713 >> 17 = 12867 and halfUnit = 6433.
	 */
	public static void setPrecision(int bits)
	{
		if (bits > 30 || bits < 0)
		{
			return;
		}

		precisionBits = bits;
		unit = 1 << bits;
		maxFixed = 1686629713;

		if (bits <= 29)
			maxFixed = maxFixed >> (29 - bits);
		else
			maxFixed = maxFixed << (bits - 29);

		halfUnit = maxFixed >> 1;

		for (int i = 0; i < baseCoeffsA.length; i++)
			scaledCoeffsA[i] = bits <= 31 ? baseCoeffsA[i] >> (31 - bits) : baseCoeffsA[i] << (bits - 31);

		for (int i = 0; i < baseCoeffsB.length; i++)
			scaledCoeffsB[i] = bits <= 30 ? baseCoeffsB[i] >> (30 - bits) : baseCoeffsB[i] << (bits - 30);

		for (int i = 0; i < baseCoeffsC.length; i++)
			scaledCoeffsC[i] = bits <= 31 ? baseCoeffsC[i] >> (31 - bits) : baseCoeffsC[i] << (bits - 31);

		for (int i = 0; i < baseCoeffsD.length; i++)
			scaledCoeffsD[i] = bits <= 31 ? baseCoeffsD[i] >> (31 - bits) : baseCoeffsD[i] << (bits - 31);

		// decimalScale ends as the smallest power of ten above unit. For 4096 the loop divides
		// four times, giving decimalScale 10000 and decimalDigits 4.
		decimalScale = 1;
		decimalDigits = 0;

		int temp = unit;

		while (temp != 0)
		{
			temp /= 10;
			decimalScale *= 10;
			decimalDigits++;
		}
	}


	/**
	 * The 64-bit product keeps a*b from overflowing before the rescaling shift. At 12 bits,
	 * 8192*6144 >> 12 = 12288, which is 2.0 × 1.5 = 3.0.
	 */
	private static int multiplyFixed(int a, int b)
	{
		return (int) (((long)a * b) >> precisionBits);
	}


	/**
	 * Divides magnitudes, then restores the sign. A zero numerator gives 0, and a zero divisor
	 * gives the largest value of matching sign.
	 */
	private static int divideFixed(int a, int b)
	{
		if (a == 0)
			return 0;

		if (b == 0)
		{
			if (a < 0)
				return 0x80000001;
			else
				return 0x7fffffff;
		}

		int sign1 = 0;
		int sign2 = 0;
		if (a < 0)
		{
			a = -a;
			sign1 = 1;
		}

		if (b < 0)
		{
			b = -b;
			sign2 = 1;
		}

		// Moves a's top bit up to bit 30 and strips b's trailing zero bits, then shifts back by
		// the difference. For 2.0/1.0 at 12 bits: sa=17, sb=12, (2^30/1) >> 17 = 8192.
		int shiftFactorA = 0;
		int shiftFactorB = 0;

		while ((a & (1 << (30 - shiftFactorA))) == 0)
			shiftFactorA++;

		while ((b & (1 << shiftFactorB)) == 0)
			shiftFactorB++;

		int shiftAmount = precisionBits - (shiftFactorA + shiftFactorB);

		a <<= shiftFactorA;
		b >>= shiftFactorB;
		a /= b;

		if (shiftAmount > 0)
			a <<= shiftAmount;
		else
			a >>= -shiftAmount;

		if ((sign1 ^ sign2) == 1)
			a = -a;

		return a;
	}


	/**
	 * Newton iteration, starting at (value+1)/2 and running eight steps. For 4.0 at 12 bits it
	 * goes 2.5 → about 2.05 → toward 2.0.
	 */
	public static int sqrtFixed(int value)
	{
		int x = (value + unit) >> 1;

		for (int i = 0; i < 8; i++)
			x = (x + divideFixed(value, x)) >> 1;

		return x;
	}


	/**
	 * Returns the vector's angle in the same units as maxFixed. rawY 0 gives 0 or maxFixed
	 * depending on rawX's sign, and a near-zero rawX gives ±halfUnit.
	 */
	public static int arcTangent(int rawY, int rawX)
	{
		if (rawY == 0)
		{
			if (rawX >= 0)
				return 0;
			if (rawX < 0)
				return maxFixed;
		}
		else if (rawX >= -angleLimit && rawX <= angleLimit)
		{
			if (rawY > 0)
				return halfUnit;
			else
				return -halfUnit;
		}

		int tanInput = divideFixed(rawY, rawX);
		tanInput = Math.abs(tanInput);
		// A steep vector takes atan(t) = π/2 - atan(1/t), so that t² neither overflows nor
		// leaves the 8-step square root far from its result.
		boolean steep = tanInput > unit;
		if (steep)
			tanInput = divideFixed(unit, tanInput);

		// Turns the slope t into u = t/√(1+t²). The angle is then recovered as halfUnit minus
		// √(1−u) times a cubic in u.
		int fixedVal = unit + multiplyFixed(tanInput, tanInput);
		tanInput = divideFixed(tanInput, sqrtFixed(fixedVal));

		int isNegative = 0;
		if (tanInput < 0)
		{
			isNegative = 1;
			tanInput = -tanInput;
		}

		int withSqrt = sqrtFixed(unit - tanInput);

		int accum = scaledCoeffsB[0];
		accum = multiplyFixed(accum, tanInput);
		accum += scaledCoeffsB[1];

		accum = multiplyFixed(accum, tanInput);
		accum -= scaledCoeffsB[2];

		accum = multiplyFixed(accum, tanInput);
		accum += scaledCoeffsB[3];

		accum = halfUnit - multiplyFixed(withSqrt, accum);

		if (steep)
			accum = halfUnit - accum;
		if (isNegative == 1)
			accum = -accum;

		int angle = accum;
		int quadSign = 1;

		// The first-quadrant angle is mapped by sign. For rawX=-100, rawY=100 at 12 bits, the
		// angle is about 3216 and the result is 12867−3216 = 9651.
		if (rawX > 0)
		{
			if (rawY > 0)
				quadSign = 1 * quadSign;
			else
				quadSign = -1 * quadSign;

			return angle * quadSign;
		}
		else
		{
			if (rawY > 0)
				quadSign = 1 * quadSign;
			else
				quadSign = -1 * quadSign;

			if (quadSign >= 0)
				return maxFixed - angle;
			else
				return angle - maxFixed;
		}
	}
}
