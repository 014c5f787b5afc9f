/*
 * Lists the spreadsheet files of the editor data directory. Each row shows the file's name and,
 * when the file still exists, its last-modified time.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrovia.common.DateTimeUtils;
import com.syrovia.myshop.R;

import java.io.File;
import java.util.Date;

import app.label.EditorPaths;
import base.BaseAdapter;

/**
 * Rows of the spreadsheet files kept in the editor data directory: the file name, its
 * last-modified time, and the preview / import / delete buttons (child clicks by id).
 */
public final class ExcelFileAdapter extends BaseAdapter<String> {

    public ExcelFileAdapter(Context context) {
        super(context);
    }

    public ExcelFileAdapter(Context context, int i) {
        super(context);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder();
    }

    /**
     * Looks up both text views once, when the holder is built, so bind only sets their text.
     */
    private final class FileHolder extends BaseHolder {
        private final TextView nameView;
        private final TextView timeView;

        FileHolder() {
            super(R.layout.item_excel_file);
            nameView = itemView.findViewById(R.id.item_excel_name);
            timeView = itemView.findViewById(R.id.item_excel_time);
        }

        @Override
        public void bind(int position) {
            String fileName = getItem(position);
            nameView.setText(fileName);
            // Joins the path by plain string concatenation, so EditorPaths.dataDir must end with a
            // path separator.
            File file = new File(EditorPaths.dataDir + fileName);
            // A file that is gone shows no time.
            timeView.setText(file.exists() ? DateTimeUtils.formatDateTime(new Date(file.lastModified())) : "");
        }
    }
}
