package com.lannevel.union.sdk;

import java.util.List;

/**
 * 广告加载回调: the ads loaded, or the error of the last network asked.
 */
public interface UnionAdListener<T> {
    void onAdLoad(List<T> ads);

    void onError(int code, String message);
}
