package app.util;

/** Older name of {@link AppUtils}. */
public class AppUtils2 extends AppUtils {
}
