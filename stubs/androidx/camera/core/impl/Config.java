// Stand-in for CameraX's Config: a set of options, each read by its Option key.
package androidx.camera.core.impl;

public interface Config {
    <T> T retrieveOption(Option<T> option);

    interface OptionMatcher {
        boolean onOptionMatched(Option<?> option);
    }

    final class Option<T> {
        private final String id;

        private Option(String id) { this.id = id; }

        public static <T> Option<T> create(String id, Class<?> valueClass) { return new Option<>(id); }

        public String getId() { return id; }
    }
}
