package app.util;

/** Older name of {@link com.studio.weather.util.JsonUtils}. */
public class JsonUtils extends com.studio.weather.util.JsonUtils {
}
