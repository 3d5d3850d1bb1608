package unnamed;

/** The picker the last button asked for (1 gallery, 2 camera), reopened once permission is granted. */
public class PickerConfig {

    public static int SOURCE;
}
