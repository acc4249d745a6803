// Stand-in of the platform's class, not the platform: which entity references a basedata record.
package kd.bos.basedataref;

public class BaseDataCheckRefrenceResult {

    private final RefenceKey refenceKey;

    public BaseDataCheckRefrenceResult(String refEntityKey) {
        this.refenceKey = new RefenceKey(refEntityKey);
    }

    public RefenceKey getRefenceKey() {
        return refenceKey;
    }

    public static class RefenceKey {

        private final String refEntityKey;

        RefenceKey(String refEntityKey) {
            this.refEntityKey = refEntityKey;
        }

        public String getRefEntityKey() {
            return refEntityKey;
        }
    }
}
