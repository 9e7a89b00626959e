/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a path on the machine that runs the build.
 */
package hudson;

import java.io.File;

public class FilePath {

    private final File file;

    public FilePath(File file) {
        this.file = file;
    }

    public String getRemote() {
        return file.getPath();
    }
}
