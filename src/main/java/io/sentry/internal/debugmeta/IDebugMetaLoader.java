/*
 * Supplies a list of Properties objects loaded as debug metadata.
 */
package io.sentry.internal.debugmeta;

import java.util.List;
import java.util.Properties;

public interface IDebugMetaLoader {
    List<Properties> loadDebugMetaProperties();
}
