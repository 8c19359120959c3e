/*
 * Holds the program version string, which getVersion returns; the pieces join to 1.0.10.
 */
package version;

public class
                version_2
{
            public static final String currentVersion =
                                "1." + "0" + ".10";

            public static String getVersion ()
            {
                return (currentVersion);
            }
}
