// Stand-in for SQLiteStudio's remote-access library (pl.com.salsoft.sqlitestudioremote, not
// served). The real service lets the SQLiteStudio desktop program browse the app's databases over
// the network; that tool is not rebuilt here: start only records that it was asked to run.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {
    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();
    private boolean running;

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
        running = true;
    }
}
