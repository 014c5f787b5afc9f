/*
 * Binds spreadsheet rows to DataItemView rows in a RecyclerView. For each position it passes the
 * row's text map to the view, loads the row's images from disk by column, and then styles the row:
 * alternating backgrounds and a separate text color for the first row. setDataItems only stores
 * the list, so the caller must notify the adapter afterwards; until a list is set the item count
 * is 0.
 */
package com.syrovia.excelview;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.io.file.paths.FilePaths;
import com.syrovia.myshop.R;
import app.common.preview.DataItem;
import app.common.ui.DimenUtils;
import com.syrovia.common.FileUtils;
import app.common.util.PathUtils;

import com.syrovia.common.DzBitmap;
import com.syrovia.excel.DzExcel;
import com.syrovia.view.DataItemView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataItemAdapter extends RecyclerView.Adapter<DataItemAdapter.DataItemViewHolder> {

    /**
     * Read on every bind. Any position passed to onBindViewHolder must be valid for this list, and
     * position 0 must exist.
     */
    public List<DataItem> dataItems;

    public DzExcel excel;
    /**
     * The sheet is used only to find the folder that holds the cell images.
     */
    public DataItemAdapter(DzExcel excel) {
        this.excel=excel;
    }

    public void setDataItems(List<DataItem> dataItems) {
        this.dataItems = dataItems;
    }

    @Override
    public int getItemCount() {
        return dataItems == null ? 0 : dataItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DataItemViewHolder holder, int position) {
        DataItem dataItem = dataItems.get(position);
        Map<Integer, String> texts = dataItem.texts;
        Map<Integer, String> imgsPath = dataItem.images;
        Map<Integer, Bitmap> bitmaps = null;
        // Every row takes its line count from the size of row 0's text map. For example, if the
        // first row has 5 text cells, setMaxLine(5) is applied to all rows.
        int columnCount = dataItems.get(0).texts.size();
        holder.dataView.setContents(texts);
        holder.dataView.setMaxLine(columnCount);
        holder.dataView.setCurrRowIndex(position);
        // Bitmaps are loaded synchronously on each bind, so scrolling back to a row reads its
        // files again. If the item has no image map, the value is null.
        bitmaps = loadBitmaps(imgsPath);
        holder.dataView.setBitmaps(bitmaps);

        // Even positions (0, 2, 4…) and odd positions get different backgrounds, which stripes the
        // rows.
        if (position % 2 == 0) {
            holder.dataView.setBackgroundColor(DimenUtils.getColor(R.color.iOS_groupBackColor));
        } else {
            holder.dataView.setBackgroundColor(DimenUtils.getColor(R.color.iOS_label_back));
        }
        // Position 0 is given its own text color, which sets it apart as the header row.
        if (position == 0) {
            holder.dataView.setTextColor(DimenUtils.getColor(R.color.iOS_neutralButtonColor));
        } else {
            holder.dataView.setTextColor(DimenUtils.getColor(R.color.iOS_darkGary_color));
        }

        // The recycled view has just received new contents, so it is asked to measure and lay
        // itself out again.
        holder.dataView.requestLayout();
    }

    @NonNull
    @Override
    public DataItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_data_item_view, parent, false));
    }

    public class DataItemViewHolder extends RecyclerView.ViewHolder {
        public DataItemView dataView;
        public DataItemViewHolder(@NonNull View itemView) {
            super(itemView);
            dataView = (DataItemView) itemView.findViewById(R.id.data_item_view);
        }
    }

    /**
     * Returns a new map keyed by the same column indexes, with one loaded bitmap per entry. A null
     * input gives null; an empty input gives an empty map.
     */
    public Map<Integer, Bitmap> loadBitmaps(Map<Integer, String> imgsPath) {
        if (imgsPath == null) {
            return null;
        }
        Map<Integer, Bitmap> bitmaps = new HashMap<>();
        Iterator it = imgsPath.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer,String> entry = (Map.Entry<Integer,String>) it.next();
            int colIndex = entry.getKey();
            String imgName = entry.getValue();
            Bitmap bitmap = loadBitmap(imgName);
            bitmaps.put(colIndex, bitmap);
        }
        return bitmaps;
    }
    /**
     * Builds the file path by plain string concatenation: rootDir, then the folder name made from
     * the sheet's fileName plus ".images", then imgName. Any path separators must therefore come
     * from those parts.
     */
    public Bitmap loadBitmap(String imgName) {
        String dirName = PathUtils.toDirName(FileUtils.appendSuffix(excel.fileName, ".images"));// 图片目录
        String imgsFolder = FilePaths.rootDir + dirName;
        String imageFileName=imgsFolder + imgName;
        return DzBitmap.loadFile(imageFileName);
    }
}
