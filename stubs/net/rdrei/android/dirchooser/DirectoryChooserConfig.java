// Stand-in for the rdrei directory-chooser library's options, passed in the chooser's intent.
package net.rdrei.android.dirchooser;

import java.io.Serializable;

/**
 * Has no initial-directory option, unlike the library's config.
 */
public class DirectoryChooserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newDirectoryName = "";
    private boolean allowReadOnlyDirectory;
    private boolean allowNewDirectoryNameModification;

    private DirectoryChooserConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getNewDirectoryName() {
        return newDirectoryName;
    }

    public boolean isAllowReadOnlyDirectory() {
        return allowReadOnlyDirectory;
    }

    public boolean isAllowNewDirectoryNameModification() {
        return allowNewDirectoryNameModification;
    }

    /** Sets the options on the config it builds. */
    public static class Builder {
        private final DirectoryChooserConfig config = new DirectoryChooserConfig();

        private Builder() {
        }

        public Builder newDirectoryName(String name) {
            config.newDirectoryName = name;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allow) {
            config.allowReadOnlyDirectory = allow;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allow) {
            config.allowNewDirectoryNameModification = allow;
            return this;
        }

        public DirectoryChooserConfig build() {
            return config;
        }
    }
}
