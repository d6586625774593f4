/*
 * Lists a directory's entries in a stable order.
 */
package lib.common.tools.io;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileHelper {

    /**
     * 目录下的文件，按名称排序；目录不存在时返回 null
     */
    public static List<File> listFiles(String directory) {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return null;
        }
        // File ordering compares path names as strings, so 12_x sorts before 1_x, while names that
        // share a prefix stay together.
        Arrays.sort(files);
        return Arrays.asList(files);
    }
}
