package tw.gardarex.fastfood;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
