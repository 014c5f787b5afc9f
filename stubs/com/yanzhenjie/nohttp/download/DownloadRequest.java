// Stand-in for NoHttp (com.yanzhenjie.nohttp.download): a download of a URL into a folder and file name.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {
    private final String mFileDir;
    private final String mFileName;
    private final boolean mRange;
    private final boolean mDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String filename,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.mFileDir = fileFolder;
        this.mFileName = filename;
        this.mRange = isRange;
        this.mDeleteOld = isDeleteOld;
    }

    public String getFileDir() {
        return mFileDir;
    }

    public String getFileName() {
        return mFileName;
    }

    /** Whether a partly downloaded file is resumed with a Range request. */
    public boolean isRange() {
        return mRange;
    }

    /** Whether an existing file of the same name is replaced (otherwise it is taken as the result). */
    public boolean isDeleteOld() {
        return mDeleteOld;
    }
}
