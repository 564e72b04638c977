package xa;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evnedex.widget.R;
import com.lanberio.util.FileUtils;
import com.lanberio.util.SpeedHistoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Exports the stored test history (the JSON of SpeedHistoryManager) from the settings screen: into
 * a file of the app's files directory, or as an attachment handed to a share chooser.
 */
public final class DataExporter {

    private final Context context;

    public DataExporter(Context context) {
        this.context = context;
    }

    /**
     * Writes the export to files/tm_export_&lt;time&gt;.json and tells the user where it went.
     * Returns the file, or null when there is nothing to export or the file cannot be written.
     */
    public File exportToFile() {
        String content = SpeedHistoryManager.exportHistory();
        if (content.isEmpty()) {
            Toast.makeText(context, R.string.settings_export_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        File file = new File(context.getFilesDir(), fileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        Toast.makeText(context, context.getString(R.string.settings_export_done, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        return file;
    }

    /**
     * Hands the export to the share chooser as an attachment; nothing opens when there is nothing
     * to export.
     */
    public void exportAndShare(Activity activity) {
        String content = SpeedHistoryManager.exportHistory();
        if (content.isEmpty()) {
            Toast.makeText(activity, R.string.settings_export_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        FileUtils.ShareContent share = new FileUtils.ShareContent();
        share.subject = activity.getString(R.string.settings_export_subject);
        share.text = activity.getString(R.string.settings_export_text);
        share.fileName = fileName();
        share.content = content;
        FileUtils.shareExport(share);
    }

    private static String fileName() {
        return "tm_export" + new SimpleDateFormat("_yyyyMMddHHmmss", Locale.US).format(new Date()) + ".json";
    }
}
