package unnamed;

import com.tools.speedlib.SpeedListener;

/**
 * Speed-test listener of NetSpeedFragment: speeds in bytes per second.
 */
public interface SpeedCallback extends SpeedListener {
}
