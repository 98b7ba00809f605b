package nl.psdcompany.psd.duonavigationdrawer;

/**
 * Stand-in for the DuoNavigationDrawer library's resource ids (not served here): its two
 * strings are the app's strings of the same names.
 */
public final class R {

    private R() {
    }

    public static final class string {

        public static final int navigation_drawer_open = com.pelmeLin.R.string.navigation_drawer_open;
        public static final int navigation_drawer_close = com.pelmeLin.R.string.navigation_drawer_close;

        private string() {
        }
    }
}
