package common.utils;

/** Older name of {@link app.util.AppUtils}. */
public class AppUtils extends app.util.AppUtils {
}
