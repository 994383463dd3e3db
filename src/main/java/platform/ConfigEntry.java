/*
 * Holds one int generation, fixed at construction.
 */
package platform;

public final class ConfigEntry {
    public final int generation;

    public ConfigEntry(int generation) {
        this.generation = generation;
    }
}
