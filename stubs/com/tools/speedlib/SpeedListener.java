// Stand-in for the SpeedManager speed-test library: listener for speeds in bytes per second.
package com.tools.speedlib;

public interface SpeedListener {
    void onProgress(long downSpeed, long upSpeed);

    void onFinish(long downSpeed, long upSpeed);
}
