// Stand-in for the flutter_image_compress plugin class (a Flutter plugin, not served), under the name
// the callers use: only its log switch, off until set.
package compress;

public class ImageCompressPlugin {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public boolean showLog;

        public boolean isLogEnabled() {
            return showLog;
        }
    }
}
