package unnamed;

import com.tools.speedlib.SpeedListener;

/**
 * Speed-test listener of NSpeedActivity: speeds in bytes per second.
 */
public interface SpeedTestListener extends SpeedListener {
}
