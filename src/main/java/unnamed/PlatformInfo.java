package unnamed;

public class PlatformInfo {
	public static String getPlatformName() {
		// "Android" followed by whatever TaggedItem's tag is.
		return "Android" + new TaggedItem().getTag();
	}
}
