package app.util;

/** Older name of {@link DebugLog}. */
public class Logger extends DebugLog {
}
