/*
 * Feeds a grid of ListItem entries to an AdapterView and shows each one as an ImageTextButton
 * inside a clickable LinearLayout. getView reuses recycled views through a holder stored under the
 * DzCommon_setTagKey_content tag. It shrinks the row height on low-density screens, then copies
 * each display field of the ListItem onto the button.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.syrovia.myshop.R;
import com.syrovia.view.ImageTextButton;
import com.syrovia.view.ResourceUtils;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    public Context context;
    public List<ListItem> items;

    public GridAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // Inflation and both findViewById lookups happen only for a new view. A recycled
        // convertView returns its holder through the same tag key, so setTag and getTag must use
        // matching keys.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            holder = new GridViewHolder();
            holder.layout = convertView.findViewById(R.id.itemLayout);
            holder.button = convertView.findViewById(R.id.item_button);
            convertView.setTag(R.id.DzCommon_setTagKey_content, holder);
        } else {
            holder = (GridViewHolder) convertView.getTag(R.id.DzCommon_setTagKey_content);
        }

        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // When density is below 2 (for example 1.5), the row height is replaced by the sw_dp_76
        // dimension. At 2 or above, the height from the layout file stays.
        if (density < 2f) {
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            float height = ResourceUtils.getDimension(R.dimen.sw_dp_76);
            layoutParams.height = (int) height;
            holder.layout.setLayoutParams(layoutParams);
        }
        ListItem item = getItem(position);
        // The item's listener goes on the whole layout, not the button. Passing a null listener
        // clears any listener left over from a recycled row.
        holder.layout.setOnClickListener(item.getClickListener());

        holder.button.setImgResource(item.getImageResource());
        holder.button.setImgTintColor(item.getImageTintColor());
        holder.button.setImagePadding(item.getImagePadding());
        holder.button.setImageForeground(item.getImageForeground());
        holder.button.setImageBackground(item.getImageBackground());
        holder.button.setText(item.getTitle());
        holder.button.setTextColor(item.getTextColor());
        return convertView;
    }

    public class GridViewHolder {
        public LinearLayout layout;
        public ImageTextButton button;
    }
}
