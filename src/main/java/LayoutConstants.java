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
	public static final int leftBound = Game.center - Game.offset;
	public static final int centerBound = Game.center;
	public static final int rightBound = Game.center + Game.offset;

	public static final int leftMargin = Game.center - Game.offset;
	public static final int midMargin = Game.center;
	public static final int rightMargin = Game.center + Game.offset - (Game.offset >> 2);
	/**
	 * center + 2·offset - offset/2, that is, center + 1.5·offset, each quarter of the offset
	 * rounded down by the shift.
	 */
	public static final int farRightMargin = Game.center + (Game.offset << 1) - (Game.offset >> 2) - (Game.offset >> 2);

	public static byte styleD = 0;        

	public static int slotOne = 30;
	public static int slotTwo = 90;
	public static int slotThree = 150;
}
