package com.telbero.android.lib;

import android.content.Context;

import com.telbero.android.R;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResource;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;

import java.util.List;
import java.util.Locale;

/**
 * Texts of the app: a STRING_RESOURCE row for the resource name and the device language wins over
 * the app's own string resource.
 */
public class StringResources {

    public static final int bootAppDataIsLoading = R.string.boot_app_data_is_loading;
    public static final int maintenanceMode = R.string.maintenance_mode;

    private final Context context;
    private final StringResourceDao dao;

    public StringResources(Context context, StringResourceDao dao) {
        this.context = context;
        this.dao = dao;
    }

    public String getString(int id) {
        List<?> rows = dao.queryRaw("WHERE STRING_ID = ? AND LOCALIZATION = ?",
                context.getResources().getResourceEntryName(id), Locale.getDefault().getLanguage());
        return rows.isEmpty() ? context.getString(id) : ((StringResource) rows.get(0)).value;
    }
}
