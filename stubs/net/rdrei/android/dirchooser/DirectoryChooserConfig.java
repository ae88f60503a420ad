// Stand-in for the rdrei directory-chooser library's options, passed in the chooser's intent.
package net.rdrei.android.dirchooser;

import java.io.Serializable;

public class DirectoryChooserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String newDirectoryName;
    private final boolean allowReadOnlyDirectory;
    private final boolean allowNewDirectoryNameModification;

    private DirectoryChooserConfig(String newDirectoryName, boolean allowReadOnlyDirectory,
                                   boolean allowNewDirectoryNameModification) {
        this.newDirectoryName = newDirectoryName;
        this.allowReadOnlyDirectory = allowReadOnlyDirectory;
        this.allowNewDirectoryNameModification = allowNewDirectoryNameModification;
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

    public static class Builder {
        private String newDirectoryName = "";
        private boolean allowReadOnlyDirectory;
        private boolean allowNewDirectoryNameModification;

        private Builder() {
        }

        public Builder newDirectoryName(String name) {
            this.newDirectoryName = name == null ? "" : name;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allow) {
            this.allowReadOnlyDirectory = allow;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allow) {
            this.allowNewDirectoryNameModification = allow;
            return this;
        }

        public DirectoryChooserConfig build() {
            return new DirectoryChooserConfig(newDirectoryName, allowReadOnlyDirectory, allowNewDirectoryNameModification);
        }
    }
}
