package unnamed;

public final class Config {

	public static String requestMethod = "POST";
	/** the colour of a value that fell */
	public static int statusColor0 = 0xff0000;
	/** the colour of a value that rose */
	public static int statusColor1 = 0x0000ff;
	public static Style cellStyle = new Style();
}
