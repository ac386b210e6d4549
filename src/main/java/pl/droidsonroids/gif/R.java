package pl.droidsonroids.gif;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {2130903418, 2130903555};
        public static final int[] GifView = {2130903408};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int freezesAnimation = 2130903408;
        public static final int gifSource = 2130903418;
        public static final int isOpaque = 2130903555;

        private attr() {
        }
    }
}
