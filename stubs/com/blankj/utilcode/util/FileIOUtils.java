// Stand-in for blankj utilcode's FileIOUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileIOUtils {

    public static boolean writeFileFromString(File file, String content) {
        try {
            // Missing parent folders are not created here; utilcode's version creates the file and
            // its folders before writing.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readFile2String(String filePath) {
        return readFile2String(new File(filePath));
    }

    public static String readFile2String(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
