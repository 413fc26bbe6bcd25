package com.teltatia.launcher.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wuleiyun.yzm.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs launchable apps and picks one from a picker's list. */
final class Apps {

    /** Installs pkg with a launcher activity; its label is the package's last part. */
    static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label(pkg);
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static String label(String pkg) {
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    /** Binds each row of list in turn and clicks the one that shows pkg's label. */
    @SuppressWarnings("unchecked")
    static void pick(RecyclerView list, String pkg) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            if (label(pkg).equals(((TextView) row.findViewById(R.id.item_tv_name)).getText().toString())) {
                row.findViewById(R.id.item_iv_bg).performClick();
                return;
            }
        }
        throw new AssertionError(pkg + " not offered");
    }
}
