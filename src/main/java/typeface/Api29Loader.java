package typeface;

/** Typeface loader for API 29 and later: loads as on API 28. */
public final class Api29Loader extends Api28Loader {
}
