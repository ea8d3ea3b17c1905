package dm4;

/**
 * The driver's version text, shaped "X.Y (Build N)": DmdbType takes the version and the build from
 * it.
 */
public class version {

	public static String getVersion() {
		return "4.0 (Build 2026.12.12)";
	}
}
