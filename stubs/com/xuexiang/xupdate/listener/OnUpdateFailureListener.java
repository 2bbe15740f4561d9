/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which cannot be had here: told of update failures
 * that no download listener takes.
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
