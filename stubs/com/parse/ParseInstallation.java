package com.parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Parse's ParseInstallation (push service, not to be had here). The installation id
 * is made once and kept in the app's files, so it stays the same across launches.
 */
public class ParseInstallation {
    private final String installationId;

    private ParseInstallation(String id) {
        installationId = id;
    }

    public static ParseInstallation getCurrentInstallation() {
        if (Parse.context == null) throw new IllegalStateException("Parse.initialize was not called");
        File file = new File(Parse.context.getFilesDir(), "installationId");
        try {
            if (file.isFile()) {
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                in.read(bytes);
                in.close();
                return new ParseInstallation(new String(bytes, "UTF-8"));
            }
            String id = UUID.randomUUID().toString();
            FileOutputStream out = new FileOutputStream(file);
            out.write(id.getBytes("UTF-8"));
            out.close();
            return new ParseInstallation(id);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only installationId is answered and every other key gives null, while Parse's installation
     * returns each field it holds.
     */
    public Object get(String key) {
        return "installationId".equals(key) ? installationId : null;
    }
}
