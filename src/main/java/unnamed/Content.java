package unnamed;

/** Lottie content as the copied Lottie pieces in this package see it. */
public interface Content extends com.airbnb.lottie.animation.content.Content {
}
