package resources;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class CloudResources {

    private CloudResources() {
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int cloud_url = R.string.cloud_url;
    }
}
