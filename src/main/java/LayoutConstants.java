/**
 * Screen layout positions and the shared settings they are drawn with.
 */
public final class LayoutConstants
{
	/**
	 * The current language index, the number of languages and the speed step.
	 */
	public static byte language = 0;      
	public static byte languageCount = 3;    
	public static byte speedStep = 2;

	/** Row positions derived from the centre and the offset. */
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

	/** Touch control: 0 full touch, 1 virtual pad (OPTIONS_MENU row 4). */
	public static byte controlMode = 0;        

	public static int eggsCounterX = 30;
	public static int killsCounterX = 90;
	public static int livesCounterX = 150;
}
