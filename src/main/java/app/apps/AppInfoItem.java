/*
 * Builds a menu row with an app icon, name and version text. initView reuses the given row view or
 * inflates the app-info layout. It then casts beginIcon to an image resource id and itemName to a
 * String, and fills the version from AppContext.
 */
package app.apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.common.AppContext;
import com.syrovia.myshop.R;
import com.syrovia.view.RoundImageView;
import com.syrovia.view.menu.MenuItem2;

public class AppInfoItem extends MenuItem2 {

	public AppInfoItem(int id, String name) {
		super(Integer.valueOf(id), name);
	}

	@Override
	public View initView(View convertView, ViewGroup parent) {
        if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_app_info, null);
        }

        RoundImageView appIcon = convertView.findViewById(R.id.appIcon);
        appIcon.setImageResource((Integer) beginIcon);

        TextView appName = convertView.findViewById(R.id.appName);
        appName.setText((String) itemName);

        TextView version = convertView.findViewById(R.id.version);
        // Layouts without a version view skip this step.
        if (version != null) {
            version.setText(AppContext.getVersionName(false));
        }

		return convertView;
	}

}
