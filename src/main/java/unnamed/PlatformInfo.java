package unnamed;

public class PlatformInfo {
	public static String getPlatformName() {
		// "Android" followed by whatever TaggedItem's value is.
		return "Android" + new TaggedItem().getValue();
	}
}
