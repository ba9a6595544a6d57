// Stand-in for the SpeedManager speed-test library (obfuscated entry point): the same tester as SpeedTester.
package com.tools.speedlib;

public class ohbvi extends SpeedTester {
    ohbvi(SpeedTester.Builder builder) {
        super(builder);
    }

    public void vortk() {
        start();
    }

    public void matoh() {
        stop();
    }

    public static class vbwis {
        private final SpeedTester.Builder builder = new SpeedTester.Builder();

        public vbwis vbwis(SpeedListener listener) {
            builder.setListener(listener);
            return this;
        }

        public vbwis veih(int timeout) {
            builder.setTimeout(timeout);
            return this;
        }

        public vbwis vizhe(String url) {
            builder.setUrl(url);
            return this;
        }

        public vbwis bavs(int duration) {
            builder.setDuration(duration);
            return this;
        }

        public ohbvi gveta() {
            return new ohbvi(builder);
        }
    }
}
