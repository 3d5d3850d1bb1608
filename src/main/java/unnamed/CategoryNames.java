package unnamed;

/**
 * The built-in sticker categories, in tab order.
 */
public class CategoryNames {
    public static String[] names = {"Cap", "Trend", "Glasses", "Mustache"};
}
