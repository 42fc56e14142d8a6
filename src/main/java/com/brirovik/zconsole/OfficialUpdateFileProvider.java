package com.brirovik.zconsole;

import androidx.core.content.FileProvider;

/**
 * 官方版应用更新下载文件的内部 ContentProvider。
 */
public final class OfficialUpdateFileProvider extends FileProvider {
    // intentionally empty
}
