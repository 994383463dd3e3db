/*
 * Prefixes the asset name, so a.png becomes flutter_assets/a.png.
 */
package loader;

public final class AssetLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
