/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): keeps a build's archived artifacts, here in one folder.
 */
package jenkins.model;

import hudson.FilePath;
import hudson.Launcher;
import hudson.model.BuildListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class ArtifactManager {

    private final File artifactsDir;

    public ArtifactManager(File artifactsDir) {
        this.artifactsDir = artifactsDir;
    }

    /**
     * Copies each file, named relative to workspace by the map's value, into the artifact folder
     * under the map's key.
     */
    public void archive(FilePath workspace, Launcher launcher, BuildListener listener, Map<String, String> artifacts) throws IOException, InterruptedException {
        for (Map.Entry<String, String> artifact : artifacts.entrySet()) {
            File target = new File(artifactsDir, artifact.getKey());
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(new File(workspace.getRemote(), artifact.getValue()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
