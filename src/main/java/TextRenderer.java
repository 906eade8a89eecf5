/*
 * Draws text from glyph sheet images. The static block derives per-font line heights, ascents and
 * a wave table; loadMetrics then fills glyphMetrics, and the load methods fill glyphImages, both
 * before any drawing. drawText maps each character through charIndex to a glyph slot, clips to
 * that glyph's rectangle and draws the sheet shifted so only that glyph shows. Accented letters
 * come back as base and accent slots packed in one code, and charIndex sets sheetIndex as a side
 * effect, which drawText reads to place the accent. drawWrappedText breaks strings into
 * wrappedLines and draws them through drawText up to a character budget.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
	/** Métricas por segmento de cada fonte: {altura da linha, baseline}.  */
	private static byte[][][] glyphSizes = {
	/** Fonte 0 (normal). */
	{  {13,  11},  {16,  12},  {19,  14},  {15,  13}  },
	/** Fonte 1 (bold). */
	{  {19,  17},  {21,  17},  {24,  19},  {21,  17}  }
	};

	/** Deslocamento {x, y} do acento, por tipo de acento e fonte.  */
	private static short[][][] glyphOffsets = {
	/** Fonte 0 (normal). */
	{  {1, -3}, {1, -3}, {-1, -3}, {1, -3}, {1, -3}, {1, 0}, {1, 0}, {-1, 0}, {1, 0}, {1, 0}, {0, -3}, {-1, -1}, {0, -3}, {-1, -1}, {0, -3}, {-1, -1}, {0, -3}, {-1, -1}, {0, -3}, {-1, -1}, {0, -3}, {-1, -1}  },
	/** Fonte 1 (bold). */
	{  {1, -5}, {1, -5}, {0, -5}, {2, -5}, {2, -5}, {0, -1}, {0, -1}, {-3, -1}, {0, -1}, {0, -1}  }
	};

	/** Offsets para renderização de caracteres.  */
	private static short[][][] charOffsets = {
	/** Fonte 0 (normal). */
	{ {0, 6, 12, 17, 23, 28, 33, 39, 45, 47, 51, 56, 61, 69, 75, 81, 86, 92, 98, 104, 110, 116, 122, 132, 137}, {0, 6, 12, 18, 23, 27, 32, 37, 41, 46, 51, 53, 55, 60, 62, 70, 75, 80, 85, 90, 93, 98, 102, 107, 113, 123, 129, 135}, {0, 5, 11, 14, 20, 26, 32, 37, 43, 49, 55, 61, 67, 72, 77, 82, 88, 90, 94, 98, 102, 104, 107, 114, 116, 119, 124, 131, 133, 138}, {0, 9, 11, 21, 25, 30, 35, 41, 46, 50, 55, 59, 65, 76, 83, 89, 94, 104, 112, 124, 134, 137}  },
	/** Fonte 1 (bold). */
	{  {0, 16, 30, 44, 60, 73, 86, 102, 118, 127, 138, 154, 167, 186, 203, 218}, {0, 16, 32, 46, 59, 74, 89, 105, 127, 143, 158, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 173, 189, 199, 213, 227}, {0, 14, 26, 41, 55, 70, 85, 101, 101, 115, 115, 126, 135, 149, 159, 170, 177, 185, 198, 205, 213, 228}, {0, 13, 22, 36, 46, 52, 63, 70, 80, 91, 104, 115, 122, 128, 136, 146, 160, 171, 184, 197, 221, 226, 226, 226, 236}  }
	};

	/** Coordenadas dos caracteres dentro das imagens.  */
	private static short[][][] glyphMetrics;

	/** Fontes do sistema usadas para medir altura e baseline.  */
	private static Font[] fonts = {
		Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
				Font.SIZE_MEDIUM) };
	/** Altura das fontes.  */
	private static byte[] lineHeights;
	/** Baseline das fontes.  */
	private static byte[] ascents;
	/** Altura da maior linha de cada fonte.  */
	private static byte[] maxRowHeights;


	/** Imagens das fontes de texto.  */
	private static Image[][] glyphImages;

	/**
	 * Written by charIndex for accented letters and read right after by drawText. It selects the
	 * glyphOffsets entry that shifts the accent over its base.
	 */
	private static int sheetIndex;

	/**
	 * Holds at most 32 wrapped lines. drawWrappedText clears it on each call, and the first null
	 * entry ends its drawing loop.
	 */
	private static String[] wrappedLines;

	private static byte lineCount;
	private static short totalChars;

	private static int consumedChars;

	/**
	 * Receives startY in drawWrappedText and is the y of the first drawn line.
	 */
	private static int baseX;
	/**
	 * Has 128 entries, so waveStart (below 64) plus a character index below 64 stays in range with
	 * no modulo.
	 */
	private static byte[] waveOffsets;

	static
	{
		int[] colors = {
				0x00ffff00, 0x00ffffff,
				0x00010101 };
		int[] heights = {
				fonts[0].getHeight(),
				fonts[1].getHeight() };
		int[] fontH = { fonts[0].getHeight(),
				fonts[1].getHeight() };
		int[] baseline = {
				fonts[0].getBaselinePosition(),
				fonts[1].getBaselinePosition() };

		lineHeights = new byte[2];
		ascents = new byte[2];
		maxRowHeights = new byte[2];
		for (int font = 0; font < 2; font++)
		{
			// Line height and ascent come from the first row of each font, and maxRowHeights from
			// the tallest row. For font 0 that gives 13, 11 and 19; for font 1, 19, 17 and 24.
			lineHeights[font] = glyphSizes[font][0][0];
			ascents[font] = glyphSizes[font][0][1];
			maxRowHeights[font] = 0;
			for (int segment = 0; segment < glyphSizes[font].length; segment++)
			{
				if (glyphSizes[font][segment][0] > maxRowHeights[font])
					maxRowHeights[font] = glyphSizes[font][segment][0];
			}
		}

		glyphImages = new Image[2][5];
		wrappedLines = new String[32];
		waveOffsets = new byte[128];
		// Steps 16 entries at a time, so 32 steps cover the 512-entry table once. Each sine is
		// scaled by 6 and shifted down 16 bits, and the second half repeats the first.
		for (int k = 0; k < 64; k++)
		{
			waveOffsets[k] = (byte) (6 * SineTable.values[(k << 4) % 512] >> 16);
			waveOffsets[k + 64] = (byte) (6 * SineTable.values[(k << 4) % 512] >> 16);
		}
	}


	/**
	 * Each row of charOffsets lists glyph boundaries, so a row of L entries holds L−1 glyphs.
	 * Entries are {source x, width, source y, row height, ascent minus row baseline}. In font 0,
	 * slot 30 falls past row 0's 24 glyphs into row 1 at index 6, giving {32, 5, 13, 16, -1}.
	 */
	static void loadMetrics()
	{
		try
		{
			glyphMetrics = new short[glyphSizes.length][255][5];
			for (int font = 0; font < 2; font++)
			{
				try
				{
					for (int c = 0; c < 255; c++)
					{
						int charVal = charIndex(c) & 0xFF;
						int y = 0;
						int x = 0;
						int segment;
						for (segment = 0; segment < charOffsets[font].length;
								segment++)
						{
							// Skips whole rows while the slot lies beyond them, summing their
							// glyph counts in x and their heights in y.
							if (charVal >= x + charOffsets[font][segment].length - 1)
							{
								x += charOffsets[font][segment].length - 1;
								y += glyphSizes[font][segment][0];
							}
							else
								break;
						}

						glyphMetrics[font][charVal][0] = charOffsets[font][segment][(charVal & 0xFF)
								- x];
						glyphMetrics[font][charVal][1] = (short) (charOffsets[font][segment][(charVal & 0xFF)
								- x + 1] - charOffsets[font][segment][(charVal & 0xFF)
								- x]);
						glyphMetrics[font][charVal][2] = (short) y;
						glyphMetrics[font][charVal][3] = (short) glyphSizes[font][segment][0];
						glyphMetrics[font][charVal][4] = (short) (ascents[font] - glyphSizes[font][segment][1]);
					}
				}
				catch (Exception innerEx)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}
	}


	/**
	 * Calcula a largura em pixels de uma string para uma determinada fonte.
	 * 
	 * @param font     Índice da fonte.
	 * @param charPos  Texto a ser medido.
	 * @param spacing  Espaçamento entre caracteres.
	 * 
	 * @return Largura em pixels.
	 */
	private static int measureText(int font, String charPos, int spacing)
	{
		int width = 0;
		int length;
		if ((length = charPos.length()) == 0)
		{
			return 0;
		}
		for (int pos = 0; pos < length; pos++)
		{
			char ch;
			ch = charPos.charAt(pos);
			width += glyphMetrics[font][charIndex(ch) & 0xff][1]
					+ spacing;
		}
		return width;
	}


	/**
	 * Flag bits: 1 centres horizontally, 8 aligns right, 64 aligns to the bottom, 2 centres
	 * vertically, 128 adds the wave, and the bits from 8 up pick the image. A negative maxChars
	 * draws the whole string.
	 */
	static void drawText(Graphics g, int i, String charPos,
			int x, int y, int spacing, int flags, int maxChars)
	{
		int accentPending = 0;
		int imageIndex = flags >> 8;
		int drawX = x;
		int nextX = 0;
		int nextY = 0;
		int drawY = y;
		int limit = maxChars >= 0 ? Math.min(maxChars,
				charPos.length()) : charPos.length();
		int code = 0;
		int index = 0;
		int glyph = 0;


		drawX = ((flags & 1) != 0) ? (x - (measureText(i, charPos, spacing) >> 1))
				: (((flags & 8) != 0) ? (x - measureText(i, charPos,
						spacing)) : x);
		drawY = (flags & 64) != 0 ? (y - lineHeights[i])
				: (((flags & 2) != 0) ? (y - (lineHeights[i] >> 1)) : y);

		if ((flags & 128) != 0)
		{
			// Adding GameCanvas.contador makes the wave start move as that counter advances. The
			// same offset shifts both clip and image, so each glyph moves whole.
			int waveStart = (GameCanvas.contador + charPos.length()) % 64;
			while (index < limit)
			{
				char ch;
				if (accentPending == 0)
				{
					ch = charPos.charAt(index);
					code = charIndex(ch);
				}
				if (accentPending != 0)
				{
					drawX += glyphOffsets[i][sheetIndex][0];
					drawY += glyphOffsets[i][sheetIndex][1];
				}
				byte wave = waveOffsets[waveStart + index];
				// Glyphs starting at x 240 or beyond are skipped but still advance the pen.
				if (drawX < 240)
				{
					glyph = code & 0xff;
					// Clip to the destination glyph box, then draw the whole sheet offset by the
					// glyph's source position. For slot 30 at (100,50) the clip is (100,49,5,16)
					// and the image goes at (68,36).
					g.setClip(drawX, drawY + glyphMetrics[i][glyph][4] + wave,
							glyphMetrics[i][glyph][1], glyphMetrics[i][glyph][3]);
					g.drawImage(glyphImages[i][imageIndex], drawX
									- glyphMetrics[i][glyph][0], drawY + wave
									- glyphMetrics[i][glyph][2]
									+ glyphMetrics[i][glyph][4],
							Graphics.TOP | Graphics.LEFT);
				}
				// An accented code draws its low byte (the base letter) first. It records where
				// the next character starts, moves to the accent slot and repeats the loop without
				// advancing the index.
				if (code > 255)
				{
					accentPending = 1;
					nextX = drawX + glyphMetrics[i][glyph][1]
							+ spacing;
					nextY = drawY;
					code >>= 8;
					continue;
				}
				if (accentPending != 0)
				{
					accentPending = 0;
					drawX = nextX;
					drawY = nextY;
				}
				else
				{
					drawX += glyphMetrics[i][glyph][1] + spacing;
				}
				index++;
			}
		}
		else
		{
			while (index < limit)
			{
				char ch;
				if (accentPending == 0)
				{
					ch = charPos.charAt(index);
					code = charIndex(ch);
				}
				if (accentPending != 0)
				{
					drawX += glyphOffsets[i][sheetIndex][0];
					drawY += glyphOffsets[i][sheetIndex][1];
				}
				if (drawX < 240)
				{
					glyph = code & 0xff;
					g.setClip(drawX, drawY + glyphMetrics[i][glyph][4],
							glyphMetrics[i][glyph][1], glyphMetrics[i][glyph][3]);
					g.drawImage(glyphImages[i][imageIndex], drawX
									- glyphMetrics[i][glyph][0], drawY
									- glyphMetrics[i][glyph][2]
									+ glyphMetrics[i][glyph][4],
							Graphics.TOP | Graphics.LEFT);
				}
				if (code > 255)
				{
					accentPending = 1;
					nextX = drawX + glyphMetrics[i][glyph][1]
							+ spacing;
					nextY = drawY;
					code >>= 8;
					continue;
				}
				if (accentPending != 0)
				{
					accentPending = 0;
					drawX = nextX;
					drawY = nextY;
				}
				else
				{
					drawX += glyphMetrics[i][glyph][1] + spacing;
				}
				index++;
			}
		}
		// Resets the clip to the full 240×400 area, so any clip the caller set is lost.
		g.setClip(0, 0, 240, 400);
	}


	/**
	 * A–Z map to 0–25, a–z to 26–51 and digits to 52–61. Listed symbols use slots 62–99, and any
	 * other code uses 100. Accented letters return (accent slot << 8) | base slot: 201 gives (84
	 * << 8) | 4, with accent 84 as for code 180, base 4 as for 'E', and sheetIndex 1.
	 */
	private static int charIndex(int code)
	{
		int value;
		if (code >= 65 && code <= 90)
		{
			value = code - 65;
		}
		else if (code >= 97 && code <= 122)
		{
			value = code - 97 + 26;
		}
		else if (code >= 48 && code <= 57)
		{
			value = code - 48 + 52;
		}
		else if (code >= 192 && code <= 196)
		{
			value = 83 + (code - 192) << 8;
			sheetIndex = 0;
		}
		else if (code >= 200 && code <= 202)
		{
			value = (83 + (code - 200) << 8) | 4;
			sheetIndex = 1;
		}
		else if (code == 203)
		{
			value = 22276;
			sheetIndex = 1;
		}
		else if (code >= 204 && code <= 206)
		{
			value = (83 + (code - 204) << 8) | 8;
			sheetIndex = 2;
		}
		else if (code == 207)
		{
			value = 22280;
			sheetIndex = 2;
		}
		else if (code >= 210 && code <= 214)
		{
			value = (83 + (code - 210) << 8) | 14;
			sheetIndex = 3;
		}
		else if (code >= 217 && code <= 219)
		{
			value = (83 + (code - 217) << 8) | 20;
			sheetIndex = 4;
		}
		else if (code == 220)
		{
			value = 22292;
			sheetIndex = 4;
		}
		else if (code >= 224 && code <= 228)
		{
			value = (83 + (code - 224) << 8) | 26;
			sheetIndex = 5;
		}
		else if (code >= 232 && code <= 234)
		{
			value = (83 + (code - 232) << 8) | 30;
			sheetIndex = 6;
		}
		else if (code == 235)
		{
			value = 22302;
			sheetIndex = 6;
		}
		else if (code >= 236 && code <= 238)
		{
			value = (83 + (code - 236) << 8) | 81;
			sheetIndex = 7;
		}
		else if (code == 239)
		{
			value = 22353;
			sheetIndex = 7;
		}
		else if (code >= 242 && code <= 246)
		{
			value = (83 + (code - 242) << 8) | 40;
			sheetIndex = 8;
		}
		else if (code >= 249 && code <= 251)
		{
			value = (83 + (code - 249) << 8) | 46;
			sheetIndex = 9;
		}
		else if (code == 252)
		{
			value = 22318;
			sheetIndex = 9;
		}
		else if (code == 209)
		{
			value = 62;
		}
		else if (code == 241)
		{
			value = 63;
		}
		else if (code == 199)
		{
			value = 64;
		}
		else if (code == 231)
		{
			value = 65;
		}
		else if (code == 223)
		{
			value = 66;
		}
		else if (code == 33)
		{
			value = 67;
		}
		else if (code == 34)
		{
			value = 68;
		}
		else if (code == 40)
		{
			value = 69;
		}
		else if (code == 41)
		{
			value = 70;
		}
		else if (code == 46)
		{
			value = 71;
		}
		else if (code == 44)
		{
			value = 72;
		}
		else if (code == 47)
		{
			value = 73;
		}
		else if (code == 58)
		{
			value = 74;
		}
		else if (code == 59)
		{
			value = 75;
		}
		else if (code == 63)
		{
			value = 76;
		}
		else if (code == 95)
		{
			value = 77;
		}
		else if (code == 161)
		{
			value = 78;
		}
		else if (code == 191)
		{
			value = 79;
		}
		else if (code == 45)
		{
			value = 80;
		}
		else if (code == 43)
		{
			value = 82;
		}
		else if (code == 96)
		{
			value = 83;
		}
		else if (code == 180)
		{
			value = 84;
		}
		else if (code == 94)
		{
			value = 85;
		}
		else if (code == 126)
		{
			value = 86;
		}
		else if (code == 168)
		{
			value = 87;
		}
		else if (code == 39)
		{
			value = 88;
		}
		else if (code == 185)
		{
			value = 89;
		}
		else if (code == 176)
		{
			value = 90;
		}
		else if (code == 42)
		{
			value = 91;
		}
		else if (code == 35)
		{
			value = 92;
		}
		else if (code == 8364)
		{
			value = 93;
		}
		else if (code == 36)
		{
			value = 94;
		}
		else if (code == 163)
		{
			value = 95;
		}
		else if (code == 37)
		{
			value = 96;
		}
		else if (code == 38)
		{
			value = 97;
		}
		else if (code == 64)
		{
			value = 98;
		}
		else if (code == 123)
		{
			value = 99;
		}
		else
		{
			value = 100;
		}
		return value;
	}


	/**
	 * flags and bufSize are overwritten and reused as the measuring font (0) and per-character
	 * spacing (1). flags later also counts drawn lines. A negative charSpacing means a budget of
	 * 999 characters, and zero only fills wrappedLines without drawing.
	 */
	static void drawWrappedText(Graphics g, int flags, String[] sa, int startX,
			int startY, int width, int spacing, int align, int bufSize,
			int remChars, int charSpacing, boolean justify)
	{
		consumedChars = 0;
		if (charSpacing < 0)
		{
			charSpacing = 999;
		}
		baseX = startY;
		bufSize = 1;
		flags = 0;

		int startIdx = 0;
		int lineStart = 0;
		int endIdx = 0;
		int currentX = 0;
		int stringIndex = 0;
		int ch = 0;
		String currentString;
		for (int ls = 0; ls < wrappedLines.length; ls++)
			wrappedLines[ls] = null;
		totalChars = 0;
		while (stringIndex < sa.length)
		{
			currentString = sa[stringIndex];
			while (startIdx < currentString.length())
			{
				// A space or the last character becomes the break point while the measured width
				// is still under the limit.
				if (currentString.charAt(startIdx) == ' '
						|| startIdx + 1 == currentString.length())
				{
					if (currentX < width)
					{
						endIdx = startIdx + 1;
					}
				}
				// Emits the line up to the last break point. It then re-measures the characters
				// after that break, so their width carries into the next line.
				if ((currentString.charAt(startIdx) == ' ' && currentX >= width)
						|| startIdx + 1 == currentString.length())
				{
					wrappedLines[ch] = currentString.substring(lineStart, endIdx);
					totalChars += endIdx - lineStart;
					currentX = 0;
					for (int pos = endIdx; pos < startIdx; pos++)
					{
						char chr;
						int index;
						chr = currentString.charAt(pos);
						index = charIndex(chr) & 0xff;
						currentX += glyphMetrics[flags][index][1] + bufSize;
					}
					ch++;
					lineStart = endIdx;
					endIdx = startIdx + 1;
				}
				if (startIdx < currentString.length())
				{
					char chr;
					int index;
					chr = currentString.charAt(startIdx);
					index = charIndex(chr) & 0xff;
					currentX += glyphMetrics[flags][index][1] + bufSize;
				}

				startIdx++;
				// Emits whatever follows the last break once the string ends. A string that ends
				// under the width was already emitted whole, since lineStart then equals startIdx.
				if (startIdx >= currentString.length() && lineStart < startIdx)
				{
					wrappedLines[ch] = currentString.substring(lineStart,
							startIdx);
					totalChars += startIdx - lineStart;
					ch++;
				}
			}
			stringIndex++;
			startIdx = 0;
			lineStart = 0;
			endIdx = 0;
			currentX = 0;
		}
		lineCount = (byte) ch;
		if (wrappedLines == null || charSpacing == 0)
			return;
		flags = 0;
		// Lines are drawn in font 0 with spacing 1, 20 pixels apart.
		int k = baseX;
		while (flags < wrappedLines.length && wrappedLines[flags] != null)
		{
			consumedChars += wrappedLines[flags].length() - 1;
			if (charSpacing < consumedChars)
			{
				drawText(g, 0, wrappedLines[flags], startX, k,
						1, 0, -1 + wrappedLines[flags].length()
								- (consumedChars - charSpacing));
				return;
			}
			drawText(g, 0, wrappedLines[flags], startX, k,
					1, 0, -1);
			k += 20;
			flags++;
		}
	}


	/**
	 * Stores the image as font 0's first sheet, whatever c is. A load failure leaves the slot as
	 * it was.
	 */
	static void loadMainImage(int c, String filename)
	{
		try
		{
			glyphImages[0][0] = Image.createImage(filename);
		}
		catch (Exception excep)
		{
		}
		System.gc();
	}


	/**
	 * Stores the image in font 1's sheet at slot, which drawText picks with flag bits from 8 up. A
	 * failure leaves the slot unchanged.
	 */
	static void loadSheetImage(int index, String filename, int slot)
	{
		try
		{
			glyphImages[1][slot] = Image.createImage(filename);
		}
		catch (Exception excep)
		{
		}
	}
}
