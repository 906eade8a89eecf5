/**
 * Classe contendo constantes e posições de layout de tela.
 */
public final class LayoutConstants
{
	/**
	 * These are mutable, shared style selectors.
	 */
	public static byte styleA = 0;      
	public static byte styleB = 3;    
	public static byte styleC = 2;

	/** Posições derivadas do centro e do deslocamento. */
	public static final int langPrevY = GameCanvas.centerY - GameCanvas.contadorMenuLang;
	public static final int langSelectedY = GameCanvas.centerY;
	public static final int langNextY = GameCanvas.centerY + GameCanvas.contadorMenuLang;

	public static final int topMargin = GameCanvas.centerY - GameCanvas.contadorMenuLang;
	public static final int midMargin = GameCanvas.centerY;
	public static final int rightMargin = GameCanvas.centerY + GameCanvas.contadorMenuLang - (GameCanvas.contadorMenuLang >> 2);
	/**
	 * center + 2·offset - offset/2, that is, center + 1.5·offset, each quarter of the offset
	 * rounded down by the shift.
	 */
	public static final int farRightMargin = GameCanvas.centerY + (GameCanvas.contadorMenuLang << 1) - (GameCanvas.contadorMenuLang >> 2) - (GameCanvas.contadorMenuLang >> 2);

	public static byte styleD = 0;        

	public static int slotOne = 30;
	public static int slotTwo = 90;
	public static int slotThree = 150;
}
