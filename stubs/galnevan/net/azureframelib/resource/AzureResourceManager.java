// Small working replacement for AzureFrameLib's AzureResourceManager: asset files under config/azureframelib/.
package galnevan.net.azureframelib.resource;

import java.io.File;

public final class AzureResourceManager {
    private AzureResourceManager() {}

    public static File findModelFile(String path) { return existing(new File("config/azureframelib/models", path)); }

    public static File findAnimationFile(String path) { return existing(new File("config/azureframelib/animations", path)); }

    private static File existing(File file) { return file.isFile() ? file : null; }
}
