package common.utils;

/** Older name of {@link app.util.AppUtils2}. */
public class AppUtils extends app.util.AppUtils2 {
}
