// Stands in for an R8-merged profile installer lambda (androidx.profileinstaller 1.3.0), picked by
// index: 1 is ProfileInstallerInitializer's delayed profile write.
package runners;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * A task on a context.
 */
public final class ContextTask implements Runnable {
    private final Context context;
    private final int index;

    public ContextTask(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public void run() {
        if (index == 1) {
            ProfileInstaller.writeProfile(context);
        }
    }
}
