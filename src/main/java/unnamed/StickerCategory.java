package unnamed;

import java.util.ArrayList;

/**
 * One sticker tab: built-in ones carry resourceIds (path "0"), folder ones carry filePaths.
 */
public class StickerCategory {
    public String name;
    public String path;
    public ArrayList<String> filePaths;
    public ArrayList<Integer> resourceIds;
}
