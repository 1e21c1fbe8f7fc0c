// Stand-in for CameraX camera2 interop's CaptureRequestOptions.Builder.
package androidx.camera.camera2.interop;

import androidx.camera.core.impl.Config;
import java.util.HashMap;
import java.util.Map;

public final class CaptureRequestOptions {
    public static final class Builder {
        public final Map<Config.Option<?>, Object> options = new HashMap<>();

        /** Copies the matched option's value from the config into the builder; keeps matching. */
        public static boolean copyOption(Builder builder, Config config, Config.Option<?> option) {
            builder.options.put(option, config.retrieveOption(option));
            return true;
        }
    }
}
