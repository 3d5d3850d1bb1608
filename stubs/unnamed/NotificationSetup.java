// Stand-in for the push-notification setup library (not served here): the builder keeps the
// settings; a disabled setup shows nothing.
package unnamed;

import android.content.Context;

public class NotificationSetup {

    public enum Style { Notification }

    public Context context;
    public boolean enabled;
    public Style style;
    public boolean sound;
    public boolean vibrate;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public NotificationSetup setup = new NotificationSetup();

        public Builder(Context context) {
            setup.context = context;
        }

        public void setEnabled(boolean enabled) {
            setup.enabled = enabled;
        }

        public void setStyle(Style style) {
            setup.style = style;
        }

        public void setSound(boolean sound) {
            setup.sound = sound;
        }

        public void setVibrate(boolean vibrate) {
            setup.vibrate = vibrate;
        }

        public NotificationSetup build() {
            return setup;
        }
    }
}
