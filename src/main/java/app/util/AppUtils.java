package app.util;

/** Older name of {@link AppUtils2}. */
public class AppUtils extends AppUtils2 {
}
