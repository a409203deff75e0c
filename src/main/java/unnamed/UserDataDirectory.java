/*
 * Chooses and holds the directory for user data; it starts as the absolute working directory until
 * resolveDirectory picks another. The order of preference is an explicit existing directory, then
 * an existing folder under LOCALAPPDATA, then an existing folder under the user's home, then
 * creating the LOCALAPPDATA folder, and last creating the home folder.
 */
package unnamed;

import java.io.File;

public final class UserDataDirectory {
    // the operating system we are running on
    private static int osType = 0;
    static {
        final String name = System.getProperty("os.name");
        if (name.startsWith("Windows")) osType = 1;
        else if (name.startsWith("Mac OS")) osType = 2;
    };

    static {
        if (osType == 1) { // Windows
            String[] tokens = new String[]{"", "", "", ""};
        }
    }

    private static String directory;

    static {
        // An empty path resolves to the process's working directory.
        directory = new File("").getAbsolutePath();
    }

    public static void resolveDirectory(String userDir, String dataDirName) {
        // A given path is used only if it already is a directory; otherwise the search below runs.
        if (userDir != null) {
            File dir = new File(userDir).getAbsoluteFile();
            if (dir.isDirectory()) {
                directory = dir.getAbsolutePath();
                return;
            }
        }

        boolean accessEnv = false;
        boolean accessHome = false;

        File appDataDir = null;
        File userDirObj = null;

        String userEnvDir = System.getenv("LOCALAPPDATA");
        if (userEnvDir != null) {
            appDataDir = new File(userEnvDir, dataDirName);
            accessEnv = appDataDir.isDirectory();
        }

        // The home folder is checked only when LOCALAPPDATA is unset or its folder does not exist
        // yet.
        if (!accessEnv) {
            userDir = System.getProperty("user.home");
            if (userDir != null) {
                userDirObj = new File(userDir, "" + File.separator
                        + dataDirName);
                accessHome = userDirObj.isDirectory();
            }
        }

        if (accessHome) {
            directory = userDirObj.getAbsolutePath();
            return;
        }
        else if ((appDataDir != null)
                && (accessEnv || appDataDir.mkdirs())) {
            // appData != null  <=>  userEnvDir != null
            directory = appDataDir.getAbsolutePath();
            return;
        }
        // Reached when no folder exists and LOCALAPPDATA is unset or its folder could not be
        // created; the home path is used even if mkdirs returns false.
        userDirObj.mkdirs();
        directory = userDirObj.getAbsolutePath();

    }

    public static String getDirectory() {
        return directory;
    }

}
