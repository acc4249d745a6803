// Stand-in of the platform's class, not the platform: gives the text as written, with no translations.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * The text, formatted with the args when there are any; with none it comes back as written.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
