// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: told which images were
// picked (their URIs and file paths).
package com.lxj.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
