package storage;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

import java.io.File;

public final class PathChecks {
    private PathChecks() {
    }

    /**
     * True when the path is not empty and names an existing directory.
     */
    public static boolean isValidDirectory(String path, ILogger logger) {
        // null and "" are rejected before touching the file system; a path to a plain file fails
        // isDirectory.
        if (path != null && !path.isEmpty() && new File(path).isDirectory()) {
            return true;
        }
        // Logged at INFO; a null path is logged too.
        logger.log(SentryLevel.INFO, "The directory is not valid: %s", path);
        return false;
    }
}
