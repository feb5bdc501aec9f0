package typeface;

import compat.CompatHelper;

/** Typeface loader before API 28: only the bold and italic style flags can be applied. */
public final class BaseLoader extends CompatHelper {
}
