// Stand-in of the platform's class, not the platform.
package kd.hr.hbp.common.util;

public class HRStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
